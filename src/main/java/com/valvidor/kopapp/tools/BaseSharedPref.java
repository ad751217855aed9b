package com.valvidor.kopapp.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String preferences in the file BaseConstant.SHARE_KEY, the one UserInfoTool reads.
 */
public class BaseSharedPref {
    private SharedPreferences sharedPreferences;

    public BaseSharedPref(Context context) {
        sharedPreferences = context.getSharedPreferences(BaseConstant.SHARE_KEY, Context.MODE_PRIVATE);
    }

    public void saveSharedPrefString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * Null when the key was never saved.
     */
    public String getSharedPrefString(String key) {
        return sharedPreferences.getString(key, null);
    }
}
