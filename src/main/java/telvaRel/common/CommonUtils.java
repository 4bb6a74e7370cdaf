/*
 * Shows a small loading dialog and short toasts. Each is skipped for an activity that is finishing
 * or, from API 17, destroyed; the guard differs by API level because Activity.isDestroyed only
 * exists from API 17 onward.
 */
package telvaRel.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class CommonUtils {

    /**
     * 显示loading
     */
    @SuppressLint("SetTextI18n")
    public static Dialog showLoadingDialog(Activity activity) {
        //准备显示信息
        Dialog dialog = new Dialog(activity);
        // The content is built in code: a horizontal row on a white rounded card, an indeterminate
        // spinner, and a text that takes the remaining width through weight 1. Padding, corner
        // radius and text margin are raw pixels, while the window width is 280 passed through
        // Tools.dpToPx.
        LinearLayout linearLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams.setMargins(0, 0, 0, 0);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setPadding(16, 20, 16, 20);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(8);
        gradientDrawable.setColor(Color.parseColor("#ffffff"));
        linearLayout.setBackground(gradientDrawable);


        ProgressBar progressBar = new ProgressBar(activity, null,
                android.R.attr.progressBarStyle);
        progressBar.setIndeterminate(true);
        LinearLayout.LayoutParams progressLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBar.setLayoutParams(progressLp);

        TextView textView = new TextView(activity);
        LinearLayout.LayoutParams textViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        textViewLp.gravity = Gravity.CENTER_VERTICAL;
        textViewLp.leftMargin = 24;
        textView.setLayoutParams(textViewLp);
        textView.setText("Loading" + "\u2026");

        linearLayout.addView(progressBar);
        linearLayout.addView(textView);

        dialog.setContentView(linearLayout);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowAttributes = window.getAttributes();
        windowAttributes.width = Tools.dpToPx(activity, 280);
        window.setAttributes(windowAttributes);
        // A transparent window background leaves only the rounded card visible instead of the
        // default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The dialog is returned even when the guard keeps it from showing; the caller owns it and
        // must dismiss it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                dialog.show();
            }
        } else {
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }
        return dialog;
    }

    /**
     * Returns silently for a finishing or destroyed activity. Unlike GameTools.toast it does not
     * switch threads, so it must be called on the UI thread.
     */
    public static void Toast(Activity activity, String msg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        } else {
            if (activity.isFinishing()) {
                return;
            }
        }
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
