/* Stand-in for NoHttp's OnResponseListener (see com.yolanda.nohttp.NoHttp); called on the main thread. */
package com.yolanda.nohttp.rest;

public interface OnResponseListener<T> {

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis);
}
