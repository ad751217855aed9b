/*
 * Login screen. If a saved login exists, it goes straight to MainActivity; otherwise it offers a
 * WeChat button and an account and password form. A form login goes to LoginService. On status 0
 * the user data and chat credentials are saved to shared preferences and the chat SDK login
 * follows, which opens MainActivity on success and clears the saved user data on failure. Each
 * failure path shows the error text and turns the login button back on. Permissions are requested
 * on creation through PermissionGen with request code 100.
 */
package com.valvidor.kopapp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.valvidor.kopapp.MainActivity;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.business.WeChatOpen;
import com.valvidor.kopapp.business.service.LoginService;
import com.valvidor.kopapp.models.UserInfoHxModel;
import com.valvidor.kopapp.models.UserLoginModel;
import com.valvidor.kopapp.models.parameters.LoginUserPar;
import com.valvidor.kopapp.tools.BaseSharedPref;
import com.valvidor.kopapp.tools.UserInfoTool;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends AppCompatActivity {
    /**
     * Static reference, set only when the login form is actually shown and not when onCreate
     * redirects to MainActivity.
     */
    public static LoginActivity instance;
    private LoginService loginService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //已登录时直接进入首页
        new UserInfoTool(this);
        // finish followed by return stops onCreate before the layout, listeners and permission
        // request are set up.
        if (UserInfoTool.userLoginModel != null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        //设置为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        instance = this;
        //页面布局
        setContentView(R.layout.activity_login);
        //微信登陆
        Button wechatLogin = (Button) findViewById(R.id.wechat_login);
        wechatLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeChatOpen.weChatLogin();
            }
        });
        final TextView error = (TextView) findViewById(R.id.error);
        final EditText account = (EditText) findViewById(R.id.user_account);
        final EditText password = (EditText) findViewById(R.id.user_password);
        final Button loginbtn = (Button) findViewById(R.id.login_btn);

        //初始化接口
        loginService = new LoginService(this);
        loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the previous error and disables the button until the login answers.
                error.setVisibility(View.GONE);
                loginbtn.setEnabled(false);
                // TextUtils.isEmpty catches only zero-length text. A field holding a single space
                // counts as filled and is sent to the server.
                if (TextUtils.isEmpty(account.getText()) || TextUtils.isEmpty(password.getText())) {
                    error.setVisibility(View.VISIBLE);
                    error.setText("用户名或密码不能为空");
                    loginbtn.setEnabled(true);
                } else {
                    LoginUserPar loginUserPar = new LoginUserPar();
                    loginUserPar.setAccount(account.getText().toString());
                    loginUserPar.setPassword(password.getText().toString());
                    // The request runs on a new thread, and the callbacks run on the main thread
                    // so they can change the error text and the button.
                    loginService.login(loginUserPar).subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<UserLoginModel>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    error.setVisibility(View.VISIBLE);
                                    error.setText("登录失败，请稍后重试");
                                    loginbtn.setEnabled(true);
                                }

                                @Override
                                public void onNext(UserLoginModel userLoginModel) {
                                    // Any status other than 0 counts as rejected. The server's msg
                                    // is shown as it is, and nothing is saved.
                                    if (userLoginModel.getStatus() != 0) {
                                        error.setVisibility(View.VISIBLE);
                                        error.setText(userLoginModel.getMsg());
                                        loginbtn.setEnabled(true);
                                        return;
                                    }
                                    // Saved under the keys UserInfoTool reads, as WXEntryActivity
                                    // does; the code is both chat user name and password.
                                    UserInfoHxModel userInfoHx = new UserInfoHxModel();
                                    userInfoHx.setUsername(userLoginModel.getCode());
                                    userInfoHx.setPassword(userLoginModel.getCode());
                                    BaseSharedPref baseSharedPref = new BaseSharedPref(LoginActivity.this);
                                    baseSharedPref.saveSharedPrefString("userInfo", new Gson().toJson(userLoginModel.getData()));
                                    baseSharedPref.saveSharedPrefString("userInfoHx", new Gson().toJson(userInfoHx));
                                    // MainActivity opens only after the chat login succeeds. The
                                    // code is passed as both the user name and the password,
                                    // matching the saved userInfoHx.
                                    hxLogin(userLoginModel.getCode());
                                }
                            });
                }
            }
        });
        //申请权限
        String[] perms = {Manifest.permission.READ_CONTACTS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        };
        // Request code 100 ties this request to the two annotated methods below. Neither result
        // changes the screen, because both handlers have empty bodies.
        PermissionGen.needPermission(this, 100, perms);
    }


    @PermissionSuccess(requestCode = 100)
    public void doSomething() {

    }

    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
    }

    /**
     * The SDK callbacks do not run on the main thread, which is why onError posts its view changes
     * through runOnUiThread.
     */
    public void hxLogin(String code) {
        //调用sdk登陆方法登陆聊天服务器
        EMClient.getInstance().login(code, code, new EMCallBack() {

            @Override
            public void onSuccess() {
                Log.i("login", "登录聊天服务器成功！");

                // finish removes the login screen, so pressing back from MainActivity does not
                // return here.
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);

                finish();
            }

            @Override
            public void onError(final int i, final String s) {
                // The SDK calls back off the main thread. The login saved before the chat login is
                // dropped, and the screen shows the failure and takes the button again.
                new BaseSharedPref(LoginActivity.this).saveSharedPrefString("userInfo", null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView error = (TextView) findViewById(R.id.error);
                        error.setVisibility(View.VISIBLE);
                        error.setText("登录失败，请稍后重试");
                        findViewById(R.id.login_btn).setEnabled(true);
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {
                Log.d("main", "登录聊天服务器失败！");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system's answer to PermissionGen, which then calls the method annotated
        // with the same request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
