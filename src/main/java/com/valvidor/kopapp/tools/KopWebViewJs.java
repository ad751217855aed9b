/*
 * Lets page JavaScript close the hosting BaseActivity. backData always finishes it. When type is
 * level, it first sets result code 1011 with the value under the content extra.
 */
package com.valvidor.kopapp.tools;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.valvidor.kopapp.BaseActivity;

public class KopWebViewJs {
    private Context context;

    public KopWebViewJs(Context _context) {
        context = _context;
    }

    @JavascriptInterface
    public void backData(String type, String value) {
        if (type.equals("level")) {
            Intent mIntent = new Intent();
            mIntent.putExtra("content", value);
            ((BaseActivity) context).setResult(1011, mIntent);
        }
        ((BaseActivity) context).finish();
    }
}
