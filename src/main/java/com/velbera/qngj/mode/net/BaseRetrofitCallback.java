/*
 * Routes every Retrofit reply to exactly one of onSuccess or onFailure. A 2xx reply with a parsed
 * body goes to onSuccess. A non-2xx reply becomes an HttpException and a 2xx reply without a body
 * becomes an IOException, and both go to onFailure, which Retrofit also calls for transport
 * errors.
 */
package com.velbera.qngj.mode.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.velbera.qngj.mode.common.MyApplication;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Retrofit callback that hands a parsed body to onSuccess. An HTTP error or an empty body goes to
 * onFailure, whose default logs the error and shows a short network-error toast.
 */
public abstract class BaseRetrofitCallback<T> implements Callback<T> {

    public abstract void onSuccess(Call<T> call, T response);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        if (response.isSuccessful() && body != null) {
            onSuccess(call, body);
        } else if (!response.isSuccessful()) {
            onFailure(call, new HttpException(response));
        } else {
            // For example, HTTP 204 yields a null body and the message "empty response body, HTTP
            // 204".
            onFailure(call, new IOException("empty response body, HTTP " + response.code()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Logs the failing request's URL, or an empty string when call is null.
        Logger.e(t, "request failed: %s", call == null ? "" : call.request().url());
        final Context context = MyApplication.getContext();
        // No toast is shown before Application.onCreate has stored the context.
        if (context == null) return;
        Runnable show = () -> Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
        // A Toast needs a Looper thread, so a failure reported off the main thread is posted to
        // the main looper instead.
        if (Looper.myLooper() == Looper.getMainLooper()) show.run();
        else new Handler(Looper.getMainLooper()).post(show);
    }
}
