/*
 * Shows a bottom sheet listing the goods of the current user's shop and reports the tapped item to
 * a listener, then closes. Loading takes two steps. loadUserShop first fetches the logged-in
 * user's circle role to find a shop id, stores it in shopId, and then calls loadGoods with it. The
 * goods request has no paging. After any successful response the footer is marked as ended, and
 * that stops further scroll loads. If no user is saved or the user is not logged in, no request is
 * made and the sheet stays empty.
 */
package app.circle.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.data.ConnectorDataUtil;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.newcircle.R;
import com.selveno.newcircle.adapter.two.ChooseGoodListAdapter;
import com.selveno.newcircle.bean.Goods;
import com.selveno.newcircle.bean.UserCircleRole;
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

public class ChooseGoodDialog {

    /**
     * Creates the shared instance the first time getInstance touches this class. JVM class
     * initialization makes sure it is built only once.
     */
    private abstract static class InstanceHolder {
        private static final ChooseGoodDialog instance = new ChooseGoodDialog();
    }

    public static ChooseGoodDialog getInstance() {
        return InstanceHolder.instance;
    }

    public ChooseGoodDialog() {
    }

    private GoodClickListener listener;
    private RecyclerView recyclerView;
    /**
     * Set by the role lookup and reused by scroll-triggered loads. It keeps its value from an
     * earlier show until a new lookup replaces it.
     */
    private String shopId;
    private NestedScrollView scrollView;
    private ChooseGoodListAdapter adapter;
    private RecyclerViewFootView footView;
    /**
     * Each new adapter is handed this same list object, so it is changed in place and never
     * reassigned.
     */
    private List<Goods> goods = new ArrayList<>();
    /**
     * This flag is true while a goods request is in flight. The role lookup never sets it.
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

    public void show(@NonNull Context context, @NonNull BaseActivity activity, String activityId) {
        dismiss();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_good, null);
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
        // The list is cleared before the new adapter is built. That is why the first loadGoods
        // call can append instead of reloading and still show only fresh results.
        goods.clear();
        adapter = new ChooseGoodListAdapter(context, goods);
        adapter.setOnItemClickListener(new ChooseGoodListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(Goods good) {
                if (listener != null) {
                    listener.onGoodClick(good);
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
        // The flag is reset before the lookup begins, so a flag left set by an earlier sheet does
        // not block scroll loads.
        loading = false;
        loadUserShop(context, activity);
    }

    private void loadUserShop(@NonNull Context context, @NonNull BaseActivity activity) {
        // Looks up the user's shop first, then loads its goods
        User user = UserSave.getUser(activity);
        // Both a saved user and a logged-in state are needed. Otherwise the method returns without
        // a request or a message.
        if (user != null && ConnectorDataUtil.isLoggedIn(activity)) {
            final BottomSheetDialog requestDialog = dialog;
            ApiClient.getInstance(context).getRetrofit()
                    .create(CircleApi.class)
                    .getUserCircleRole(user.getId())
                    .subscribeOn(IoSchedulers.io())
                    .observeOn(MainSchedulers.mainThread())
                    .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(activity)))
                    .subscribe(new ApiObserver<Result>(context) {

                        // The lookup leaves the loading flag alone, so it has nothing to clear
                        // here.
                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onSuccess(Result result) {
                            // A lookup for a sheet that has since been replaced loads nothing.
                            if (requestDialog != ChooseGoodDialog.this.dialog) {
                                return;
                            }
                            // When the code is not 200, the server message is shown and no goods
                            // are requested.
                            if (result.getCode().intValue() != 200) {
                                ToastUtil.show(result.getMsg());
                                return;
                            }
                            UserCircleRole userCircleRole = (UserCircleRole) result.getData();
                            // An empty shop id shows a message and stops. shopId keeps whatever
                            // value it had before.
                            if (TextUtils.isEmpty(userCircleRole.getShopId())) {
                                ToastUtil.show("商品id为空");
                                return;
                            }
                            shopId = userCircleRole.getShopId();
                            // The first goods load appends instead of reloading. The list was
                            // already emptied in show, so the result is the same.
                            loadGoods(context, activity, userCircleRole.getShopId(), false);
                        }

                    });
        }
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
     * Reloads goods only when scrolled exactly to the end, with no request running and the footer
     * not yet ended. In practice this only runs after a failed goods response, because a
     * successful one ends the footer.
     */
    private void loadMoreOnScroll(@NonNull Context context, @NonNull BaseActivity activity, NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View contentView = v.getChildAt(0);
        if (contentView.getBottom() == (v.getHeight() + scrollY)) {
            if (!loading && !footView.isEnd()) {
                loadGoods(context, activity, shopId, false);
            }
        }
    }

    /**
     * Requests every good for the shop on an I/O thread and handles the result on the main thread,
     * with disposal tied to the host activity's lifecycle. isReload decides whether the results
     * replace the list or are appended to it.
     */
    private void loadGoods(@NonNull Context context, @NonNull BaseActivity activity, String shopId, boolean isReload) {
        loading = true;
        final BottomSheetDialog requestDialog = dialog;
        ApiClient.getInstance(context).getRetrofit()
                .create(CircleApi.class)
                .getGoodsList(shopId)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(activity)))
                .subscribe(new ApiObserver<Result>(context) {

                    @Override
                    public void onSuccess(Result result) {
                        // A response for a sheet that has since been replaced is ignored.
                        if (requestDialog != ChooseGoodDialog.this.dialog) {
                            return;
                        }
                        // When the code is not 200, the server message is shown and the list and
                        // footer are left unchanged, so a later scroll may retry.
                        if (result.getCode().intValue() != 200) {
                            ToastUtil.show(result.getMsg());
                            return;
                        }
                        // The data is one plain list rather than a paged record set, so there is
                        // no page counter to advance.
                        List<Goods> dataList = (List<Goods>) result.getData();
                        if (isReload) {
                            goods.clear();
                            goods.addAll(dataList);
                            adapter.notifyDataSetChanged();
                        } else {
                            goods.addAll(dataList);
                            adapter.notifyDataSetChanged();
                        }
                        // The end is marked after every successful response because the whole list
                        // arrives at once.
                        footView.showEnd();
                    }

                    @Override
                    public void onFinish() {
                        if (requestDialog == ChooseGoodDialog.this.dialog) {
                            loading = false;
                        }
                    }

                });
    }

    public interface GoodClickListener {
        void onGoodClick(Goods good);
    }

    /**
     * The instance is shared, so the listener stays registered across later show calls until it is
     * replaced.
     */
    public void setOnItemClickListener(GoodClickListener listener) {
        this.listener = listener;
    }

}
