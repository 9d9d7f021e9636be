/*
 * Displays a list of image paths or URLs with Glide in a RecyclerView and passes the tapped item's
 * string to an optional listener.
 */
package com.bravovio.yihe.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bravovio.yihe.R;

import java.util.List;

public class PictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> list;
    private Context context;
    private itemOnClickListener itemOnClickListener;

    public PictureAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setItemOnClickListener(PictureAdapter.itemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
        // Redraws all rows after the listener is set, though the click handler reads the field at
        // tap time anyway.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row's root layout params are not applied.
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_picture, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            //加载中和加载失败时的占位图
            RequestOptions options = new RequestOptions().placeholder(R.drawable.picture_loading)
                    .error(R.drawable.picture_error)
                    .fitCenter();
            // Loaded as a Bitmap; Glide.with(context) ties the request to that context's
            // lifecycle.
            RequestBuilder<Bitmap> apply = Glide.with(context).asBitmap()
                    .load(list.get(position))
                    .apply(options);
            apply.into(((ItemViewHolder) holder).iv_picture);

            ((ItemViewHolder) holder).iv_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener field is read at tap time, so one set after binding still
                    // receives the click with the path at this bound position.
                    if (itemOnClickListener != null) itemOnClickListener.onClick(list.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_picture;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_picture = itemView.findViewById(R.id.picture);
        }
    }

    /**
     * Receives the string from the list for the tapped picture.
     */
    public interface itemOnClickListener {
        void onClick(String path);
    }
}
