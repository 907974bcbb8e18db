/*
 * Static access to private SharedPreferences files, looked up by name on the application context
 * for every call. Each write changes one key and commits it with apply, which returns before the
 * value reaches disk.
 */
package app.answer;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannevel.box.BaseApplication;

/** Values kept across starts, by file and key. */
public class SharedPrefs {
    private static SharedPreferences file(String name) {
        return BaseApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String get(String file, String key, String def) {
        return file(file).getString(key, def);
    }

    /**
     * A get straight after this put already sees the new value, since apply updates memory at
     * once.
     */
    public static void put(String file, String key, String value) {
        file(file).edit().putString(key, value).apply();
    }

    public static void remove(String file, String key) {
        file(file).edit().remove(key).apply();
    }

    public static boolean getBoolean(String file, String key, boolean def) {
        return file(file).getBoolean(key, def);
    }

    public static void putBoolean(String file, String key, boolean value) {
        file(file).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String file, String key, int def) {
        return file(file).getInt(key, def);
    }

    public static void putInt(String file, String key, int value) {
        file(file).edit().putInt(key, value).apply();
    }
}
