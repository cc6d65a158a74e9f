/*
 * Looks up resource ids by type and name in the app's own package through Resources.getIdentifier.
 * getString turns a string resource's name into its text.
 */
package resource;

import android.content.Context;

import com.common.common.AppContext;

/**
 * Finds the app's resources by type and name (0 or "" when there is none).
 */
public final class ResourceHelper {

    private ResourceHelper() {
    }

    public static int getResId(String type, String name) {
        Context context = AppContext.getApplication();
        // getIdentifier gives 0 when no such resource exists, so callers check for 0 before using
        // the id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResourceId(String type, String name) {
        return getResId(type, name);
    }

    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
