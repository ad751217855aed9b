/*
 * Retrofit declaration that downloads an update APK from an address the caller gives, streaming
 * the body instead of buffering it.
 */
package com.valvidor.kopapp.business.service;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 *app更新 APK文件下载实现接口
 */

public interface DownLoadImpl {
    @Streaming
    @GET
    Call<ResponseBody> downloadUpdateFile(@Url String path);
}
