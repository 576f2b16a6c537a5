/*
 * Shows the money-exchange screen for points and routes its taps. initView binds the layout's
 * views into the public fields. initData then registers the activity as click listener on the back
 * button, the two detail entries and the bind entry. onClick dispatches by comparing the clicked
 * view against those fields: the detail entries open IntegralRecordActivity2 on tab 0 or 1, and
 * the bind entry starts a WxLoginRequest login. loadData shows the user's points and the sum
 * withdrawn (IntegralCountLoader) and the exchange rules (ExchangePresenter); a rule's "兑换"
 * exchanges points by it, after which the points are loaded again.
 */
package com.selveno.bdintegral.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdintegral.R;
import com.selveno.bdintegral.adapter.IntegralRecordAdapter;
import com.selveno.bdintegral.entity.ExchangeRule;
import com.selveno.bdintegral.entity.IntegralCount;

import java.util.ArrayList;
import java.util.List;

import app.toast.ToastUtil;
import callbacks.JsonCallback;
import integral.reward.ExchangePresenter;
import integral.reward.IntegralCountLoader;

import wechat.WxLoginRequest;

public class ChangeMoneyActivity extends BaseActivity implements View.OnClickListener {
    public ImageView backButton;
    public RelativeLayout pageContainer;

    public TextView scoreDetail;
    public LinearLayout scoreExchangeDetail;
    public TextView changedMoney;
    public TextView scoreCount;
    public TextView bindWx;
    public RecyclerView exchangeList;
    public final List<ExchangeRule> rules = new ArrayList<>();
    public IntegralCountLoader countLoader;
    public ExchangePresenter exchangePresenter;

    @Override
    public void initData() {
        // Relies on initView having already assigned these fields, otherwise each call would throw
        // a NullPointerException.
        backButton.setOnClickListener(this);
        scoreDetail.setOnClickListener(this);
        scoreExchangeDetail.setOnClickListener(this);
        bindWx.setOnClickListener(this);
        exchangeList.setLayoutManager(new LinearLayoutManager(this));
        exchangeList.setAdapter(new RecyclerView.Adapter<IntegralRecordAdapter.Holder>() {
            @NonNull
            @Override
            public IntegralRecordAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new IntegralRecordAdapter.Holder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_integral_record, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull IntegralRecordAdapter.Holder holder, int position) {
                ExchangeRule rule = rules.get(position);
                holder.title.setText(rule.getTitle());
                holder.time.setText(rule.getCount() + "积分");
                holder.value.setText("兑换");
                holder.value.setOnClickListener(v -> exchangePresenter.exchange(rule.getType(), rule.getCount()));
            }

            @Override
            public int getItemCount() {
                return rules.size();
            }
        });
        countLoader = new IntegralCountLoader(this, new JsonCallback() {
            @Override
            public void onObject(Object obj) {
                IntegralCount count = (IntegralCount) obj;
                scoreCount.setText(String.valueOf(count.getAll()));
                changedMoney.setText(count.getMoney());
            }

            @Override
            public void error(int errorCode, String errorMsg) {
            }

            @Override
            public void finish() {
            }
        });
        exchangePresenter = new ExchangePresenter(this, new ExchangePresenter.ExchangeCallback() {
            @Override
            public void onExchanged() {
                ToastUtil.show("兑换成功");
                countLoader.loadCounts();
            }

            @Override
            public void onRulesLoaded(List<ExchangeRule> list) {
                rules.clear();
                if (list != null) rules.addAll(list);
                exchangeList.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    @Override
    public void loadData() {
        countLoader.loadCounts();
        exchangePresenter.loadRules();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_change_money);
        backButton = findViewById(R.id.back_btn);
        pageContainer = findViewById(R.id.page_container);
        scoreDetail = findViewById(R.id.score_detail);
        scoreExchangeDetail = findViewById(R.id.score_exchange_detail);
        changedMoney = findViewById(R.id.changed_money);
        scoreCount = findViewById(R.id.score_count);
        bindWx = findViewById(R.id.bind_wx);
        exchangeList = findViewById(R.id.exchange_list);
    }

    @Override
    public void initParams() {

    }

    /**
     * Pushes the page container down by topMargin; the cast holds only while the container's
     * parent in the layout is a RelativeLayout.
     */
    @Override
    public void onStatusBarHeight(int topMargin) {
        ((RelativeLayout.LayoutParams)pageContainer.getLayoutParams()).topMargin=topMargin;
    }

    /**
     * Puts no extras on the intent, so the screen opens the same way from every caller.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ChangeMoneyActivity.class));
    }

    @Override
    public void onClick(View v) {
        // Dispatch uses reference equality with the stored views, so only the four views
        // registered in initData react, and any other view does nothing.
        if (v == backButton) {
            finish();
        } else if (v == scoreDetail) {
            // Index 0 opens the points-record tab of IntegralRecordActivity2, and 1 opens the
            // withdrawal-record tab.
            IntegralRecordActivity2.start(this, 0);
        } else if (v == scoreExchangeDetail) {
            IntegralRecordActivity2.start(this, 1);
        } else if (v == bindWx) {
            new WxLoginRequest(this).login();
        }
    }
}
