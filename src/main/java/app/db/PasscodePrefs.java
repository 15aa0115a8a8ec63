package app.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in the "sp_cf" preferences: the passcode and its flags, the language and
 * the font.
 */
public class PasscodePrefs {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("sp_cf", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * "" when nothing is stored.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getLanguageIndex(SharedPreferences prefs) {
        return prefs.getInt("languageIndex", 0);
    }

    public static void setLanguageIndex(SharedPreferences prefs, int index) {
        prefs.edit().putInt("languageIndex", index).apply();
    }

    public static String getLanguage(SharedPreferences prefs) {
        return prefs.getString("language", "");
    }

    public static void setLanguage(SharedPreferences prefs, String language) {
        prefs.edit().putString("language", language).apply();
    }

    /**
     * The index is what every screen reads under "nFontRadio"; the label is not needed again.
     */
    public static void saveFontSetting(Context context, int index, String label) {
        prefs(context).edit().putInt("nFontRadio", index).apply();
    }
}
