package com.selveno.bdviews.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.selveno.bdviews.R;

/**
 * Frameless dialog that subclasses fill with setContentView; initWindow then places it.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.asdk_dialog_center);
    }

    /**
     * Places the window at gravity (e.g. Gravity.BOTTOM for a sheet) on a transparent
     * background; fullWidth stretches it over the screen width, otherwise it wraps its content.
     */
    public void initWindow(boolean fullWidth, int gravity) {
        Window window = getWindow();
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(gravity);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
