/*
 * Shows a bottom sheet listing the circles the user has joined and reports the tapped circle to a
 * listener, then closes. Circles are fetched from the server in pages of 20 as the user scrolls to
 * the bottom, or while the rows kept so far do not fill the view. Each page is filtered on the
 * client, and only circles with a joined flag other than "0" are kept. show builds a fresh view,
 * clears the shared list, resets paging and loads page 1. The scroll callback, and the same check
 * after each page is laid out, then call loadCircles for later pages. The list, page counter and
 * loading flag are instance state shared by the scroll callback and the network callbacks.
 */
package app.circle.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.newcircle.R;
import com.selveno.newcircle.adapter.two.ChooseCircleListAdapter;
import com.selveno.newcircle.entity.CircleDetail;
import com.selveno.newcircle.view.RecyclerViewFootView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import network.ApiClient;
import network.ApiObserver;
import mainthread.MainSchedulers;
import background.IoSchedulers;
import app.circle3.CircleApi;
import app.toast.ToastUtil;
import reactive.AutoDisposeConverters;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

public class ChooseCircleDialog {

    /**
     * Creates the shared instance the first time getInstance touches this class. JVM class
     * initialization makes sure it is built only once.
     */
    private abstract static class InstanceHolder {
        private static final ChooseCircleDialog instance = new ChooseCircleDialog();
    }

    public static ChooseCircleDialog getInstance() {
        return InstanceHolder.instance;
    }

    public ChooseCircleDialog() {
    }

    private CircleClickListener listener;
    private RecyclerView recyclerView;
    private NestedScrollView scrollView;
    private ChooseCircleListAdapter adapter;
    private RecyclerViewFootView footView;
    /**
     * Each new adapter is handed this same list object, so it is changed in place and never
     * reassigned.
     */
    private List<CircleDetail> circles = new ArrayList<>();
    /**
     * This is the next server page to request. It counts pages of unfiltered circles, not the rows
     * shown.
     */
    private int page = 1;
    private final int pageSize = 20;
    /**
     * This flag is true while a request is in flight, so repeated bottom-of-scroll events do not
     * overlap requests. onFinish clears it.
     */
    private boolean loading = false;

    private BottomSheetDialog dialog;

    /**
     * The reference is cleared only when the dialog was still showing. A sheet closed by back or
     * by an outside touch keeps its reference until the next show.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void show(@NonNull Context context, @NonNull BaseActivity activity) {
        dismiss();
        //加载已加入的圈子
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_circle, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.BottomSheetDialog);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog = dialog;
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView = view.findViewById(R.id.rv_select_circle);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The list is cleared before the new adapter is built, so a reopened sheet does not show
        // circles from its last use.
        circles.clear();
        adapter = new ChooseCircleListAdapter(context, circles);
        adapter.setOnItemClickListener(new ChooseCircleListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(CircleDetail circle) {
                if (listener != null) {
                    listener.onCircleClick(circle);
                    dismiss();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        scrollView = view.findViewById(R.id.nsv);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                loadMoreOnScroll(context, activity, v, scrollX, scrollY, oldScrollX, oldScrollY);
            }
        });
        footView = view.findViewById(R.id.foot_view);
        setupBottomSheet(dialog);
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Paging and the in-flight flag are reset just before the first request, so each show asks
        // for page 1.
        page = 1;
        loading = false;
        loadCircles(context, activity, true);
    }

    /**
     * Keeps the sheet fully expanded and stops it from being dragged or hidden. It then closes
     * only through the close button, a selection, back, or a touch outside.
     */
    private void setupBottomSheet(BottomSheetDialog dialog) {
        View bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
            // 禁用拖动
            behavior.setDraggable(false);
            behavior.setHideable(false); // 防止BottomSheet被隐藏
            behavior.setFitToContents(true); // 根据内容适应大小
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED); // 确保BottomSheet处于展开状态
        }
    }

    /**
     * Starts a load only when scrolled to the end, that is, when the content's bottom is at most
     * the view height plus scrollY. For example, bottom 1500 with height 900 triggers at scrollY
     * 600, and content shorter than the view triggers at once. The next check skips the load if a
     * request is running or the footer shows the end.
     */
    private void loadMoreOnScroll(@NonNull Context context, @NonNull BaseActivity activity, NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View contentView = v.getChildAt(0);
        if (contentView.getBottom() <= (v.getHeight() + scrollY)) {
            if (!loading && !footView.isEnd()) {
                loadCircles(context, activity, false);
            }
        }
    }

    /**
     * Requests the current page on an I/O thread and handles it on the main thread, with disposal
     * tied to the host activity's lifecycle. isReload decides whether the results replace the list
     * or are appended to it.
     */
    private void loadCircles(@NonNull Context context, @NonNull BaseActivity activity, boolean isReload) {
        loading = true;
        ApiClient.getInstance(context).getRetrofit()
                .create(CircleApi.class)
                .getCircleList("", page, pageSize)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(activity)))
                .subscribe(new ApiObserver<Result>(context) {

                    @Override
                    public void onSuccess(Result result) {
                        // When the code is not 200, the server message is shown and the list and
                        // page counter are left unchanged.
                        if (result.getCode().intValue() != 200) {
                            ToastUtil.show(result.getMsg());
                            return;
                        }
                        List<CircleDetail> dataList = ((PageItem<CircleDetail>) result.getData()).getRecords();
                        // Only joined circles reach the adapter. A circle whose joined value is
                        // null or "0" is dropped.
                        List<CircleDetail> joinedList = new ArrayList<>();
                        for (CircleDetail circleDetail : dataList) {
                            if (circleDetail.getJoined() != null && !circleDetail.getJoined().equals("0")) {
                                joinedList.add(circleDetail);
                            }
                        }
                        if (isReload) {
                            circles.clear();
                            circles.addAll(joinedList);
                            adapter.notifyDataSetChanged();
                        } else {
                            circles.addAll(joinedList);
                            adapter.notifyDataSetChanged();
                        }
                        // The page advance and the end check below use the unfiltered count. For
                        // example, a full page of 20 with 5 joined circles adds 5 rows, moves to
                        // the next page, and does not mark the end.
                        if (!dataList.isEmpty()) {
                            page++;
                        }
                        // A server page shorter than 20 marks the end, however many of its circles
                        // were kept.
                        if (dataList.size() < pageSize) {
                            footView.showEnd();
                        }
                        // 内容不足一屏时无法滚动到底，布局后（onFinish 已清除 loading）接着加载下一页
                        scrollView.post(() -> loadMoreOnScroll(context, activity, scrollView, 0, scrollView.getScrollY(), 0, 0));
                    }

                    @Override
                    public void onFinish() {
                        loading = false;
                    }

                });
    }

    public interface CircleClickListener {
        void onCircleClick(CircleDetail circle);
    }

    /**
     * The instance is shared, so the listener stays registered across later show calls until it is
     * replaced.
     */
    public void setOnItemClickListener(CircleClickListener listener) {
        this.listener = listener;
    }

}
