/*
 * A PopupWindow that shows a sign-in invitation with the inviting user's name and a time text, and
 * forwards its two buttons to a SignPopup.SignCallback. The constructor inflates
 * R.layout.sign_center_pop_view and makes this class the click listener for the close and sign
 * buttons. It also applies the caller's size and a transparent background. setText and setTime
 * change the labels after creation.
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

public class CenterSignPopup extends PopupWindow implements View.OnClickListener {
    public final TextView timeView;

    public final TextView textView;

    /**
     * Null until setCallback is called; clicks before then are ignored.
     */
    public SignPopup.SignCallback callback;

    public CenterSignPopup(Context context, SignItem item, int width, int height) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.sign_center_pop_view, null);
        ImageView close = (ImageView) contentView.findViewById(R.id.close);
        LinearLayout signBtn = (LinearLayout) contentView.findViewById(R.id.sign_btn);
        timeView = (TextView) contentView.findViewById(R.id.time);
        textView = (TextView) contentView.findViewById(R.id.text);
        close.setOnClickListener(this);
        signBtn.setOnClickListener(this);

        textView.setText(item.getUserName() + "邀请你签到");

        setContentView(contentView);
        setWidth(width);
        setHeight(height);
        // ColorDrawable(0) is fully transparent, so only the inflated layout shows.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; the close and sign buttons are the only views registered with
        // this listener.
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

    public void setCallback(SignPopup.SignCallback callback) {
        this.callback = callback;
    }

    public void setText(String userName) {
        textView.setText(userName+"邀请你签到");
    }

    public void setTime(String time) {
        timeView.setText(time);
    }
}
