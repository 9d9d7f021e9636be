/*
 * Backs the notice list shown in a dialog, keeping its own copy of the notices in an internal list
 * that setData refills in place. Each row shows the content, trimmed to at most 140 characters,
 * and the send time. A tap on the row's container passes the notice at that position to the
 * itemOnClick callback.
 */
package com.bravovio.yihe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.NoticeBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoticeDialogAdapter extends BaseAdapter {
    private List<NoticeBean.Notice> data = new ArrayList<>();
    private itemOnClick itemOnClick;

    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private Date date = new Date();

    public void setItemOnClick(itemOnClick itemOnClick) {
        this.itemOnClick = itemOnClick;
        notifyDataSetChanged();
    }

    public NoticeDialogAdapter(List<NoticeBean.Notice> noticeDialogItemList) {
        // The notices are copied into the internal list, so later changes to the caller's list do
        // not show here; a null argument throws.
        this.data.addAll(noticeDialogItemList);
    }

    public void setData(List<NoticeBean.Notice> noticeDialogItemList) {
        // Clears and refills the same list that getData returns, without redrawing; nothing
        // changes on screen until notifyDataSetChanged runs.
        data.clear();
        data.addAll(noticeDialogItemList);
    }

    public List<NoticeBean.Notice> getData() {
        return data;
    }


    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final Holder viewHolder;

        if (convertView == null) {
            viewHolder = new Holder();
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dialog_notice, viewGroup, false);
            viewHolder.tvMessage = convertView.findViewById(R.id.tv_message);
            viewHolder.tvTime = convertView.findViewById(R.id.tv_time);
            viewHolder.lin_linear = convertView.findViewById(R.id.lin_linear);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }

        NoticeBean.Notice noticeDialogItem = data.get(position);

        String text = noticeDialogItem.getContent();
        // Text over 140 characters is cut to its first 137 plus three dots, so a 200-character
        // notice shows as exactly 140.
        if (text != null && text.length() > 140) {
            text = text.substring(0, 137) + "...";
        }
        viewHolder.tvMessage.setText(text);
        date.setTime(noticeDialogItem.getSendTime());
        viewHolder.tvTime.setText(simpleDateFormat.format(date));
        // The click reads the data at the bound position when tapped, so it reports whatever
        // notice sits there after a later setData.
        viewHolder.lin_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemOnClick != null) {
                    itemOnClick.onClick(data.get(position));
                }
            }
        });

        return convertView;
    }

    class Holder {
        TextView tvMessage;
        TextView tvTime;
        LinearLayout lin_linear;
    }

    public interface itemOnClick {
        void onClick(NoticeBean.Notice noticeDialogItem);
    }
}
