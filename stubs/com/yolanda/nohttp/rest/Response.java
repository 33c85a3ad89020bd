/* Stand-in for NoHttp's Response (see com.yolanda.nohttp.NoHttp): the parsed answer. */
package com.yolanda.nohttp.rest;

public class Response<T> {

    private final T result;

    Response(T result) {
        this.result = result;
    }

    public T get() {
        return result;
    }
}
