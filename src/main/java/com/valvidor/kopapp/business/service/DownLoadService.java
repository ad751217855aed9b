/*
 * Wraps a Retrofit proxy of the download interface, built once in the constructor, and forwards
 * each download request to it.
 */
package com.valvidor.kopapp.business.service;

import android.content.Context;

import com.valvidor.kopapp.baserequest.RequestRetrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Url;

/**
 *app更新 APK文件下载
 */

public class DownLoadService implements DownLoadImpl {
    private DownLoadImpl downLoad;
    private Context context;

    public DownLoadService(Context context) {
        this.context = context;
        downLoad = RequestRetrofit.RetrofitFile(context, "http://app-api.example/api/").create(DownLoadImpl.class);
    }

    @Override
    public Call<ResponseBody> downloadUpdateFile(@Url String path) {
        // Returns a Call that has not run yet; nothing is sent until the caller runs execute or
        // enqueue.
        return downLoad.downloadUpdateFile(path);
    }
}
