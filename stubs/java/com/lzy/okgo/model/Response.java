// Stand-in for OkGo 3 (com.lzy.okgo), which no registry here serves; requests go through OkHttp.
package com.lzy.okgo.model;

/** The answer handed to a callback: the response text, or null when no answer arrived. */
public class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
