/*
 * Thin wrapper over the app's private prefs SharedPreferences file. setInt commits with apply,
 * which writes asynchronously and reports no result.
 */
package com.bravanor.min.nicehash.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    private final SharedPreferences preferences;

    public Prefs(Context context) {
        preferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
