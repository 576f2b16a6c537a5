/*
 * Shows a list of circles in a RecyclerView, each row with an icon, name, description and a join
 * or quit button styled from the row's joined value. Tapping the button calls the circle API on
 * the IO scheduler, and on a 200 reply switches the entity's joined value and rebinds only that
 * row on the main thread; any other reply shows the server message as a toast. Tapping the rest of
 * the row opens CircleDetailActivity2 with a CircleDetailData holding the circle id.
 */
package com.selveno.newcircle.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.activity.CircleDetailActivity2;
import com.selveno.newcircle.entity.CircleDetail;
import com.selveno.newcircle.entity.CircleDetailData;
import com.selveno.newcircle.entity.JoinCircleParam;

import mainthread.MainSchedulers;
import background.IoSchedulers;
import app.circle3.CircleApi;
import app.toast.ToastUtil;
import theme.ThemeUtils;
import network.ApiClient;
import network.ApiObserver;
import app.common.ImageLoader;

import java.util.List;

public class CircleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<CircleDetail> circles;
    public final Context context;

    /**
     * Takes a raw List and stores it unchecked as List<CircleDetail>, so an element of another
     * type fails only when its row is bound.
     */
    public CircleListAdapter(Context context, List list) {
        circles = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The list must not be null here, since size() is called on it directly.
        return circles.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the layout id itself as the view type, so onCreateViewHolder can inflate it
        // straight from viewType; every row shares this one type.
        return R.layout.item_circle_list;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever creates CircleViewHolder instances.
        CircleViewHolder circleViewHolder = (CircleViewHolder) holder;
        ImageLoader.loadImage(context, circles.get(position).getIcon(), circleViewHolder.cover, com.selveno.bdviews.R.mipmap.pic_loading);
        circleViewHolder.nameText.setText(circles.get(position).getName());
        circleViewHolder.descText.setText(circles.get(position).getDescribes());
        if (!TextUtils.isEmpty(circles.get(position).getJoined())) {
            // Any non-empty value other than "0", such as the "1" set after a join, is shown as
            // joined.
            circleViewHolder.stateText.setVisibility(View.VISIBLE);
            // "0" means the circle has not been joined yet
            if (circles.get(position).getJoined().equals("0")) {
                circleViewHolder.stateText.setText("加入");
                // The label color is resolved from the themeColor attribute of the context's
                // current theme.
                circleViewHolder.stateText.setTextColor(ThemeUtils.getThemeColor(context, com.selveno.bdviews.R.attr.themeColor));
                circleViewHolder.stateText.setBackgroundResource(R.drawable.shape_no_join);
            } else {
                circleViewHolder.stateText.setText("已加入");
                circleViewHolder.stateText.setTextColor(Color.parseColor("#A4AFC2"));
                circleViewHolder.stateText.setBackgroundResource(R.drawable.shape_join);
            }
        } else {
            // As on the circle detail screens, an empty joined value hides the button, so it
            // cannot be clicked.
            circleViewHolder.stateText.setVisibility(View.INVISIBLE);
        }
        // The joined value is read at click time rather than bind time, so after a successful join
        // sets "1", the next tap on the same button quits.
        circleViewHolder.stateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (circles.get(position).getJoined().equals("0")) {
                    joinCircle(position, circles.get(position));
                } else {
                    quitCircle(position, circles.get(position));
                }
            }
        });
        circleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleDetailData detail = new CircleDetailData();
                // Only the id is passed to the detail screen, under the "data" extra.
                detail.setCircleId(circles.get(position).getId());
                // No new-task flag is added, so the context is expected to be an Activity.
                context.startActivity(new Intent(context, CircleDetailActivity2.class).putExtra("data", detail));
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // viewType is the layout id returned by getItemViewType; attachToRoot is false because
        // RecyclerView attaches the row itself.
        return new CircleViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false));
    }

    /**
     * Sends a quit request for the circle id; work runs on the IO scheduler and the reply is
     * delivered on the main thread, so handleResult may touch views.
     */
    public final void quitCircle(int position, CircleDetail detail) {
        ApiClient.getInstance(context).getRetrofit().create(CircleApi.class)
                .quitCircle(detail.getId())
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(Object result) {

                        // The reply is assumed to be a Result.
                        handleResult((Result) result);
                    }

                    public void handleResult(Result result) {
                        if (result.getCode() == 200) {
                            // Setting "0" makes the rebound row show the join label and route the
                            // next tap to joinCircle.
                            detail.setJoined("0");
                            // The adapter does not override the payload-taking bind method, so
                            // RecyclerView's default calls the two-argument onBindViewHolder and
                            // the whole row is rebound.
                            notifyItemChanged(position, 0);
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
    }

    /**
     * Unlike quitCircle, which passes the id directly, joining sends the id inside a
     * JoinCircleParam request body.
     */
    public final void joinCircle(int position, CircleDetail detail) {
        JoinCircleParam params = new JoinCircleParam();
        params.setCircleId(detail.getId());
        ApiClient.getInstance(context).getRetrofit().create(CircleApi.class)
                .joinCircle(params)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(Object result) {

                        handleResult((Result) result);
                    }

                    public void handleResult(Result result) {
                        if (result.getCode() == 200) {
                            // Setting "1" switches the row to the joined label and routes the next
                            // tap to quitCircle.
                            detail.setJoined("1");
                            notifyItemChanged(position, 0);
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });

    }

    /**
     * Looks up the four child views once per inflated row so binding does not repeat findViewById.
     */
    public static class CircleViewHolder extends RecyclerView.ViewHolder {

        public CornerImageView cover;
        public TextView stateText;
        public TextView nameText;
        public TextView descText;

        public CircleViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            stateText = itemView.findViewById(R.id.tv_state);
            nameText = itemView.findViewById(R.id.tv_name);
            descText = itemView.findViewById(R.id.tv_desc);
        }
    }
}
