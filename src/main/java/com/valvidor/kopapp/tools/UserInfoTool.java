/*
 * Loads the saved login data from the SHARE_KEY preferences into two static fields when
 * constructed, so other code can read them without keeping this object. The userInfo JSON becomes
 * a WeChatLoginModel and the userInfoHx JSON becomes a UserInfoHxModel, under the same keys
 * WXEntryActivity writes. Each new instance overwrites both fields.
 */
package com.valvidor.kopapp.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valvidor.kopapp.models.UserInfoHxModel;
import com.valvidor.kopapp.models.WeChatLoginModel;

public class UserInfoTool {
    public static WeChatLoginModel userLoginModel;
    public static UserInfoHxModel userLoginHx;
    private SharedPreferences sharedPreferences;
    private Gson gson = new Gson();

    public UserInfoTool(Context context) {
        sharedPreferences = context.getSharedPreferences(BaseConstant.SHARE_KEY, Context.MODE_PRIVATE);
        String userJson = sharedPreferences.getString("userInfo", null);
        userLoginModel = userJson != null ? gson.fromJson(userJson, WeChatLoginModel.class) : null;
        String userHxJson = sharedPreferences.getString("userInfoHx", null);
        userLoginHx = userJson != null ? gson.fromJson(userHxJson, UserInfoHxModel.class) : null;
    }
}
