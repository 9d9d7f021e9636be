/*
 * Edits a list of time slots. Each row shows its ordinal label, start time and end time as HH:mm,
 * plus a delete button. The list is shared by reference with the caller, who changes it and then
 * redraws the adapter. Taps on delete, start or end are forwarded with the row position to an
 * optional ItemClickListener, which is read at click time.
 */
package com.bravovio.yihe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.Times;
import com.bravovio.yihe.util.UIUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MergeTimeAdapter extends BaseAdapter {

    private ItemClickListener itemClickListener;

    private List<Times> times = new ArrayList<>();

    public MergeTimeAdapter(List<Times> times) {
        // Stores the caller's list itself, not a copy. Slots the caller adds or removes show up on
        // the next notifyDataSetChanged.
        this.times = times;
    }

    @Override
    public int getCount() {
        return times.size();
    }

    @Override
    public Object getItem(int i) {
        return times.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_merge_time, viewGroup, false);
            holder.endtime = (TextView) view.findViewById(R.id.end_time);
            holder.starttime = (TextView) view.findViewById(R.id.start_time);
            holder.delete = (TextView) view.findViewById(R.id.delete);
            holder.itemnumber = (TextView) view.findViewById(R.id.item_number);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Data is bound before listeners, and both run on every call because a recycled view still
        // carries the old position.
        initData(position, holder);
        initListener(position, holder);
        return view;
    }

    private void initData(int position, ViewHolder holder) {
        Times time = times.get(position);
        // Labels start from 1, so position 0 shows the time string followed by 1.
        holder.itemnumber.setText(UIUtils.getString(R.string.time) + (position + 1));
        // Once only one slot is left its delete button is hidden. Any count above one shows it
        // again, which also resets recycled rows.
        if (getCount() == 1) {
            //只剩下一项，就不给删除了
            holder.delete.setVisibility(View.GONE);
        } else {
            holder.delete.setVisibility(View.VISIBLE);
        }

        holder.starttime.setText(stampToDateOfHM(time.getStartTime()));
        holder.endtime.setText(stampToDateOfHM(time.getEndTime()));

    }

    /**
     * Each click handler captures this row's position. The handlers are rebuilt per bind so they
     * never report a stale index.
     */
    private void initListener(final int position, ViewHolder holder) {
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onDeleteClick(position);
                }
            }
        });
        holder.starttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onStartTimeClick(position);
                }
            }
        });
        holder.endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onEndTimeClick(position);
                }
            }
        });
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class ViewHolder {
        TextView delete;
        TextView starttime;
        TextView itemnumber;
        TextView endtime;
    }

    public interface ItemClickListener {
        public abstract void onDeleteClick(int position);

        public abstract void onStartTimeClick(int position);

        public abstract void onEndTimeClick(int position);
    }

    /**
     * Created lazily on first use and reused for every row.
     */
    private SimpleDateFormat simpleDateFormat;

    /**
     * Formats a millisecond timestamp as 24-hour hour and minute in the device's default time
     * zone. A stamp falling at 9:05 local time yields 09:05, and the date part is dropped.
     */
    private String stampToDateOfHM(long time) {
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat("HH:mm");
        }
        Date date = new Date(time);
        String res = simpleDateFormat.format(date);
        return res;
    }
}
