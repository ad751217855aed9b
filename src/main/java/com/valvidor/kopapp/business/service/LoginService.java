/*
 * Delegating implementation of the login interface: the constructor builds one Retrofit proxy on
 * the study service address, and each method hands its arguments straight to that proxy and
 * returns its Observable unchanged. No operators are applied, so threading, retries and error
 * handling stay with the subscriber.
 */
package com.valvidor.kopapp.business.service;

import android.content.Context;

import com.valvidor.kopapp.baserequest.RequestRetrofit;
import com.valvidor.kopapp.models.ResultDataModel;
import com.valvidor.kopapp.models.UserInfoHxModel;
import com.valvidor.kopapp.models.UserLoginModel;
import com.valvidor.kopapp.models.WeChatLoginModel;
import com.valvidor.kopapp.models.WeChatRegisterModel;
import com.valvidor.kopapp.models.parameters.LoginUserPar;
import com.valvidor.kopapp.models.parameters.WeChatRegisterPar;

import rx.Observable;

/**
 * 用户操作业务类
 */

public class LoginService implements ILoginService {
    /**
     * Retrofit proxy, set once in the constructor and used by every method.
     */
    private ILoginService iLoginService;

    public LoginService(Context context) {
        iLoginService = RequestRetrofit.RetrofitHttp(context, "https://study-api.example").create(ILoginService.class);
    }

    @Override
    public Observable<UserLoginModel> login(LoginUserPar data) {
        return iLoginService.login(data);
    }

    @Override
    public Observable<ResultDataModel<UserInfoHxModel>> getUserInfoByHx(String appName, String userId) {
        // Order matters: appName fills the first path segment and userId the second.
        return iLoginService.getUserInfoByHx(appName,userId);
    }

    @Override
    public Observable<WeChatRegisterModel> weChatRegister(WeChatRegisterPar registerPar) {
        return iLoginService.weChatRegister(registerPar);
    }
   // 微信登录
    @Override
    public Observable<ResultDataModel<WeChatLoginModel>> weChatLogin(String code, String type) {
        // code and type are sent as query parameters, and Retrofit leaves out either one if it is
        // null.
        return iLoginService.weChatLogin(code,type);
    }

    @Override
    public Observable<ResultDataModel<WeChatLoginModel.UserInfo>> getUserInfo(String userId) {
        return iLoginService.getUserInfo(userId);
    }
}
