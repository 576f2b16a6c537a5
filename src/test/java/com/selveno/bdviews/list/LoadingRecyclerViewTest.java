/*
 * Drives LoadingRecyclerView's paging by scrolling a 500 by 1000 px list of 100 px rows. The load
 * listener counts each request in asked and answers with accept. The state passed to
 * setCanLoadMore decides whether reaching the end asks again. A page always goes in as LOAD_RESET,
 * then the rows, then the state under test, followed by a manual layout, because nothing lays the
 * view out in the test. The tests cover one request per page, a retry after a refusal, no requests
 * after LOAD_END or LOAD_RESET, and a footer placed after the caller's rows.
 */
package com.selveno.bdviews.list;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.screen.ThemeConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Paging as the list screens use it: setup, setLoadListener, then setCanLoadMore after each page. */
@RunWith(RobolectricTestRunner.class)
public class LoadingRecyclerViewTest {
    private LoadingRecyclerView list;
    private Rows rows;
    /**
     * Number of times the load listener was called, starting at 0 for each test.
     */
    private int asked;
    /**
     * What the listener returns; setting it to false makes the list see each request as refused.
     */
    private boolean accept = true;

    /** Rows of 100 px, as many as count says. */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The current row count; only addPage changes it, so the list is told of every insertion.
         */
        int count;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }

        /**
         * Appends n rows and reports them as inserted at the old end: from 20 rows, addPage(20)
         * makes 40 and inserts positions 20 to 39.
         */
        void addPage(int n) {
            count += n;
            notifyItemRangeInserted(count - n, n);
        }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new LoadingRecyclerView(activity);
        rows = new Rows();
        list.setup(new LinearLayoutManager(activity), rows);
        // Reads accept on each call, so a test can change it before scrolling.
        list.setLoadListener(() -> {
            asked++;
            return accept;
        });
        FrameLayout root = new FrameLayout(activity);
        // A fixed 500 by 1000 size inside the content view, so the list is attached to a window.
        root.addView(list, new FrameLayout.LayoutParams(500, 1000));
        activity.setContentView(root);
    }

    /**
     * Measures and lays out at exactly the container's size, so rows are bound and the end check
     * sees real positions.
     */
    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 1000);
    }

    /** A first page of 20 rows (2000 px) in a 1000 px list. */
    private void firstPage(int state) {
        // Each page goes in between a LOAD_RESET and the state under test.
        list.setCanLoadMore(LoadingRecyclerView.LOAD_RESET);
        rows.addPage(20);
        list.setCanLoadMore(state);
        layout();
    }

    private void scrollToEnd() {
        // Scrolls far past the 2000 px of rows; RecyclerView stops at the last row.
        list.scrollBy(0, 100_000);
        layout();
    }

    @Test
    public void reachingTheLastRowAsksOnceForTheNextPageUntilThePageReports() {
        firstPage(LoadingRecyclerView.LOAD_MORE);
        // Ten rows fill the 1000 px, so the last of 20 rows stays off screen.
        assertEquals("the first screen does not reach the end", 0, asked);

        scrollToEnd();
        assertEquals(1, asked);
        // A small scroll back and forth reaches the end again without a new page having arrived.
        list.scrollBy(0, -50);
        list.scrollBy(0, 50);
        assertEquals("no second request while the page is on its way", 1, asked);

        // Answers the request with 20 more rows and LOAD_MORE, after which the end of 40 rows may
        // ask once more.
        rows.addPage(20);
        list.setCanLoadMore(LoadingRecyclerView.LOAD_MORE);
        layout();
        scrollToEnd();
        assertEquals(2, asked);
    }

    @Test
    public void aRefusedRequestIsAskedAgainOnTheNextScroll() {
        accept = false;
        firstPage(LoadingRecyclerView.LOAD_MORE);
        scrollToEnd();
        int before = asked;
        // A refused request may be repeated during layout passes, so only a positive count is
        // required here.
        assertTrue(before > 0);
        list.scrollBy(0, -20);
        // With requests refused, each scroll asks again, and here one scroll adds one request.
        assertEquals(before + 1, asked);
    }

    @Test
    public void afterTheLastPageOrARestartNothingIsAsked() {
        firstPage(LoadingRecyclerView.LOAD_END);
        scrollToEnd();
        assertEquals(0, asked);

        // LOAD_RESET also stops requests, even with the list at its end.
        list.setCanLoadMore(LoadingRecyclerView.LOAD_RESET);
        list.scrollBy(0, -50);
        list.scrollBy(0, 50);
        assertEquals(0, asked);
    }

    @Test
    public void theFooterUnderTheRowsShowsTheEndMessageAfterTheLastPage() {
        firstPage(LoadingRecyclerView.LOAD_END);
        scrollToEnd();
        // Position 20 is the first past the caller's 20 rows, which is where the list puts its
        // footer.
        RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(20);
        assertNotNull(footer);
        // Child 1 of the footer's layout is the view that holds the message text.
        TextView text = (TextView) ((ViewGroup) footer.itemView).getChildAt(1);
        assertEquals(ThemeConfig.getInstance().getDefaultLoadEndMessage(), text.getText().toString());
        assertEquals("the caller's rows keep their positions", "row 19",
                ((TextView) list.findViewHolderForAdapterPosition(19).itemView).getText().toString());
    }
}
