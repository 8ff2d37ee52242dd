/*
 * Hands out two WebApi proxies, one for each base URL string resource, both with Gson conversion.
 * The getters are synchronized, so first calls from several threads still build a single proxy
 * each.
 */
package com.velbera.qngj.mode.net;

import com.velbera.qngj.R;
import com.velbera.qngj.mode.common.MyApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The two services: the app backend (string resource base_url) and the face API
 * (face_base_url). Each is built once, on first use.
 */
public class RetrofitClient {

    private static WebApi client;
    private static WebApi baiduClient;

    public static synchronized WebApi client() {
        if (client == null) client = create(R.string.base_url);
        return client;
    }

    public static synchronized WebApi baiduClient() {
        if (baiduClient == null) baiduClient = create(R.string.face_base_url);
        return baiduClient;
    }

    private static WebApi create(int baseUrlRes) {
        return new Retrofit.Builder()
                .baseUrl(MyApplication.getContext().getString(baseUrlRes))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(WebApi.class);
    }
}
