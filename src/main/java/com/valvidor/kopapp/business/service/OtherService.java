/*
 * Forwards the update-info request to a Retrofit proxy that the constructor builds against the app
 * API base address, and returns its Observable unchanged.
 */
package com.valvidor.kopapp.business.service;

import android.content.Context;

import com.valvidor.kopapp.baserequest.RequestRetrofit;
import com.valvidor.kopapp.models.AppUpdateModel;

import rx.Observable;

/**App更新相关信息
 */

public class OtherService implements OtherImpl {
    private OtherImpl other;

    public OtherService(Context context) {
        other = RequestRetrofit.RetrofitHttp(context, "http://app-api.example/api/").create(OtherImpl.class);
    }

    @Override
    public Observable<AppUpdateModel> getAppUpdateInfo() {
        return other.getAppUpdateInfo();
    }
}
