package commandblocks.modcommandblock.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Guarda y lee valores en las preferencias de la aplicación
 */
public class PreferencesHelper {

    public static void save(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * @return the saved value, or null when nothing is saved under the key
     */
    public static String read(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }
}
