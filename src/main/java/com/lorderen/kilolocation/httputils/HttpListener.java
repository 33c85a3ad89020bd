/*
 * Result callback for network requests; Url passes one to CallServer with each request.
 */
package com.lorderen.kilolocation.httputils;

import com.yolanda.nohttp.rest.Response;

public interface HttpListener<T> {

	void onSucceed(int what, Response<T> response);

	void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis);
}
