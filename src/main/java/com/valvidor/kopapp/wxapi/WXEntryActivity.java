/*
 * Receives the WeChat authorization response and, on success, runs a chain of login steps before
 * opening MainActivity. onCreate hands the launch intent to the WeChat SDK, which calls onResp. An
 * ERR_OK code is exchanged through LoginService for a login model, then the user's profile, then
 * chat account credentials. Those credentials log in to the Hyphenate chat client, and the login
 * data is saved and the login screens closed only after that succeeds. Steps pass results through
 * the weChatLoginModel field, so they must run in this order.
 */
package com.valvidor.kopapp.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.valvidor.kopapp.MainActivity;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.activity.LoginActivity;
import com.valvidor.kopapp.business.WeChatOpen;
import com.valvidor.kopapp.business.service.LoginService;
import com.valvidor.kopapp.models.ResultDataModel;
import com.valvidor.kopapp.models.UserInfoHxModel;
import com.valvidor.kopapp.models.WeChatLoginModel;
import com.valvidor.kopapp.tools.BaseSharedPref;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private LoginService weChatLoginService;
    private Context context;
    private BaseSharedPref baseSharedPref;
    /**
     * Set by the first step and completed with the profile by the second, then saved as JSON once
     * the chat login succeeds. It stays null unless the first step gets status 0 with data.
     */
    private WeChatLoginModel weChatLoginModel;
    private Gson gson;
    private final String TAG = "WXEntryActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_wechat_loading);
        // The service is created before handleIntent because the SDK dispatches to onResp from
        // inside that call, and onResp needs the service.
        weChatLoginService = new LoginService(context);

        // The third argument turns on the SDK's signature check.
        IWXAPI weChatAPI = WXAPIFactory.createWXAPI(this, WeChatOpen.APP_ID, true);
        weChatAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only ERR_OK logs in. Any other errCode, such as a user cancel, closes this screen.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // The cast relies on the response coming from a SendAuth login request, which
                // carries the one-time code exchanged below.
                String code = ((SendAuth.Resp) baseResp).code;
                Log.i(TAG, "code: " + code);
                wxChatLogin(code);
                break;
            default:
                finish();
                break;
        }
    }

    private void wxChatLogin(String code) {
        weChatLoginService.weChatLogin(code, "APP_POEM")
                .flatMap(new Func1<ResultDataModel<WeChatLoginModel>, Observable<?>>() {
                    @Override
                    public Observable<?> call(ResultDataModel<WeChatLoginModel> weChatLoginModelResultDataModel) {
                        if (weChatLoginModelResultDataModel.getStatus() == 0) {
                            if (weChatLoginModelResultDataModel.getData() != null) {
                                weChatLoginModel = weChatLoginModelResultDataModel.getData();
                                return weChatLoginService.getUserInfo(weChatLoginModelResultDataModel.getData().getUserId().toString());
                            }
                        }
                        // Observable.just(null) emits one null item, which the next step receives
                        // as o.
                        return Observable.just(null);
                    }
                })
                .flatMap(new Func1<Object, Observable<?>>() {
                    @Override
                    public Observable<?> call(Object o) {
                        ResultDataModel<WeChatLoginModel.UserInfo> userInfo = (ResultDataModel<WeChatLoginModel.UserInfo>) o;
                        if (userInfo.getStatus() == 0) {
                            if (userInfo.getData() != null) {
                                weChatLoginModel.setUserInfo(userInfo.getData());
                                String hxAppName = "kopmessage";
                                return weChatLoginService.getUserInfoByHx(hxAppName, weChatLoginModel.getUserId().toString());
                            }
                        } else {
                            Toast.makeText(context, "微信登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                        return Observable.just(null);
                    }
                }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    // This runs once onNext returns, which can be before the chat login callback
                    // fires.
                    @Override
                    public void onCompleted() {
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(context, "微信登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onNext(Object o) {
                        // A null item means an earlier step stopped the chain. Only status 0 with
                        // data goes on to the chat login.
                        if (o != null) {
                            final ResultDataModel<UserInfoHxModel> userInfoHx = (ResultDataModel<UserInfoHxModel>) o;
                            if (userInfoHx.getStatus() == 0) {
                                if (userInfoHx.getData() != null) {
                                    // Logs in to the Hyphenate chat server with the username and
                                    // password returned by the lookup.
                                    EMClient.getInstance().login(userInfoHx.getData().getUsername(), userInfoHx.getData().getPassword(), new EMCallBack() {//回调
                                        @Override
                                        public void onSuccess() {
                                            Log.d("main", "登录聊天服务器成功！");
                                            baseSharedPref = new BaseSharedPref(context);
                                            gson = new Gson();

                                            // Both strings are saved only after the chat login
                                            // succeeds, under the userInfo and userInfoHx keys
                                            // that UserInfoTool reads.
                                            baseSharedPref.saveSharedPrefString("userInfo", gson.toJson(weChatLoginModel));
                                            baseSharedPref.saveSharedPrefString("userInfoHx", gson.toJson(userInfoHx.getData(), UserInfoHxModel.class));

                                            Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
                                            startActivity(intent);
                                            finish();
                                            // Relies on LoginActivity having set its static
                                            // instance. Closing it keeps the login screen off the
                                            // back stack behind MainActivity.
                                            LoginActivity.instance.finish();
                                        }

                                        @Override
                                        public void onProgress(int progress, String status) {
                                            Log.d("main", "登录聊天服务器失败！");
                                        }

                                        @Override
                                        public void onError(int code, String message) {
                                            Log.i(TAG, "onError: ");
                                            // The SDK calls back off the main thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(context, "微信登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        } else {
                            // A null item shows the failure toast. A non-null item with a bad
                            // status or no data shows nothing before the screen finishes.
                            Toast.makeText(context, "微信登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }
}
