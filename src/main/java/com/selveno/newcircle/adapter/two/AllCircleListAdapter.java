/*
 * Shows a list of circles, each row with an icon, name, description and a join/leave button, and
 * opens the circle's detail screen when the row is tapped. Binding reads the AllCircleList at the
 * row's position and styles the button from its joined flag. Tapping the button sends a join or
 * quit request through CircleApi, run on the IO scheduler and observed on the main thread. When
 * the reply code is 200, the handler flips the item's joined flag in place and calls
 * notifyItemChanged, so the row rebinds with the new label; any other code shows the server
 * message as a toast.
 */
package com.selveno.newcircle.adapter.two;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.activity.two.CircleDetailsActivity;
import com.selveno.newcircle.bean.AllCircleList;
import com.selveno.newcircle.entity.CircleDetailData;
import com.selveno.newcircle.entity.JoinCircleParam;

import app.circle3.CircleApi;
import app.glide.ImageLoader;
import background.IoSchedulers;
import mainthread.MainSchedulers;
import app.toast.ToastUtil;

import java.util.List;

import network.ApiClient;
import network.ApiObserver;

public class AllCircleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    /**
     * Every element must be an AllCircleList, because onBindViewHolder casts to that type; an
     * element of another type throws ClassCastException when its row is bound.
     */
    public List items;

    public AllCircleListAdapter(Context context, List list) {
        this.items = list;
        this.context = context;
    }

    /**
     * Returns the row layout id as the view type for every position, so onCreateViewHolder can
     * inflate it straight from viewType; the position argument is ignored and all rows share one
     * type.
     */
    @Override
    public int getItemViewType(int viewType) {
        return R.layout.item_all_circle_list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is the layout id from getItemViewType; attachToRoot is false because
        // RecyclerView attaches the row itself.
        return new CircleViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i) {
        CircleViewHolder holder = (CircleViewHolder) viewholder;
        final AllCircleList circle = (AllCircleList) items.get(i);
        // The position is captured at bind time and handed to the request methods, which pass it
        // to notifyItemChanged once the reply arrives.
        final int position = i;
        ImageLoader.loadPlaceholder(context, circle.getIcon(), holder.coverImage, com.selveno.bdbase.R.mipmap.pic_loading);
        holder.nameView.setText(circle.getName());
        holder.descView.setText(circle.getDescribes());
        // A joined value of 0 means not joined; any other value shows the joined style. Both
        // branches set text, colour and background, so a recycled holder never keeps the previous
        // row's look.
        if(circle.getJoined() == 0){
            holder.stateView.setText("加入");
            holder.stateView.setTextColor(Color.parseColor("#E13844"));
            holder.stateView.setBackgroundResource(R.drawable.shape_no_join);
        } else {
            holder.stateView.setText("已加入");
            holder.stateView.setTextColor(Color.parseColor("#A4AFC2"));
            holder.stateView.setBackgroundResource(R.drawable.shape_join);
        }
        holder.stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getJoined is read when the button is clicked, not when the row is bound, so the
                // choice always follows the item's current flag.
                if (circle.getJoined() == 0) {
                    joinCircle(position, circle);
                } else {
                    quitCircle(position, circle);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives only the circle id, wrapped in a CircleDetailData
                // under the extra key "data".
                CircleDetailData data = new CircleDetailData();
                data.setCircleId(circle.getId());
                context.startActivity(new Intent(context, CircleDetailsActivity.class).putExtra("data", data));
            }
        });
    }

    //退圈
    public final void quitCircle(int position, AllCircleList circle) {
        // Builds the CircleApi service from the shared Retrofit client and runs the quit request
        // on the IO scheduler. The reply is delivered on the main thread so handleQuitResult can
        // update the adapter; onFinish does nothing.
        ApiClient.getInstance(context).getRetrofit().create(CircleApi.class).quitCircle(circle.getId())
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
            @Override
            public void onSuccess(Object o) {
                handleQuitResult((Result) o, position, circle);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void handleQuitResult(Result result, int position, AllCircleList circle) {
        int code = result.getCode();
        // Only code 200 counts as success; the item is changed in memory without reloading the
        // list. The payload 0 is ignored by the two-argument onBindViewHolder, so the whole row
        // rebinds.
        if (code == 200) {
            circle.setJoined(0);
            notifyItemChanged(position, 0);
        } else {
            ToastUtil.show(result.getMsg());
        }
    }

    //加入圈子
    public final void joinCircle(int position, AllCircleList circle) {
        // Joining sends a JoinCircleParam body that carries only the circle id, while quitting
        // passes the id directly.
        JoinCircleParam param = new JoinCircleParam();
        param.setCircleId(circle.getId());
        ApiClient.getInstance(context).getRetrofit().create(CircleApi.class).joinCircle(param)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
            @Override
            public void onSuccess(Object o) {
                handleJoinResult((Result) o, position, circle);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void handleJoinResult(Result result, int position, AllCircleList circle){
        int code = result.getCode();
        // On success the flag becomes 1, so the button shows the joined style after the rebind.
        if (code == 200) {
            circle.setJoined(1);
            notifyItemChanged(position, 0);
        } else {
            ToastUtil.show(result.getMsg());
        }
    }

    public int getItemCount() {
        // There is no null check here, so items must be non-null from construction on.
        return items.size();
    }
    /**
     * Looks up the four row views once per inflated row, so binding does not search the view tree
     * again.
     */
    public static class CircleViewHolder extends RecyclerView.ViewHolder {
        public CornerImageView coverImage;
        public TextView stateView;
        public TextView nameView;
        public TextView descView;

        public CircleViewHolder(View itemView) {
            super(itemView);
            coverImage = (CornerImageView) itemView.findViewById(R.id.iv_cover);
            stateView = (TextView) itemView.findViewById(R.id.tv_state);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
        }
    }
}
