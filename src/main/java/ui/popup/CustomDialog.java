/*
 * A Dialog with a title, a message, a confirm button and an optional cancel button, assembled by
 * DialogBuilder. The builder inflates R.layout.dialog_layout at 265 dp wide when it is
 * constructed. The setters fill in texts and listeners, and build wires up the buttons and returns
 * the dialog. Both buttons dismiss the dialog before running their listener.
 */
package ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DisplayUtils;

import com.selveno.bdviews.R;

public class CustomDialog extends Dialog {
    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class DialogBuilder {
        public final CustomDialog dialog;

        public final View contentView;

        public final TextView confirmView;

        public final TextView titleView;

        public final TextView messageView;

        public final TextView cancelView;

        public View.OnClickListener confirmListener;

        public View.OnClickListener cancelListener;

        public DialogBuilder(Context context) {
            // Each builder creates one dialog and one view, so calling build twice returns the
            // same dialog.
            dialog = new CustomDialog(context, androidx.appcompat.R.style.Theme_AppCompat_Dialog);
            contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_layout, null, false);
            int width = DisplayUtils.dpToPx(context, 265.0F);
            // -2 is LayoutParams.WRAP_CONTENT, so the height follows the content while the width
            // stays fixed at 265 dp converted to pixels.
            dialog.addContentView(contentView, new LinearLayout.LayoutParams(width, -2));
            titleView = contentView.findViewById(R.id.title);
            messageView = contentView.findViewById(R.id.message);
            confirmView = contentView.findViewById(R.id.confirm);
            cancelView = contentView.findViewById(R.id.cancel);
        }

        public CustomDialog build() {
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (confirmListener != null) {
                        confirmListener.onClick(v);
                    }
                }
            });
            // Without a cancel listener the cancel button is hidden, so setCancelButton must be
            // given a listener before build for the button to show; setting its text alone is not
            // enough.
            if (cancelListener == null) {
                cancelView.setVisibility(View.GONE);
            }
            else {
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        cancelListener.onClick(v);
                    }
                });
            }
            dialog.setContentView(contentView);
            // Back presses and outside touches leave the dialog open, so it closes through its
            // buttons or an explicit dismiss.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        public DialogBuilder setCancelButton(String text, View.OnClickListener listener) {
            cancelView.setText(text);
            cancelListener = listener;
            return this;
        }

        public DialogBuilder setConfirmButton(String text, View.OnClickListener listener) {
            confirmView.setText(text);
            confirmListener = listener;
            return this;
        }

        public DialogBuilder setMessage(String text) {
            messageView.setText(text);
            return this;
        }

        public DialogBuilder setTitle(String text) {
            titleView.setText(text);
            return this;
        }
    }
}
