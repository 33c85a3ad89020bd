/*
 * Replaces the stock ProgressDialog look with the progress_dialog layout, showing a looping
 * loading animation and an optional tip text in a fixed-size square window. All customisation
 * happens in onCreate, so it takes effect when the dialog is first shown and uses the context
 * passed to the constructor.
 */
package com.lorderen.kilolocation.widgets.dialog;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorderen.kilolocation.R;
import com.lorderen.kilolocation.utils.DensityUtil;

public class WaitDialog extends ProgressDialog {
    /**
     * Tip text set only by the two-argument constructor, and null otherwise.
     */
    private String remind;
    /**
     * Kept because onCreate needs it to inflate the view and load resources.
     */
    private Context ctx;
    ProgressDialog  loadingDialog;

    public WaitDialog(Context context) {
        super(context);
        this.ctx=context;
    }

    public WaitDialog(Context context, String remind) {
        super(context);
        this.remind = remind;
        this.ctx=context;
    }
    private OnCancelListener onCancelListener;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(ctx).inflate(
                R.layout.progress_dialog, null);
        ImageView spaceshipImage = v.findViewById(R.id.img);
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                this.ctx, R.anim.loading_dialog_set);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        // Called after super.onCreate, so this view replaces the content the superclass built.
        setContentView(v);

        TextView tipTextView = v.findViewById(R.id.tipTextView);// 提示文字
        // A null or empty remind leaves the tip text defined in the layout.
        if (remind != null && !"".equals(remind))
            tipTextView.setText(remind);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        ctx.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // The same value is used for width and height, so the window is square.
        lp.width = DensityUtil.sp2px(ctx, 160);
        lp.height = DensityUtil.sp2px(ctx, 160);
        dialogWindow.setAttributes(lp);
        // Replaces the default window background with this drawable.
        dialogWindow.setBackgroundDrawableResource(R.drawable.item_blcak_alpha_shape);
        loadingDialog = new ProgressDialog(ctx,R.style.loading_dialog);
    }



}
