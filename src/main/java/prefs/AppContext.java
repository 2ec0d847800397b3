package prefs;

import android.content.SharedPreferences;

import com.zennomex.ppub.yuehx.ghdfb.HandsApplication;

/**
 * The app's "handas_preference" store, set up in HandsApplication.onCreate. The four getters are
 * the names different callers use for the same store.
 */
public final class AppContext {
    private AppContext() {}

    public static SharedPreferences getPrefs() {
        return HandsApplication.Companion.getSharedPreferences();
    }

    public static SharedPreferences getPreferences() {
        return getPrefs();
    }

    public static SharedPreferences preferences() {
        return getPrefs();
    }

    public static SharedPreferences getSharedPreferences() {
        return getPrefs();
    }
}
