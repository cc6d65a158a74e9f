/*
 * Reads the old XML file from the app's files directory once, on first lookup, into a static map
 * of element name to text, and answers every later lookup from that map. Each child of the root
 * element becomes one entry, and a repeated name keeps its last value. With no application or no
 * file the map stays empty; a parse error keeps the entries read before it. The typed getters
 * convert the text, returning the default when the key is absent or the text does not parse.
 */
package com.common.common.store;

import android.content.Context;
import android.util.Xml;

import com.common.common.AppContext;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Values the game engine kept before it moved to SharedPreferences: its old XML file
 * (files/UserDefault.xml, one element per key). Read only.
 */
public class LegacyPrefsStore {
    private static final String LEGACY_FILE = "UserDefault.xml";
    /**
     * Null until load() first runs; never reloaded.
     */
    private static Map<String, String> values;

    /** The key under which the value of prefsName/key sits in the old file: the key itself. */
    public static String resolveLegacyKey(String prefsName, String key) {
        return key;
    }

    /**
     * Synchronized so only one thread parses the file and fills the map.
     */
    private static synchronized Map<String, String> load() {
        if (values == null) {
            values = new HashMap<>();
            Context context = AppContext.getApplication();
            File file = context == null ? null : new File(context.getFilesDir(), LEGACY_FILE);
            if (file != null && file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(in, "UTF-8");
                    // The root element is depth 1 and its children depth 2, e.g.
                    // <map><score>10</score></map> stores "score" as "10".
                    int depth = 0;
                    for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
                        if (ev == XmlPullParser.START_TAG) {
                            depth++;
                            if (depth == 2) {
                                String name = parser.getName();
                                values.put(name, parser.nextText());
                                // nextText already moved to the child's END_TAG, which the loop's
                                // next() then skips, so the depth is lowered here.
                                depth--;
                            }
                        } else if (ev == XmlPullParser.END_TAG) {
                            depth--;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return values;
    }

    public static boolean hasLegacyValue(String key) {
        return load().containsKey(key);
    }

    public static String getLegacyString(String key, String defaultValue) {
        String v = load().get(key);
        return v == null ? defaultValue : v;
    }

    public static int getLegacyInt(String key, int defaultValue) {
        try {
            // An absent key (null) or text like "12.5" throws and gives the default; trim accepts
            // " 7 ".
            return Integer.parseInt(load().get(key).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean getLegacyBoolean(String key, boolean defaultValue) {
        String v = load().get(key);
        // Present text other than "true" in any case, such as "1", reads as false.
        return v == null ? defaultValue : Boolean.parseBoolean(v.trim());
    }
}
