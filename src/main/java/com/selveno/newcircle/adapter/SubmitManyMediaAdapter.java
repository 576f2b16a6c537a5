/*
 * Shows the media picked for a post as a grid of picture tiles, video tiles and an "add" tile,
 * each built from a ManyMediaObject. The layout id returned by getItemViewType doubles as the view
 * type, so onCreateViewHolder inflates that layout and onBindViewHolder picks the holder's role
 * with instanceof. Taps on pictures and videos open viewer activities directly. Add and delete
 * taps go to an OnMediaActionListener with the row position and an action string, leaving changes
 * to the list to the caller.
 */
package com.selveno.newcircle.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.activity.ImageWatchActivity;
import com.selveno.newcircle.activity.VideoWatchActivity;
import com.selveno.newcircle.entity.ManyMediaObject;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import app.glide.ImageLoader;

/*发布多图*/
public class SubmitManyMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public  Context context;
    //显示的数据：图片/视频、添加按钮
    public ArrayList<ManyMediaObject> media;
    /**
     * Optional; add and delete taps do nothing while it is null.
     */
    public OnMediaActionListener listener;

    public  SubmitManyMediaAdapter(Context context,ArrayList<ManyMediaObject> data){
        this.context=context;
        this.media=data;
    }

    @Override
    public int getItemViewType(int position) {
        // Type "add" and "pic" map to their own layouts, and every other value is shown as a
        // video; a null type would throw here.
        if (media.get(position).getType().equals("add")) return R.layout.item_submit_many_pic_add;
        if (media.get(position).getType().equals("pic")) return R.layout.item_submit_many_pic;
        else return R.layout.item_submit_video;
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so media must be set before the list is shown.
        return media.size();
    }


    //图片item
    public static class ImageViewHolder extends RecyclerView.ViewHolder{
        public CornerImageView cover;
        public BaseImageView deleteButton;

        public ImageViewHolder(@NonNull View view){
            super(view);
            cover=view.findViewById(R.id.biv);
            deleteButton=view.findViewById(R.id.iv_delete);
        }
    }

    //视频item
    public static class VideoViewHolder extends RecyclerView.ViewHolder{
        public CornerImageView cover;
        public BaseImageView deleteButton;

        public VideoViewHolder(@NonNull View view){
            super(view);
            cover=view.findViewById(R.id.biv);
            deleteButton=view.findViewById(R.id.iv_delete);
        }
    }

    //添加按钮
    public static class AddViewHolder extends RecyclerView.ViewHolder{
        public TextView addButton;
        public AddViewHolder(@NonNull View view){
            super(view);
            addButton=view.findViewById(R.id.tv_add);
        }
    }


    /**
     * Each viewType is a layout id from getItemViewType; anything other than the picture or add
     * layout gets the video holder.
     */
    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        //加载布局
        if(viewType==R.layout.item_submit_many_pic) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_submit_many_pic, parent, false);
            return new SubmitManyMediaAdapter.ImageViewHolder(view);
        }
        if (viewType==R.layout.item_submit_many_pic_add){
            return new SubmitManyMediaAdapter.AddViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_submit_many_pic_add, parent, false));
        }
        else {
            return new SubmitManyMediaAdapter.VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_submit_video, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {

        //图片item
        if(holder instanceof SubmitManyMediaAdapter.ImageViewHolder){
            SubmitManyMediaAdapter.ImageViewHolder imageViewHolder=(SubmitManyMediaAdapter.ImageViewHolder) holder;
                ImageLoader.loadErrorPlaceholder(context,media.get(position).getUri(),imageViewHolder.cover,com.selveno.bdviews.R.mipmap.pic_loading,com.selveno.bdviews.R.mipmap.pic_loading);

            //点击查看大图
            imageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                // The viewer gets only picture and video items. When the last item is not the add
                // tile the list is passed whole. Otherwise a copy drops the last item as
                // the add tile: 3 pictures plus add give 4 items, and the viewer gets the first 3
                // along with this tile's position.
                @Override
                public void onClick(View v) {
                    //九张图时候添加按钮消失
                    if (!media.get(media.size()-1).getType().equals("add")){
                        ImageWatchActivity.launch(context,new ArrayList<>(),uris(media),position);
                    }
                    //不足九张图时添加按钮存在
                    else {
                        ArrayList<ManyMediaObject> list= new ArrayList<>();
                        list.addAll(media);

                        //去掉最后的添加按钮
                        list.remove(list.size()-1);

                        ImageWatchActivity.launch(context,new ArrayList<>(),uris(list),position);
                    }
                }
            });

            //删除按钮
            imageViewHolder.deleteButton.setOnClickListener((v)->onDeleteClicked(position,v));
            }

        //播放视频
        if(holder instanceof SubmitManyMediaAdapter.VideoViewHolder){
            SubmitManyMediaAdapter.VideoViewHolder videoViewHolder=(SubmitManyMediaAdapter.VideoViewHolder) holder;
                //加载视频缩略图
                ImageLoader.loadErrorPlaceholder(context,media.get(position).getUri(),videoViewHolder.cover,com.selveno.bdviews.R.mipmap.pic_loading,com.selveno.bdviews.R.mipmap.pic_loading);

                //播放视频
                videoViewHolder.itemView.setOnClickListener((v)->onVideoClicked(position,v));

                //删除视频
                videoViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                     // Video deletion is reported as "delete_video", distinct from "delete" for
                     // pictures, so the caller can tell them apart.
                     @Override
                     public void onClick(View v) {
                    if (listener != null) {
                         listener.onAction(position,"delete_video");
                    }
                   }
               });
            }

        //添加按钮
        if(holder instanceof SubmitManyMediaAdapter.AddViewHolder){
            SubmitManyMediaAdapter.AddViewHolder addViewHolder=(SubmitManyMediaAdapter.AddViewHolder) holder;
            // The add tile reports "add" with its own position; what gets added is up to the
            // caller.
            addViewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                  if (listener != null) {
                   listener.onAction(position,"add");
                    }
                    }
            });
        }
    }

    //播放视频
    public final void onVideoClicked(int position, View v) {
        // Plays the item at the bound position in VideoWatchActivity, passing its uri.
        VideoWatchActivity.start(context,"",media.get(position).getUri());
    }

    /**
     * Picture deletion goes to the listener as "delete"; this adapter never removes items itself,
     * so the caller must change media and notify.
     */
    private void onDeleteClicked(int position,View view){
        if (listener!=null){
            listener.onAction(position,"delete");
        }
    }

    public interface OnMediaActionListener {
        void onAction(int position, String action);
    }

    /**
     * Registers the receiver of "add", "delete" and "delete_video" actions; picture and video taps
     * do not go through it.
     */
    public void setOnItemClickListener(OnMediaActionListener listener){
        this.listener=listener;
    }



    /** The viewer takes the pictures' Uris. */
    private static ArrayList<Uri> uris(List<ManyMediaObject> items) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (ManyMediaObject item : items) {
            uris.add(item.getUri());
        }
        return uris;
    }
}
