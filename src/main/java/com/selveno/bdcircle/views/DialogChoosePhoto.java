package com.selveno.bdcircle.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bottom sheet that asks where the media of a post comes from: 拍摄 (onCamera, shown when
 * showCamera), 从相册选择 (onAlbum) or 取消 (onCancel). A choice closes the sheet; however it
 * closes, onClose follows.
 */
public abstract class DialogChoosePhoto extends Dialog {
    private final boolean showCamera;
    private final TextView cameraView;

    public DialogChoosePhoto(Context context, boolean showCamera) {
        super(context);
        this.showCamera = showCamera;
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        cameraView = option(sheet, "拍摄");
        cameraView.setOnClickListener(v -> {
            dismiss();
            onCamera();
        });
        option(sheet, "从相册选择").setOnClickListener(v -> {
            dismiss();
            onAlbum();
        });
        option(sheet, "取消").setOnClickListener(v -> {
            dismiss();
            onCancel();
        });
        setContentView(sheet);
        setOnDismissListener(d -> onClose());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        refresh();
    }

    private TextView option(LinearLayout sheet, String label) {
        TextView view = new TextView(getContext());
        view.setText(label);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        sheet.addView(view);
        return view;
    }

    /** Shows the options again as they are offered (before the sheet is shown once more). */
    public void refresh() {
        cameraView.setVisibility(showCamera ? TextView.VISIBLE : TextView.GONE);
    }

    public abstract void onCancel();

    public abstract void onAlbum();

    public abstract void onCamera();

    public abstract void onClose();
}
