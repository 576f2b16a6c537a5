package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.selveno.bdviews.R;
import com.selveno.bdviews.dialog.BaseDialog;

/**
 * A question with a title, a message and two buttons; each button runs its listener, which
 * decides whether the dialog closes. Back and outside taps do not close it.
 */
public class ConfirmDialog extends BaseDialog {
    public interface OnNegativeListener {
        void onClick();
    }

    public interface OnPositiveListener {
        void onClick();
    }

    public final TextView titleView;
    public final TextView messageView;
    public final TextView positiveView;
    public final TextView negativeView;

    public ConfirmDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_layout);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        positiveView = findViewById(R.id.confirm);
        negativeView = findViewById(R.id.cancel);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initWindow(false, Gravity.CENTER);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setNegativeButton(String text, OnNegativeListener listener) {
        negativeView.setText(text);
        negativeView.setOnClickListener(v -> listener.onClick());
    }

    public void setPositiveButton(String text, OnPositiveListener listener) {
        positiveView.setText(text);
        positiveView.setOnClickListener(v -> listener.onClick());
    }
}
