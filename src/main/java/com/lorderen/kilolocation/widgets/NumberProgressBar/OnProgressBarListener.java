package com.lorderen.kilolocation.widgets.NumberProgressBar;

/**
 * Listener for the reached progress value.
 *
 */
public interface OnProgressBarListener {
    /**
     * Notification that the progress level has changed.
     * @param current The current progress level. This will be in the range 0..max.
     * @param max The maximum value that this progress bar can reach.
     */
    void onProgressChange(int current, int max);
}
