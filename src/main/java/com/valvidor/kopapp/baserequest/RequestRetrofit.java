package com.valvidor.kopapp.baserequest;

import android.content.Context;

import com.valvidor.kopapp.tools.BaseSharedPref;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instances of the services. When the system property kopapp.server is set
 * (e.g. http://127.0.0.1:8099) it replaces scheme, host and port of every base URL, keeping the
 * path; unset, the given addresses stand.
 */
public class RequestRetrofit {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * JSON services returning rx.Observable.
     */
    public static Retrofit RetrofitHttp(Context context, String baseUrl) {
        return new Retrofit.Builder().baseUrl(serverUrl(baseUrl)).client(client(context))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Streamed file downloads (Call<ResponseBody>).
     */
    public static Retrofit RetrofitFile(Context context, String baseUrl) {
        return new Retrofit.Builder().baseUrl(serverUrl(baseUrl)).client(client(context)).build();
    }

    /**
     * The shared client with a cookie jar that keeps the cookies an answer sets (the name=value part of each, joined
     * by ";") in the "cookie" preference, which the study test page puts into its WebView.
     */
    private static OkHttpClient client(Context context) {
        final BaseSharedPref baseSharedPref = new BaseSharedPref(context);
        return client.newBuilder().cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                StringBuilder cookie = new StringBuilder();
                for (Cookie c : cookies) {
                    cookie.append(cookie.length() > 0 ? ";" : "").append(c.name()).append("=").append(c.value());
                }
                baseSharedPref.saveSharedPrefString("cookie", cookie.toString());
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                return Collections.emptyList();
            }
        }).build();
    }

    /**
     * Retrofit needs a base URL that ends in "/".
     */
    private static String serverUrl(String baseUrl) {
        String server = System.getProperty("kopapp.server");
        if (server != null && !server.isEmpty()) {
            baseUrl = server + HttpUrl.get(baseUrl).encodedPath();
        }
        return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }
}
