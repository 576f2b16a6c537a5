/*
 * A single shared instance keeps at most one shop dialog. openShop first closes any earlier dialog
 * through release, then subscribes a BasePresenter to the product request and builds the dialog
 * when the result arrives. The dialog field is the only shared state, so release both dismisses
 * and forgets it.
 */
package shop;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.lifecycle.LifecycleOwner;

import app.live.LiveApi;
import base.BasePresenter;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import network.ApiClient;

/**
 * The shop of a live room: openShop loads the products of the activity
 * (shopclient/api/shopProduct/listByActivityId) and shows how many there are in a dialog;
 * release closes it when the room goes away.
 */
public class ShopManager {
    private static final ShopManager INSTANCE = new ShopManager();
    private AlertDialog dialog;

    public static ShopManager getInstance() {
        return INSTANCE;
    }

    public void openShop(Activity activity, LifecycleOwner owner, String activityId) {
        release();
        BasePresenter loader = new BasePresenter(activity, owner) {
            @Override
            public void onResult(Result result) {
                // The answer can arrive after the screen has begun closing; no dialog is shown
                // then.
                if (activity.isFinishing()) {
                    return;
                }
                // A null code, another code, or data that is not a PageItem leaves total at 0 and
                // shows 暂无商品; code 200 with a total of 3 shows 共3件商品.
                int total = 0;
                if (result.getCode() != null && result.getCode().intValue() == 200 && result.getData() instanceof PageItem) {
                    total = ((PageItem<?>) result.getData()).getTotal();
                }
                dialog = new AlertDialog.Builder(activity)
                        .setTitle("商品")
                        .setMessage(total > 0 ? "共" + total + "件商品" : "暂无商品")
                        .setPositiveButton("关闭", null)
                        .show();
            }
        };
        // Only page 1 with 20 items is asked for; the dialog uses the page's total.
        loader.subscribe(ApiClient.getInstance(activity).getRetrofit().create(LiveApi.class)
                .getShopProducts(activityId, 1, 20));
    }

    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
