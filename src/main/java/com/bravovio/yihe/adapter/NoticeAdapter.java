/*
 * Backs a plain ListView of notices with a held-view pattern: each row is inflated once, its child
 * views are cached in a ViewHolder tag, and the row is rebound on every getView. Notifications of
 * type 3 and 4 switch the row to a device layout with a fixed message, while every other type uses
 * the common layout with the notice's own content. A single ItemClickListener, set after
 * construction, receives the tapped position.
 */
package com.bravovio.yihe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.NoticeBean;
import com.bravovio.yihe.util.StringUtils;
import com.bravovio.yihe.util.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {
    private List<NoticeBean.Notice> list;
    private ItemClickListener itemClickListener;
    /**
     * One formatter and one Date are reused for every row; getView resets the Date to each
     * notice's send time before formatting it as year-month-day hour:minute.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private Date date = new Date();

    public NoticeAdapter(List<NoticeBean.Notice> data) {
        // The list is held by reference, so the owner's changes show once notifyDataSetChanged
        // runs.
        list = data;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        if(list == null){
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        if(list == null){
            return null;
        }
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they do not stay with a notice across data changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a fresh inflate looks up the child views; a recycled view brings its holder back
        // through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_notice, viewGroup, false);
            holder.tvMessage = (TextView) convertView.findViewById(R.id.tv_message);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.isRead = (ImageView) convertView.findViewById(R.id.is_read);
            holder.common_rl=convertView.findViewById(R.id.common_rl);
            holder.device_linear = (LinearLayout) convertView.findViewById(R.id.device_linear);
            holder.tv_name = (TextView) convertView.findViewById(R.id.name);
            holder.device_number = (TextView) convertView.findViewById(R.id.device_number);
            holder.device_is_read = (ImageView) convertView.findViewById(R.id.device_is_read);
            holder.device_message = (TextView) convertView.findViewById(R.id.device_message);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NoticeBean.Notice notice = list.get(position);
        date.setTime(notice.getSendTime());
        holder.tvTime.setText(simpleDateFormat.format(date));
        holder.tvMessage.setText(notice.getContent());
        // Read status 0 shows the unread marker in both layouts, and any other value hides it.
        holder.isRead.setVisibility(notice.getReadStatus()==0?View.VISIBLE:View.GONE);
        holder.device_is_read.setVisibility(notice.getReadStatus()==0?View.VISIBLE:View.GONE);
        // An empty rider name or device number sets blank text so a recycled row never shows the
        // previous notice's value.
        if (!StringUtils.isEmpty(notice.getHorsemanName())) {
            holder.tv_name.setText(UIUtils.getString(R.string.rider_names) + "：" + notice.getHorsemanName());
        } else {
            holder.tv_name.setText("");
        }
        if (!StringUtils.isEmpty(notice.getDeviceNumber())) {
            holder.device_number.setText(UIUtils.getString(R.string.device_number) + "：" + notice.getDeviceNumber());
        } else {
            holder.device_number.setText("");
        }
        // Only types 3 and 4 set the device message; for other types the device layout is hidden
        // below, so its stale text is never seen.
        if (notice.getNotificationType() == 3) {
            holder.device_message.setText(UIUtils.getString(R.string.the_rider_device_number_is_occupied_by_other_riders_unbind_the_device_number_to_log_in_normally));
        } else if (notice.getNotificationType() == 4) {
            holder.device_message.setText(UIUtils.getString(R.string.the_rider_device_number_is_inconsistent_with_the_background_unbind_the_device_number_to_log_in_normally));
        }
        if (notice.getNotificationType() == 3 || notice.getNotificationType() == 4) {
            holder.device_linear.setVisibility(View.VISIBLE);
            holder.common_rl.setVisibility(View.GONE);

        } else {
            holder.device_linear.setVisibility(View.GONE);
            holder.common_rl.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on each bind so a recycled view reports its current position,
        // not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvMessage;
        TextView tvTime;
        ImageView isRead;
        RelativeLayout common_rl;
        LinearLayout device_linear;
        TextView tv_name;
        TextView device_number;
        ImageView device_is_read;
        TextView device_message;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
