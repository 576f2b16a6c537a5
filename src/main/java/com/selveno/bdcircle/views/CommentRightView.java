/*
 * Builds a vertical panel in code: a title, a ListView of "name：text" rows, and a write bar that
 * stays hidden until a listener is set. loadComments records the content and asks for page 1.
 * Every request goes through load, and the CommentPresenter callbacks fill the rows and clear
 * loading, which lets the scroll listener fetch the next page. The write bar opens a text dialog
 * whose sent text is handed to the CommentListener.
 */
package com.selveno.bdcircle.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selveno.bdcircle.entity.CommentItem;

import java.util.List;

import app.circle3.CommentPresenter;
import app.toast.ToastUtil;
import com.selveno.newcircle.dialog.OperationTextMsgDialog;

/**
 * The comments beside a landscape video: the comments of the content (id, divcol), 20 a page and
 * the next page when the list is scrolled to its end (CommentPresenter). When a CommentListener is
 * set, a write bar hands the typed comment to it.
 */
public class CommentRightView extends LinearLayout {
    private static final int PAGE_SIZE = 20;

    public interface CommentListener {
        void onComment(String content);
    }

    private final ArrayAdapter<String> rows;
    private final TextView writeView;
    private final CommentPresenter presenter;
    private CommentListener commentListener;
    private String id;
    private String divcol;
    private int page = 1;
    /**
     * The page last requested. It becomes page only in onCommentsLoaded, so a request that fails
     * leaves page unchanged and the next scroll asks for the same page again: after page 3 fails,
     * page stays 2.
     */
    private int pendingPage = 1;
    private boolean loading;
    private boolean ended;

    public CommentRightView(Context context) {
        this(context, null);
    }

    public CommentRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#CC000000"));
        // 12 dp in pixels, so at density 3 it is 36 pixels.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        TextView title = new TextView(context);
        title.setText("评论");
        title.setTextColor(Color.WHITE);
        title.setPadding(padding, padding, padding, padding);
        addView(title);
        ListView list = new ListView(context);
        rows = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        list.setAdapter(rows);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // The last row is visible when first + visible reaches total. loading and ended
                // stop repeat calls, and id != null keeps paging off until loadComments has named
                // the content.
                if (total > 0 && first + visible >= total && !loading && !ended && id != null) {
                    load(page + 1);
                }
            }
        });
        // Height 0 with weight 1 gives the list the space left between the title and the write
        // bar.
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        writeView = new TextView(context);
        writeView.setText("写评论...");
        writeView.setTextColor(Color.WHITE);
        writeView.setGravity(Gravity.CENTER_VERTICAL);
        writeView.setPadding(padding, padding, padding, padding);
        writeView.setVisibility(GONE);
        writeView.setOnClickListener(v -> openInput());
        addView(writeView);
        presenter = new CommentPresenter(context, new CommentPresenter.CommentView() {
            @Override
            public void onCommentsLoaded(List commentList, boolean refresh) {
                // refresh, passed by the presenter, makes the page replace the rows instead of
                // being appended to them.
                if (refresh) {
                    rows.clear();
                }
                for (Object item : commentList) {
                    CommentItem comment = (CommentItem) item;
                    rows.add(comment.getUserName() + "：" + comment.getContent());
                }
                page = pendingPage;
                // Fewer than PAGE_SIZE comments means there is no further page, so 7 comments stop
                // the paging.
                ended = commentList.size() < PAGE_SIZE;
            }

            @Override
            public void onCommentChildrenLoaded(String parentId, List commentList, boolean refresh) {
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
                loading = false;
            }
        });
    }

    /** Shows the comments of the content id (divcol), from the first page. */
    public void loadComments(String id, String divcol) {
        this.id = id;
        this.divcol = divcol;
        // A new content may have more pages even if the previous one had ended.
        ended = false;
        load(1);
    }

    /** The write bar shows and hands typed comments to listener. */
    public void setCommentListener(CommentListener listener) {
        this.commentListener = listener;
        writeView.setVisibility(listener == null ? GONE : VISIBLE);
    }

    private void load(int pageNum) {
        loading = true;
        pendingPage = pageNum;
        presenter.loadComments(id, divcol, pageNum, PAGE_SIZE);
    }

    private void openInput() {
        OperationTextMsgDialog dialog = new OperationTextMsgDialog(getContext(),
                com.selveno.newcircle.R.style.operation_text_msg_style);
        dialog.setmOnTextSendListener(new OperationTextMsgDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg) {
                // The listener may have been cleared by setCommentListener(null) while the dialog
                // was open.
                if (commentListener != null) {
                    commentListener.onComment(msg);
                }
            }

            @Override
            public void dismiss(String msg) {
            }
        });
        // The dialog opens with empty text and the keyboard as its input.
        dialog.showInput("", OperationTextMsgDialog.TYPE_KEYBOARD);
    }
}
