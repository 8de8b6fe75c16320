package photo.grid.lib.sysutillib;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * String and boolean values kept in named SharedPreferences files.
 */
public class PreferencesUtil {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * Null when the key was never saved.
     */
    public static String get(Context context, String file, String key) {
        return prefs(context, file).getString(key, null);
    }

    public static void save(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).commit();
    }

    public static void save(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String file, String key) {
        return prefs(context, file).getBoolean(key, false);
    }

    /**
     * Every string entry of the file, in a HashMap that is never null.
     */
    public static Map getAll(Context context, String file) {
        HashMap<String, String> result = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : prefs(context, file).getAll().entrySet()) {
            if (entry.getValue() instanceof String) {
                result.put(entry.getKey(), (String) entry.getValue());
            }
        }
        return result;
    }

    /**
     * Replaces the whole file with the entries of the map.
     */
    public static void save(Context context, String file, HashMap<String, String> map) {
        SharedPreferences.Editor editor = prefs(context, file).edit().clear();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }
}
