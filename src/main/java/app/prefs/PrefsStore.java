package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    public static SharedPreferences preferences;

    public PrefsStore(Context context) {
        preferences = new PreferenceStore(context);
    }

    public String getAccount() {
        return preferences.getString("account", "");
    }

    public void setAccount(String host) {
        preferences.edit().putString("account", host).apply();
    }

    public boolean isEnabled() {
        return preferences.getBoolean("enabled", false);
    }
}
