/*
 * Shows a bottom sheet that lists a circle's activities and reports the tapped one to a listener,
 * then closes. Activities load from the server 20 at a time as the user scrolls to the end. show
 * builds a fresh view on each call, clears the shared list, resets paging and loads page 1. The
 * scroll callback then calls loadActivities for later pages. The list, page counter and loading
 * flag are instance state shared by the scroll callback and the network callbacks. Register a
 * listener with setOnItemClickListener before the user taps: with no listener, a tap neither
 * reports nor closes the sheet.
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
import com.selveno.newcircle.adapter.two.ChooseActivityListAdapter;
import com.selveno.newcircle.bean.CircleActivity;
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

public class ChooseActivityDialog {

    /**
     * Creates the shared instance the first time getInstance touches this class. JVM class
     * initialization makes sure it is built only once.
     */
    private abstract static class InstanceHolder {
        private static final ChooseActivityDialog instance = new ChooseActivityDialog();
    }

    public static ChooseActivityDialog getInstance() {
        return InstanceHolder.instance;
    }

    public ChooseActivityDialog() {
    }

    private ActivityClickListener listener;
    private RecyclerView recyclerView;
    private NestedScrollView scrollView;
    private ChooseActivityListAdapter adapter;
    private RecyclerViewFootView footView;
    /**
     * Each new adapter is handed this same list object, so the list is changed in place and never
     * reassigned.
     */
    private List<CircleActivity> activities = new ArrayList<>();
    /**
     * This is the next page to request. It starts at 1 and advances only after a non-empty page
     * arrives.
     */
    private int page = 1;
    private final int pageSize = 20;
    /**
     * This flag is true while a request is in flight, so repeated scroll events at the bottom do
     * not start overlapping requests. onFinish clears it.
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

    public void show(@NonNull Context context, @NonNull BaseActivity activity, String circleId) {
        // Closes any sheet left from an earlier call before a new view is built.
        dismiss();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_activity, null);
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
        // The list is emptied before the new adapter is created, so a reopened sheet starts blank
        // instead of showing entries from its last use.
        activities.clear();
        adapter = new ChooseActivityListAdapter(context, activities);
        adapter.setOnItemClickListener(new ChooseActivityListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(CircleActivity activity) {
                if (listener != null) {
                    listener.onActivityClick(activity);
                    dismiss();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        scrollView = view.findViewById(R.id.nsv);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                loadMoreOnScroll(context, activity, circleId, v, scrollX, scrollY, oldScrollX, oldScrollY);
            }
        });
        footView = view.findViewById(R.id.foot_view);
        setupBottomSheet(dialog);
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Paging and the in-flight flag are reset just before the first request, so each show asks
        // for page 1 even if an earlier sheet left them advanced or set.
        page = 1;
        loading = false;
        loadActivities(context, activity, true, circleId);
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
     * Starts a load only when the content's bottom edge exactly equals the view height plus the
     * scroll offset. For example, with content bottom 2000 and height 800, scrollY 1200 triggers a
     * load and scrollY 1199 does not. The next check skips the load if a request is already
     * running or the footer has been marked as the end.
     */
    private void loadMoreOnScroll(@NonNull Context context, @NonNull BaseActivity activity, String circleId, NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View contentView = v.getChildAt(0);
        if (contentView.getBottom() == (v.getHeight() + scrollY)) {
            if (!loading && !footView.isEnd()) {
                loadActivities(context, activity, false, circleId);
            }
        }
    }

    /**
     * Requests the current page for the given circle on an I/O thread and handles the result on
     * the main thread. The subscription is tied to the host activity's lifecycle. isReload decides
     * whether the results replace the list or are appended to it.
     */
    private void loadActivities(@NonNull Context context, @NonNull BaseActivity activity, boolean isReload, String circleId) {
        loading = true;
        ApiClient.getInstance(context).getRetrofit()
                .create(CircleApi.class)
                .getActivityList(circleId, "", page, pageSize)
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
                        List<CircleActivity> dataList = ((PageItem<CircleActivity>) result.getData()).getRecords();
                        if (isReload) {
                            activities.clear();
                            activities.addAll(dataList);
                            adapter.notifyDataSetChanged();
                        } else {
                            activities.addAll(dataList);
                            adapter.notifyDataSetChanged();
                        }
                        // An empty page leaves the counter where it is, so the next load asks for
                        // the same page again.
                        if (!dataList.isEmpty()) {
                            page++;
                        }
                        // A short page marks the end of the data. For example, with pageSize 20 a
                        // page of 7 records calls showEnd, and loadMoreOnScroll then stops loading
                        // through its isEnd check.
                        if (dataList.size() < pageSize) {
                            footView.showEnd();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loading = false;
                    }

                });
    }

    public interface ActivityClickListener {
        void onActivityClick(CircleActivity activity);
    }

    /**
     * The instance is shared, so the listener stays registered across later show calls until it is
     * replaced.
     */
    public void setOnItemClickListener(ActivityClickListener listener) {
        this.listener = listener;
    }

}
