/*
 * Wraps the caller's adapter in FooterAdapter, which appends one footer row and forwards data
 * changes and view callbacks to the inner adapter. Every scroll runs checkLoadMore. When loadState
 * is LOAD_MORE and no page is pending, it compares the last visible position with the last inner
 * row and may call onLoadMore. waitingForPage blocks further requests until setCanLoadMore clears
 * it and rebinds the footer. Linear, grid and staggered layout managers each get their own
 * position and span handling.
 */
package com.selveno.bdviews.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selveno.bdviews.R;

import java.util.Collections;
import java.util.List;

import app.screen.ThemeConfig;

/**
 * Paged list. setup puts a footer row under the caller's adapter; when the last row comes into
 * view and the list may load more, it asks the LoadListener for the next page. The page
 * handler then reports with setCanLoadMore whether more pages follow:
 * LOAD_RESET - the list starts over (refresh): no footer, nothing is asked until a page reports;
 * LOAD_MORE  - more pages follow: the footer shows the loading line and the end asks again;
 * LOAD_END   - all is loaded: the footer shows ThemeConfig's end message.
 */
public class LoadingRecyclerView extends RecyclerView {
    public static final int LOAD_RESET = 0;
    public static final int LOAD_MORE = 1;
    public static final int LOAD_END = 2;

    /**
     * The inner adapter must not use this view type, or its rows would be treated as the footer.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    public interface LoadListener {
        /** Starts loading the next page; false when no request was started (one still runs). */
        boolean onLoadMore();
    }

    /**
     * Starting at LOAD_RESET means no request is made until the first setCanLoadMore(LOAD_MORE),
     * and the footer starts with height 0.
     */
    private int loadState = LOAD_RESET;
    /** A page the listener accepted is on its way; no new request until setCanLoadMore. */
    private boolean waitingForPage;
    private LoadListener loadListener;
    private FooterAdapter footerAdapter;

    public LoadingRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public LoadingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // RecyclerView also calls onScrolled with dx and dy of 0 when a layout changes the visible
        // range. That lets a first page shorter than the screen still trigger a load.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    /** Sets the layout manager and shows adapter's rows followed by the footer row. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setup(LayoutManager layoutManager, Adapter adapter) {
        // The layout manager must be set before setAdapter. Attaching the adapter calls
        // onAttachedToRecyclerView, which only wraps a GridLayoutManager's span lookup if the
        // manager is already there.
        setLayoutManager(layoutManager);
        // Each call creates a new wrapper and registers another observer on the given adapter.
        footerAdapter = new FooterAdapter(adapter);
        setAdapter(footerAdapter);
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /** Reports the state after a page (LOAD_MORE, LOAD_END) or a restart (LOAD_RESET). */
    public void setCanLoadMore(int state) {
        loadState = state;
        // Clearing the flag here is the only way to allow a new request after onLoadMore returned
        // true.
        waitingForPage = false;
        if (footerAdapter != null) {
            // The footer is always the last position. Passing a payload makes RecyclerView rebind
            // the existing footer holder, and the footer bind ignores the payload and reruns
            // bindFooter.
            footerAdapter.notifyItemChanged(footerAdapter.getItemCount() - 1, "state");
        }
    }

    public int getLoadState() {
        return loadState;
    }

    /** Asks the listener for the next page when more may follow and the last row is in view. */
    void checkLoadMore() {
        // Every condition must hold: state LOAD_MORE, no page pending, a listener, and setup
        // already called.
        if (loadState != LOAD_MORE || waitingForPage || loadListener == null || footerAdapter == null) {
            return;
        }
        // The target is the last caller row, not the footer. For example, with 20 inner rows
        // lastRow is 19, so seeing position 19 or the footer at 20 triggers a request. With no
        // inner rows, lastRow is -1, so even NO_POSITION (-1) qualifies.
        int lastRow = footerAdapter.inner.getItemCount() - 1;
        if (lastVisiblePosition() >= lastRow) {
            // Storing the result means a false return leaves waitingForPage false, so the next
            // scroll asks again.
            waitingForPage = loadListener.onLoadMore();
        }
    }

    private int lastVisiblePosition() {
        LayoutManager lm = getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids also take this branch.
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            int last = NO_POSITION;
            // Passing null lets the manager allocate one slot per span. The maximum is taken
            // because each column ends at a different position.
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
            return last;
        }
        // For other managers, no position is known. The list reports the bottom as MAX_VALUE once
        // it cannot scroll further down, and NO_POSITION otherwise.
        return canScrollVertically(1) ? NO_POSITION : Integer.MAX_VALUE;
    }

    private View createFooterView(ViewGroup parent) {
        Context context = parent.getContext();
        // Child 0 is the progress bar and child 1 is the text; bindFooter relies on this order.
        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        // The same padding is used above and below the footer, and half of it separates the text
        // from the spinner. For example, 36px gives an 18px gap.
        int pad = getResources().getDimensionPixelSize(R.dimen.dp12);
        footer.setPadding(0, pad, 0, pad);
        int size = getResources().getDimensionPixelSize(R.dimen.dp20);
        footer.addView(new ProgressBar(context), new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setTextColor(getResources().getColor(R.color.gray_9, null));
        text.setPadding(pad / 2, 0, 0, 0);
        footer.addView(text);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return footer;
    }

    private void bindFooter(View footer) {
        ViewGroup row = (ViewGroup) footer;
        // The spinner shows only while more pages follow. LOAD_END shows the end message alone.
        row.getChildAt(0).setVisibility(loadState == LOAD_MORE ? VISIBLE : GONE);
        ((TextView) row.getChildAt(1)).setText(loadState == LOAD_END
                ? ThemeConfig.getInstance().getDefaultLoadEndMessage() : "正在加载...");
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) footer.getLayoutParams();
        // At LOAD_RESET the row collapses to height 0 instead of being removed, so the item count
        // stays inner+1 and no positions shift.
        lp.height = loadState == LOAD_RESET ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** The caller's adapter plus one footer row; every change of the caller's rows is passed on. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private final class FooterAdapter extends Adapter<ViewHolder> {
        // Raw type because the caller's holder type is unknown. Its holders pass through this
        // adapter unchanged.
        final Adapter inner;

        FooterAdapter(Adapter inner) {
            this.inner = inner;
            // This copies the inner setting once. It must happen before any observer is attached,
            // since RecyclerView rejects the change after that.
            setHasStableIds(inner.hasStableIds());
            // Positions are forwarded unchanged because inner rows keep their indices and the
            // footer always follows them.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    for (int i = 0; i < itemCount; i++) {
                        notifyItemMoved(fromPosition + i, toPosition + i);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The footer is counted in every state, even with an empty inner adapter.
            return inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // A position equal to the inner count is the footer. With 20 inner rows, position 20
            // is the footer.
            return position == inner.getItemCount() ? TYPE_FOOTER : inner.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            // With stable ids, the inner adapter must not use Long.MIN_VALUE as an id.
            return position == inner.getItemCount() ? Long.MIN_VALUE : inner.getItemId(position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                // The empty anonymous subclass is needed because ViewHolder is abstract.
                return new ViewHolder(createFooterView(parent)) { };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Routing through the payload version keeps the footer check in one place.
            onBindViewHolder(holder, position, Collections.emptyList());
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position,
                                     @NonNull List<Object> payloads) {
            // The check uses the holder's view type rather than its position, so a footer holder
            // is never handed to the inner adapter.
            if (holder.getItemViewType() == TYPE_FOOTER) {
                bindFooter(holder.itemView);
            } else {
                inner.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (holder.getItemViewType() != TYPE_FOOTER) inner.onViewRecycled(holder);
        }

        @Override
        public boolean onFailedToRecycleView(@NonNull ViewHolder holder) {
            // Footer holders never reach the inner adapter and report false.
            return holder.getItemViewType() != TYPE_FOOTER && inner.onFailedToRecycleView(holder);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            if (holder.getItemViewType() == TYPE_FOOTER) {
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                // Under a staggered grid the footer spans all columns instead of sitting in one.
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
            } else {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (holder.getItemViewType() != TYPE_FOOTER) inner.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
            LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof GridLayoutManager) {
                GridLayoutManager grid = (GridLayoutManager) lm;
                // The previous lookup is kept so caller rows keep their spans, and the footer
                // takes the full span count. With span count 3 and 10 inner rows, position 10 gets
                // 3.
                GridLayoutManager.SpanSizeLookup rows = grid.getSpanSizeLookup();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return position == inner.getItemCount()
                                ? grid.getSpanCount() : rows.getSpanSize(position);
                    }
                });
            }
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
