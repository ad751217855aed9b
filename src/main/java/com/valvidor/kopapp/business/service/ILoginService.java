/*
 * Retrofit declaration of the login, WeChat login and registration, and user lookup requests, each
 * returning an RxJava Observable of the parsed model.
 */
package com.valvidor.kopapp.business.service;

import com.valvidor.kopapp.models.ResultDataModel;
import com.valvidor.kopapp.models.UserInfoHxModel;
import com.valvidor.kopapp.models.UserLoginModel;
import com.valvidor.kopapp.models.WeChatLoginModel;
import com.valvidor.kopapp.models.WeChatRegisterModel;
import com.valvidor.kopapp.models.parameters.LoginUserPar;
import com.valvidor.kopapp.models.parameters.WeChatRegisterPar;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ILoginService {
    @GET("user/login/wx/oauth")
    Observable<ResultDataModel<WeChatLoginModel>> weChatLogin(@Query("code") String code, @Query("type") String type);

    /**
     * appName and userId are URL-encoded into the address in that order, and a null for either
     * makes Retrofit reject the request.
     */
    @GET("user/hx/{appName}/{userId}")
    Observable<ResultDataModel<UserInfoHxModel>> getUserInfoByHx(@Path("appName") String appName, @Path("userId") String userId);

    @POST("login")
    Observable<UserLoginModel> login(@Body LoginUserPar data);

    /**
     * The register parameter object becomes the request body through the converter of the Retrofit
     * instance that creates this interface.
     */
    @POST("user/register")
    Observable<WeChatRegisterModel> weChatRegister(@Body WeChatRegisterPar registerPar);
    @GET("study/user/info")
    Observable<ResultDataModel<WeChatLoginModel.UserInfo>>getUserInfo(@Query("userId")String userId);
}
