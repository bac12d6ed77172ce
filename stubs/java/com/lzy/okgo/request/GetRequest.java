// Stand-in for OkGo 3 (com.lzy.okgo), which no registry here serves; requests go through OkHttp.
package com.lzy.okgo.request;

import okhttp3.Request;

public class GetRequest<T> extends BaseRequest<T> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    Request build() {
        return new Request.Builder().url(url).get().build();
    }
}
