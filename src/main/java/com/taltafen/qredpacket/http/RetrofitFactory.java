/*
 * Holds one Retrofit-built APIFunction for the current Url.host. It uses an OkHttp client with a
 * 15 s connect timeout and a 30 s read timeout, Gson for bodies and RxJava2 for return types. On
 * every call, getInstence compares the cached host with Url.host and rebuilds the whole client
 * when they differ.
 */
package com.taltafen.qredpacket.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 指向 Url.host 的 Retrofit 接口（Gson 解析，RxJava2 Observable 返回）
 */
public class RetrofitFactory {

    private static RetrofitFactory instance;
    private final String host;
    private final APIFunction api;

    private RetrofitFactory(String host) {
        this.host = host;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        api = new Retrofit.Builder()
                .baseUrl(host)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(APIFunction.class);
    }

    /**
     * Url.host 改变后重新创建
     */
    public static synchronized RetrofitFactory getInstence() {
        // Retrofit requires the base URL to end with a slash, so any new Url.host value must keep
        // it.
        if (instance == null || !instance.host.equals(Url.host)) {
            instance = new RetrofitFactory(Url.host);
        }
        return instance;
    }

    /**
     * Callers that keep an APIFunction from before a host change still use the old host.
     */
    public APIFunction API() {
        return api;
    }
}
