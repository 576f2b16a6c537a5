/*
 * A TextView that folds long text to a set number of lines and ends it with an ellipsis and a
 * clickable action that expands it, plus a matching action that folds it again. originalText holds
 * the full text. updateText measures that text against the available width and picks plain,
 * collapsed or expanded output. It writes the result back through setText, while the updating flag
 * stops that write from replacing originalText. Size changes, the setters and the action spans all
 * lead back to updateText, and the movement method's content-click callback is passed on to
 * OnItemClickListener.
 */
package com.selveno.newcircle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.newcircle.R;

public class ExpandableTextView extends TextView {
    public int maxCollapsedLines;
    public String collapsedActionText;
    public String expandedActionText;
    public String ellipsisText;
    public int actionColor;
    /**
     * The full text, kept without clipping; the displayed text may be a shortened copy with spans.
     */
    public String originalText;
    public boolean expanded = false;
    public boolean truncated = false;
    /**
     * True only while updateText writes its own output, so the setText override leaves
     * originalText alone.
     */
    public boolean updating = false;
    public OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        setupMovement();
    }

    public final void initAttrs(Context context, AttributeSet attrs) {
        // Defaults are 3 collapsed lines, the built-in action texts, "..." as the ellipsis and
        // blue for the action.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        maxCollapsedLines = a.getInt(R.styleable.ExpandableTextView_etv_maxCollapsedLines, 3);
        collapsedActionText = a.getString(R.styleable.ExpandableTextView_etv_actionTextCollapsed);
        if (collapsedActionText == null) collapsedActionText = "全文";
        expandedActionText = a.getString(R.styleable.ExpandableTextView_etv_actionTextExpanded);
        if (expandedActionText == null) expandedActionText = "收起";
        ellipsisText = a.getString(R.styleable.ExpandableTextView_etv_ellipsisText);
        if (ellipsisText == null) ellipsisText = "...";
        actionColor = a.getColor(R.styleable.ExpandableTextView_etv_actionColor, Color.BLUE);
        a.recycle();
    }

    public final void setupMovement() {
        setEllipsize(null);
        ContentClickMovementMethod movement = new ContentClickMovementMethod();
        movement.setOnTextContentClickListener(new ContentClickMovementMethod.OnTextContentClickListener() {
            @Override
            public void onTextContentClick() {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick();
                }
            }
        });
        setMovementMethod(movement);
        // A transparent highlight keeps a tapped action span from being painted with the highlight
        // color.
        setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Text is reflowed only when a real, new width is known, so text set before layout is
        // formatted here.
        if (w > 0 && w != oldw) updateText();
    }

    public final void updateText() {
        if (updating || originalText == null) return;
        // Width is taken as the screen width minus the parent's horizontal padding, not this
        // view's own width; a 1080 px screen with 32 px padding on each side gives 1016.
        int containerW = getResources().getDisplayMetrics().widthPixels - ((View) getParent()).getPaddingLeft() - ((View) getParent()).getPaddingRight();
        if (containerW <= 0) {
            // The width is not usable yet, so this retries after the current UI pass.
            post(() -> updateText());
            return;
        }
        updating = true;
        // Text that fits is shown as it is, without any action span.
        truncated = exceedsLines(originalText, containerW, maxCollapsedLines);
        CharSequence out = !truncated ? originalText : (expanded ? buildExpandedText() : buildCollapsedText(containerW));
        setText(out, BufferType.SPANNABLE);
        ContentClickMovementMethod movement = new ContentClickMovementMethod();
        movement.setOnTextContentClickListener(new ContentClickMovementMethod.OnTextContentClickListener() {
            @Override
            public void onTextContentClick() {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick();
                }
            }
        });
        setMovementMethod(movement);
        updating = false;
    }

    /**
     * The output is the fitted prefix, then the ellipsis, then the action text; only the action
     * text is colored and clickable.
     */
    public final SpannableStringBuilder buildCollapsedText(int containerW) {
        String suffix = ellipsisText + collapsedActionText;
        // The prefix is fitted with the ellipsis and action text already counted, so the whole
        // result stays within maxCollapsedLines.
        String truncatedText = ellipsize(originalText, containerW, maxCollapsedLines, suffix);
        SpannableStringBuilder ssb = new SpannableStringBuilder(truncatedText);
        ssb.append(ellipsisText);
        int s = ssb.length();
        ssb.append(collapsedActionText);
        int e = ssb.length();
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                setExpanded(true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(actionColor), s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    public final SpannableStringBuilder buildExpandedText() {
        SpannableStringBuilder ssb = new SpannableStringBuilder(originalText);
        // A space separates the full text from the collapse action.
        ssb.append(" ");
        int s = ssb.length();
        ssb.append(expandedActionText);
        int e = ssb.length();
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                setExpanded(false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(actionColor), s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    public final boolean exceedsLines(String text, int width, int maxLines) {
        if (text == null || text.isEmpty()) return false;
        TextPaint tp = getPaint();
        // Lines are measured with a line-spacing multiplier of 1, no extra spacing and no font
        // padding.
        StaticLayout layout = new StaticLayout(text, tp, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        return layout.getLineCount() > maxLines;
    }

    // 二分查找加上后缀后仍不超过最大行数的最长前缀
    public final String ellipsize(String text, int width, int maxLines, String suffix) {
        if (text == null) return "";
        TextPaint tp = getPaint();
        if (text.length() == 0) return "";
        if (!exceedsLines(text, width, maxLines)) return text;
        // Example: for a 100-char text where a 60-char prefix plus the suffix fits but 61 does
        // not, mid runs 50 fit, 75 no, 62 no, 56 fit, 59 fit, 60 fit, 61 no, ending with best 60.
        int low = 0;
        int high = text.length();
        int best = 0;
        while (low <= high) {
            int mid = (low + high) / 2;
            String candidate = text.substring(0, mid) + suffix;
            if (!exceedsLines(candidate, width, maxLines)) {
                best = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        // If even one char plus the suffix overflows, one char is still kept rather than an empty
        // prefix.
        return text.substring(0, best > 0 ? best : (text.length() > 0 ? 1 : 0));
    }

    public void setOriginalText(String text) {
        // A new text always starts collapsed.
        this.originalText = text != null ? text : "";
        this.expanded = false;
        refreshText();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Outside updateText, every setText call becomes the new full text, and the expanded state
        // is left as it is.
        if (!updating) {
            this.originalText = text != null ? text.toString() : "";
        }
        super.setText(text, type);
    }

    public void setExpanded(boolean expand) {
        // The same state returns early, so repeated taps cause no extra reflow.
        if (this.expanded == expand) return;
        this.expanded = expand;
        refreshText();
    }

    public void setMaxCollapsedLines(int lines) {
        this.maxCollapsedLines = lines;
        refreshText();
    }

    public void setActionColor(int color) {
        this.actionColor = color;
        refreshText();
    }

    public final void refreshText() {
        updateText();
    }
}
