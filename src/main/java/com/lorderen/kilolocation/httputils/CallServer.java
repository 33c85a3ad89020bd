package com.lorderen.kilolocation.httputils;

import android.content.Context;

import com.lorderen.kilolocation.widgets.dialog.WaitDialog;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;

/**
 * Sends every request of the app through one queue; the answer reaches the HttpListener on the
 * main thread.
 */
public class CallServer {

    private static CallServer callServer;
    /**
     * One queue for the whole process, held by the singleton, so all requests share its threads.
     */
    private RequestQueue requestQueue = NoHttp.newRequestQueue();

    /**
     * Synchronized so two threads asking at once cannot each build a queue.
     */
    public static synchronized CallServer getRequestInstance() {
        if (callServer == null) {
            callServer = new CallServer();
        }
        return callServer;
    }

    /**
     * @param canCancel whether the user may close the wait dialog before the answer comes
     * @param isLoading whether a WaitDialog shows until the answer comes; the context must then be
     *                  an activity
     */
    public <T> void add(Context context, int what, Request<T> request, final HttpListener<T> callback,
                        boolean canCancel, boolean isLoading) {
        // Without isLoading there is no dialog, and dismiss() below is given null.
        final WaitDialog waitDialog = isLoading ? new WaitDialog(context) : null;
        if (waitDialog != null) {
            waitDialog.setCancelable(canCancel);
            waitDialog.show();
        }
        requestQueue.add(what, request, new OnResponseListener<T>() {
            @Override
            public void onSucceed(int what, Response<T> response) {
                // Dismissed before the callback, so a callback that finishes the activity or opens
                // another dialog finds the wait dialog gone.
                dismiss(waitDialog);
                callback.onSucceed(what, response);
            }

            @Override
            public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                dismiss(waitDialog);
                callback.onFailed(what, url, tag, exception, responseCode, networkMillis);
            }
        });
    }

    /**
     * Also reached when the user already closed a cancelable dialog; isShowing() is then false and
     * nothing is done.
     */
    private static void dismiss(WaitDialog waitDialog) {
        if (waitDialog != null && waitDialog.isShowing()) {
            try {
                waitDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // Its activity has gone since, and the dialog's window went with it.
            }
        }
    }
}
