/*
 * Reads and writes string values of one SharedPreferences file, named when the helper is made.
 */
package com.quarovex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LiveBlogSPUtils {

    private final SharedPreferences mSharedPreferences;

    public LiveBlogSPUtils(Context context, String fileName) {
        mSharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or defaultObject when the key has none.
     */
    public Object getSP(String key, Object defaultObject) {
        Object value = mSharedPreferences.getAll().get(key);
        return value != null ? value : defaultObject;
    }

    public void setSP(String key, Object value) {
        mSharedPreferences.edit().putString(key, String.valueOf(value)).apply();
    }
}
