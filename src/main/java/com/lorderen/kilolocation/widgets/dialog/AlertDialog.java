/*
 * Builds a custom alert dialog from the alertdialog_view layout and exposes its title, message,
 * buttons, divider, progress bar and Dialog as public fields, so callers fill in text, attach
 * listeners and then show or dismiss the dialog themselves. The constructor does all the setup,
 * and the content width is fixed there from the screen width.
 */
package com.lorderen.kilolocation.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorderen.kilolocation.R;
import com.lorderen.kilolocation.widgets.NumberProgressBar.NumberProgressBar;

public class AlertDialog {
    public TextView title, msg;
    public Button leftBtn, rightBtn;
    public View line;
    public Dialog dialog;


    public NumberProgressBar numberProgressBar;

    /**
     * The context must be an Activity, because it is cast to reach the window manager; any other
     * Context throws ClassCastException.
     */
    public AlertDialog(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.alertdialog_view, null, false);
        title = contentView.findViewById(R.id.alertdialog_title);
        msg = contentView.findViewById(R.id.alertdialog_msg);
         leftBtn = contentView.findViewById(R.id.alertdialog_leftBtn);
         rightBtn = contentView.findViewById(R.id.alertdialog_rightBtn);
        line = contentView.findViewById(R.id.alertdialog_line);
        numberProgressBar = contentView.findViewById(R.id.alertdialog_numberprogressbar);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(contentView);

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        View contentBg = contentView.findViewById(R.id.alertdialog_bg);
        // Width is 85% of the screen width, truncated by the int cast: 1080 px gives 918 px.
        // Height wraps the content.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (dm.widthPixels * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        contentBg.setLayoutParams(lp);
    }
}
