/*
 * progressBarStyleHorizontal is passed as the default style attribute, so a bar inflated from XML
 * draws horizontally.
 */
package com.lorderen.kilolocation.widgets.NumberProgressBar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The horizontal progress bar of AlertDialog's layout.
 */
public class NumberProgressBar extends ProgressBar {

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
