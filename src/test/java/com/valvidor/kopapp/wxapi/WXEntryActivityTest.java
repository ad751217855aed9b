package com.valvidor.kopapp.wxapi;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valvidor.kopapp.KopApplication;
import com.valvidor.kopapp.KopTestBase;
import com.valvidor.kopapp.MainActivity;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.activity.LoginActivity;
import com.valvidor.kopapp.tools.BaseSharedPref;
import com.valvidor.kopapp.tools.UserInfoTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WXEntryActivityTest extends KopTestBase {

    /** The WeChat button asks WeChat for an auth code; WeChat's answer logs the user in and opens MainActivity. */
    @Test
    public void weChatLoginOpensMain() throws Exception {
        installWeChat();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.wechat_login);
        Intent toWeChat = nextStarted();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", toWeChat.getStringExtra("_wxapi_sendauth_req_scope"));

        final WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswers("wx-code-1")).setup().get();
        waitFor(() -> entry.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The server made a new user for this WeChat code: 10002, chat user kop10002.
        new UserInfoTool(context());
        assertEquals("10002", UserInfoTool.userLoginModel.getUserId());
        assertEquals("微信用户10002", UserInfoTool.userLoginModel.getUserInfo().getNickName());
        assertEquals("kop10002", UserInfoTool.userLoginHx.getUsername());
        // Chat is logged in as that user: a task the server queues for kop10002 reaches the app.
        try (InputStream in = new URL(server.getBaseUrl() + "/api/kelawx/start?processId=meiri_yiju&hxuserId=kop10002").openStream()) {
            assertTrue(in.read() >= 0);
        }
        waitFor(() -> KopApplication.messageClientModelList.size() == 1
                && KopApplication.messageClientModelList.get(0).getProcessFormModel() != null);
    }

    /** A code the server refuses, a user whose chat login fails, a cancel in WeChat (no code): the login screen
     *  stays, with the failure shown (none for the cancel) and no login saved. */
    @Test
    public void refusedCodeSavesNoLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (String code : new String[]{"", "wx-nochat", null}) {
            ShadowToast.reset();
            final WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswers(code)).setup().get();
            waitFor(() -> entry.isFinishing());
            assertEquals(code == null ? null : "微信登录失败，请稍后重试", ShadowToast.getTextOfLatestToast());
            for (Intent started; (started = nextStarted()) != null; ) {
                assertTrue(started.getComponent() == null || !MainActivity.class.getName().equals(started.getComponent().getClassName()));
            }
            assertFalse(login.isFinishing());
            assertNull(new BaseSharedPref(context()).getSharedPrefString("userInfo"));
        }
    }

    /** WeChat's part: it answers the app's wxapi.WXEntryActivity with a SendAuth.Resp; returns the intent it started. */
    private static Intent weChatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = code == null ? BaseResp.ErrCode.ERR_USER_CANCEL : 0;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context().getPackageName();
        args.targetClassName = "com.valvidor.kopapp.wxapi.WXEntryActivity";
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(context(), args));
        return nextStarted();
    }

    /** Makes WeChat look installed, signed with the certificate the SDK checks (read from the SDK's own class). */
    private static void installWeChat() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = SendAuth.class.getResourceAsStream("/com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        Matcher cert = Pattern.compile("308202[0-9a-f]{500,}").matcher(bytes.toString("ISO-8859-1"));
        assertTrue(cert.find());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(cert.group())};
        shadowOf(context().getPackageManager()).installPackage(weChat);
    }
}
