package com.lorderen.kilolocation.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

/**
 * Sets a screen up in order: content view, views, listeners, data. A screen that finishes in
 * initContentView goes no further. Messages sent to handler, from any thread, reach
 * handler(Message) on the main thread.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseActivity.this.handler(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(savedInstanceState);
        // After a finish() in initContentView there are no views to find, so the remaining steps
        // are skipped.
        if (isFinishing()) {
            return;
        }
        // Order matters: listeners use the views found before, and initData may use both.
        findViews();
        setListeners();
        initData();
    }

    protected abstract void initContentView(Bundle savedInstanceState);

    protected abstract void findViews();

    protected abstract void setListeners();

    protected abstract void initData();

    protected abstract void handler(Message msg);
}
