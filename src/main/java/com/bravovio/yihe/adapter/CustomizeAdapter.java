/*
 * Shows editable time-interval rows for a list of VehicleExtend entries. Each row has a 1-based
 * label, start and end times shown as HH:mm from minute counts, and two numeric fields for an
 * order limit and an amount limit. getView reuses rows through a tagged holder, fills them in
 * initData, then rebinds listeners in initListener so they point at the current row. Delete and
 * time taps go, with the row position, to an ItemClickListener set from outside, while typed
 * numbers are written straight into the bound entry.
 */
package com.bravovio.yihe.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.VehicleExtend;

import java.util.List;

public class CustomizeAdapter extends BaseAdapter {
    private Context context;
    private List<VehicleExtend> mCustomizeDataList;
    /**
     * May stay null; every click handler checks it before calling, so taps do nothing until a
     * listener is set.
     */
    private ItemClickListener itemClickListener;

    /**
     * Callbacks receive only the row position; the adapter itself changes nothing on these taps.
     */
    public interface ItemClickListener {
        public void onDeleteClick(int position);

        public void onStartTimeClick(int position);

        public void onEndTimeClick(int position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public CustomizeAdapter(Context context, List<VehicleExtend> list) {
        this.context = context;
        this.mCustomizeDataList = list;
    }

    @Override
    public int getCount() {
        // Needs a non-null list, since there is no null check here.
        return mCustomizeDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCustomizeDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_vehicle_customize, parent, false);
            holder.itemNumber = (TextView) convertView.findViewById(R.id.item_number);
            holder.delete = (TextView) convertView.findViewById(R.id.delete);
            holder.startTime = (TextView) convertView.findViewById(R.id.start_time);
            holder.endTime = (TextView) convertView.findViewById(R.id.end_time);
            holder.orderLimit = (EditText) convertView.findViewById(R.id.order_limit);
            holder.maxAmount = (EditText) convertView.findViewById(R.id.max_amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final VehicleExtend vehicleExtend = mCustomizeDataList.get(position);

        initData(position, holder, vehicleExtend);

        initListener(position, holder, vehicleExtend);

        return convertView;
    }

    private void initData(int position, ViewHolder holder, VehicleExtend vehicleExtend) {
        // The label number is position + 1, so the first row reads as interval 1.
        holder.itemNumber.setText( context.getString(R.string.time_interval) + (position + 1));
        if (vehicleExtend.getStartTime() == null) {
            holder.startTime.setText("");
        } else {
            // The start time is stored as a count of minutes: 545 gives hour 9 and minute 5, which
            // the zero-padded formats show as 09:05.
            int hour = vehicleExtend.getStartTime() / 60;
            int minute = vehicleExtend.getStartTime() % 60;
            holder.startTime.setText(String.format("%02d", hour) + ":" + String.format("%02d", minute));
        }

        if (vehicleExtend.getEndTime() == null) {
            holder.endTime.setText("");
        } else {
            int hour = vehicleExtend.getEndTime() / 60;
            int minute = vehicleExtend.getEndTime() % 60;
            holder.endTime.setText(String.format("%02d", hour) + ":" + String.format("%02d", minute));
        }

        // Null limits show as empty fields rather than as 0.
        holder.orderLimit.setText((vehicleExtend.getOrderLimit() == null) ? "" : vehicleExtend.getOrderLimit() + "");
        holder.maxAmount.setText((vehicleExtend.getOrderAmountLimit() == null) ? "" : vehicleExtend.getOrderAmountLimit() + "");
    }

    /**
     * Listeners are set again on every bind because rows are recycled. The new anonymous listeners
     * capture this call's position and entry and replace those of whatever row the view showed
     * before.
     */
    private void initListener(final int position, ViewHolder holder, final VehicleExtend vehicleExtend) {
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onDeleteClick(position);
                }
            }
        });

        holder.startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onStartTimeClick(position);
                }
            }
        });

        holder.endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onEndTimeClick(position);
                }
            }
        });

        // The watcher exists only while the field has focus: it is added when focus is gained and
        // removed when focus is lost. This keeps the setText calls in initData, which run while a
        // recycled field is unfocused, from writing the shown value into an entry through an old
        // watcher.
        holder.orderLimit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    TextWatcher textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Empty text stores null. Otherwise the trimmed text goes through
                            // Integer.valueOf, which throws NumberFormatException for anything
                            // that is not a plain int.
                            vehicleExtend.setOrderLimit(TextUtils.isEmpty(s) ? null : Integer.valueOf(s.toString().trim()));
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    };
                    // The view tag keeps the watcher so that the focus-loss branch can remove
                    // exactly that instance.
                    v.setTag(textWatcher);
                    ((EditText) v).addTextChangedListener(textWatcher);
                } else {
                    if (v.getTag() != null) {
                        ((EditText) v).removeTextChangedListener((TextWatcher) v.getTag());
                    }
                }
            }
        });

        holder.maxAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    TextWatcher textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // A leading zero is stripped by resetting the text, which fires this
                            // method again with the shorter text. Typing 05 becomes 5 and then
                            // stores 5, while a lone 0 becomes empty and stores null. The entry is
                            // updated only on the pass without a leading zero.
                            if (s.toString().startsWith("0")) {
                                ((EditText) v).setText(s.subSequence(1, s.length()));
                            } else {
                                vehicleExtend.setOrderAmountLimit(TextUtils.isEmpty(s) ? null : Integer.valueOf(s.toString().trim()));
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    };
                    v.setTag(textWatcher);
                    ((EditText) v).addTextChangedListener(textWatcher);
                } else {
                    if (v.getTag() != null) {
                        ((EditText) v).removeTextChangedListener((TextWatcher) v.getTag());
                    }
                }
            }
        });
    }

    /**
     * Caches the row's views so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        TextView itemNumber;
        TextView delete;
        TextView startTime;
        TextView endTime;
        EditText orderLimit;
        EditText maxAmount;
    }
}
