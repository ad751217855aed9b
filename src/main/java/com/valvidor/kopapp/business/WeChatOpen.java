package com.valvidor.kopapp.business;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录. The WeChat app answers through wxapi.WXEntryActivity, which uses the same app id.
 */
public class WeChatOpen {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * The application context, set by KopApplication.onCreate.
     */
    public static Context context;

    public static void weChatLogin() {
        IWXAPI weChatAPI = WXAPIFactory.createWXAPI(context, APP_ID, true);
        weChatAPI.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "kopapp_wechat_login";
        // Returns false when the WeChat app is not installed.
        weChatAPI.sendReq(req);
    }
}
