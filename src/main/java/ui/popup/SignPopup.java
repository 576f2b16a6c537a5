/*
 * A PopupWindow showing a sign-in invitation with the inviting user's name and a time text, built
 * from R.layout.sign_bottom_pop_view, which forwards its close and sign buttons to a SignCallback.
 * It also declares SignCallback, which CenterSignPopup reuses. Its size comes from the caller and
 * its background is transparent.
 */
package ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selveno.bdconference.R;
import com.selveno.bdconference.entity.SignItem;

public class SignPopup extends PopupWindow implements View.OnClickListener {
    public final TextView timeView;

    public final TextView textView;

    public final long startTime;

    public final long endTime;

    /**
     * Null until setCallback is called; clicks before then do nothing.
     */
    public SignCallback callback;

    public SignPopup(Context context, SignItem item, int width, int height) {
        super(context);
        startTime = 0;
        endTime = 0;
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.sign_bottom_pop_view, null);
        ImageView close = (ImageView) contentView.findViewById(R.id.close);
        LinearLayout signBtn = (LinearLayout) contentView.findViewById(R.id.sign_btn);
        timeView = (TextView) contentView.findViewById(R.id.time);
        textView = (TextView) contentView.findViewById(R.id.text);
        close.setOnClickListener(this);
        signBtn.setOnClickListener(this);

        // Only the item's user name is read; setText can replace this text later.
        textView.setText(item.getUserName() + "邀请你签到");

        setContentView(contentView);
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new ColorDrawable(0));

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            if (callback != null) {
                callback.close();
            }
        }
        else {
            if (v.getId() == R.id.sign_btn) {
                if (callback != null) {
                    callback.onSign();
                }
            }
        }
    }

    public void setCallback(SignCallback callback) {
        this.callback = callback;
    }

    public void setText(String userName) {
        textView.setText(userName+"邀请你签到");
    }

    public void setTime(String time) {
        timeView.setText(time);
    }

    /**
     * close is called for the close button and onSign for the sign button; neither click dismisses
     * the popup, so it stays shown unless the callback dismisses it.
     */
    public interface SignCallback {
        void close();
        void onSign();
    }
}
