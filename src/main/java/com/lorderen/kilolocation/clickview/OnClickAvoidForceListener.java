package com.lorderen.kilolocation.clickview;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops clicks coming quicker than MIN_CLICK_DELAY_TIME after the last one
 * it took, so a double tap does not send a request twice.
 */
public abstract class OnClickAvoidForceListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 1000;
    /**
     * One delay in the past, so the first click passes even while elapsedRealtime is still below
     * 1000.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onClickAvoidForce(v);
        }
    }

    public abstract void onClickAvoidForce(View v);
}
