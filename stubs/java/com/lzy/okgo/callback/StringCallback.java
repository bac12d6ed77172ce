// Stand-in for OkGo 3 (com.lzy.okgo), which no registry here serves; requests go through OkHttp.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/** Receives a request's answer as text, on the Android main thread. */
public abstract class StringCallback {

    /** The server answered with a 2xx code. */
    public abstract void onSuccess(Response<String> response);

    /** The request failed, or the server answered with another code (body() then holds its text). */
    public void onError(Response<String> response) {
    }
}
