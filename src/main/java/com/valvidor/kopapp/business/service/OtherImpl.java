/*
 * Retrofit declaration of the single request that fetches app update information as an Observable.
 */
package com.valvidor.kopapp.business.service;

import com.valvidor.kopapp.models.AppUpdateModel;

import retrofit2.http.GET;

import rx.Observable;

/**
 *app更新 API接口
 */

public interface OtherImpl {
    @GET("kopapp/appupdateinfo")
    Observable<AppUpdateModel> getAppUpdateInfo();
}
