// Stand-in for OkGo 3 (com.lzy.okgo), which no registry here serves; requests go through OkHttp.
package com.lzy.okgo.request;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Posts its params as a form, or as multipart form data when isMultipart(true). Null values are left out. */
public class PostRequest<T> extends BaseRequest<T> {
    private final Map<String, String> params = new LinkedHashMap<>();
    private boolean multipart;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> isMultipart(boolean isMultipart) {
        multipart = isMultipart;
        return this;
    }

    public PostRequest<T> params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public PostRequest<T> params(String key, String value) {
        params.put(key, value);
        return this;
    }

    @Override
    Request build() {
        FormBody.Builder form = new FormBody.Builder();
        MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
        boolean empty = true;
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                form.add(param.getKey(), param.getValue());
                parts.addFormDataPart(param.getKey(), param.getValue());
                empty = false;
            }
        }
        // OkHttp cannot build a multipart body without parts, so an empty one goes as an empty form.
        RequestBody body = multipart && !empty ? parts.build() : form.build();
        return new Request.Builder().url(url).post(body).build();
    }
}
