package com.common.gameservice;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the game's leaderboards from res/xml/game_leaderboards.xml:
 * {@code <leaderboard gameId="..." id="..."/>}, the game's id -> the Play Games leaderboard id.
 */
public class LeaderboardsXmlUtil {

    private static final String TAG = "COM-LeaderboardsXmlUtil";

    /** gameId -> leaderboard id; empty when the file is absent or unreadable. */
    public static Map<String, String> getShareSDKInfo(Activity activity) {
        Map<String, String> leaderboards = new HashMap<>();
        int id = activity.getResources().getIdentifier("game_leaderboards", "xml", activity.getPackageName());
        if (id == 0) {
            return leaderboards;
        }
        try (XmlResourceParser parser = activity.getResources().getXml(id)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "leaderboard".equals(parser.getName())) {
                    leaderboards.put(parser.getAttributeValue(null, "gameId"), parser.getAttributeValue(null, "id"));
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "game_leaderboards.xml unreadable", e);
        }
        return leaderboards;
    }
}
