package Database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings kept between runs: the chosen language and the news "create" flag that the staff
 * dashboard sets from its module list.
 */
public class SessionManager {

    private static final String PREF_NAME = "KgSession";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_ENABLE_CREATE = "enable_create";

    SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored language code, "en" when none was chosen.
     */
    public String get_language() {
        return pref.getString(KEY_LANGUAGE, "en");
    }

    public void setEnableCreate(String status) {
        pref.edit().putString(KEY_ENABLE_CREATE, status).apply();
    }

    /**
     * The flag written by setEnableCreate, or null when it was never written.
     */
    public String getEnableStatus() {
        return pref.getString(KEY_ENABLE_CREATE, null);
    }
}
