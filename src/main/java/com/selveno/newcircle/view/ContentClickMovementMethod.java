/*
 * Works out the character under the finger for each DOWN and UP event and looks up ClickableSpans
 * at that character. All other touch actions are passed to LinkMovementMethod unchanged.
 */
package com.selveno.newcircle.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link handling for a text with action spans: a tap on a ClickableSpan (such as 全文/收起) runs the
 * span, a tap anywhere else on the text is reported as a tap on the content.
 */
public class ContentClickMovementMethod extends LinkMovementMethod {

    public interface OnTextContentClickListener {
        void onTextContentClick();
    }

    private OnTextContentClickListener listener;

    public void setOnTextContentClickListener(OnTextContentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Only DOWN and UP are handled here; MOVE, CANCEL and the rest fall through to the
        // superclass.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Converts view coordinates into layout coordinates by subtracting the padding and adding
        // the scroll. A tap at x 50 with 10 px left padding and no scroll hits layout x 40.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        // Stays empty while the layout is not built, so such a tap counts as a tap on the content.
        ClickableSpan[] spans = new ClickableSpan[0];
        if (layout != null) {
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        }
        // A DOWN on a span is consumed without acting, so the span runs once per tap, on UP. When
        // several spans overlap, only the first one runs.
        if (spans.length > 0) {
            if (action == MotionEvent.ACTION_UP) {
                spans[0].onClick(widget);
            }
            return true;
        }
        if (action == MotionEvent.ACTION_UP && listener != null) {
            listener.onTextContentClick();
        }
        // Returns true even with no listener set, so these taps are always treated as handled
        // here.
        return true;
    }
}
