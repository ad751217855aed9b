/*
 * Holds shared string keys; SHARE_KEY names the preferences file that UserInfoTool opens.
 */
package com.valvidor.kopapp.tools;

public class BaseConstant {
    public static final String SHARE_KEY = "valvidor_app";
    public static final String USER_INFO = "user_info";
}
