// Stand-in for OkGo 3 (com.lzy.okgo), which no registry here serves; requests go through OkHttp.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/** Sends the request on OkHttp's threads and hands the answer to the callback on the main thread. */
public abstract class BaseRequest<T> {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    protected final String url;

    BaseRequest(String url) {
        this.url = url;
    }

    abstract Request build();

    public void execute(final StringCallback callback) {
        Request request;
        try {
            request = build();
        } catch (IllegalArgumentException e) {
            deliver(callback, null, false);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                String text;
                try (ResponseBody body = response.body()) {
                    text = body == null ? null : body.string();
                } catch (IOException e) {
                    deliver(callback, null, false);
                    return;
                }
                // A non-2xx answer goes to onError with its text as body(). Unlike the library's
                // Response, this stub's Response carries no code() or getException().
                deliver(callback, text, response.isSuccessful());
            }
        });
    }

    private static void deliver(final StringCallback callback, String text, final boolean success) {
        final Response<String> response = new Response<>(text);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
