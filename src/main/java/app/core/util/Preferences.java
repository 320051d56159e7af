/*
 * Wraps one private SharedPreferences file named preferences, opened on first use by a
 * synchronized singleton from the ImageUtils context. Reads pass the caller's default straight
 * through. Each put opens its own editor and commits it, so every value stored is its own disk
 * write, done before the call returns.
 */
package app.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's default SharedPreferences; every put is written at once.
 */
public class Preferences {
    private static Preferences sInstance;
    private final SharedPreferences mPreferences;

    private Preferences(Context context) {
        // MODE_PRIVATE keeps the file readable by this app only.
        mPreferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public static synchronized Preferences instance() {
        // Needs ImageUtils.init first; with a null context the first call throws and sInstance
        // stays null, so a later call tries again.
        if (sInstance == null) sInstance = new Preferences(ImageUtils.getInstance().getAppContext());
        return sInstance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // commit writes on the calling thread and blocks until the write is done, unlike apply.
        mPreferences.edit().putBoolean(key, value).commit();
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).commit();
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).commit();
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).commit();
    }
}
