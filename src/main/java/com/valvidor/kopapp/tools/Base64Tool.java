/*
 * Wraps Android's Base64 encoder in one static helper. A null or empty input, or a failed UTF-8
 * lookup, yields an empty string instead of throwing.
 */
package com.valvidor.kopapp.tools;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Turns the UTF-8 bytes of the input into single-line Base64.
 */
public class Base64Tool {
    public static String encodeToBase64(String appId) {
        String result = "";
        if (!TextUtils.isEmpty(appId)) {
            try {
                result = new String(Base64.encode(appId.getBytes("UTF-8"), Base64.NO_WRAP));
                return result;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
