/*
 * Binds a list of NotificationBean records into ListView rows, one row per notification, showing
 * expected finish time, serial and order numbers, store, rider details, an exception label and a
 * remark. The constructor loads the exception_type string array once. getView indexes into that
 * array by each bean's exception type, and the same type decides which views are shown or hidden
 * and which remark text appears. Row views are recycled through a ViewHolder kept in the view's
 * tag, so every bind resets the visibility of each optional view. Clicks go to an
 * ItemClickListener set through setItemClickListener; with none set, clicks do nothing.
 */
package com.bravovio.yihe.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.NotificationBean;
import com.bravovio.yihe.util.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StoreMessageAdapter extends BaseAdapter {
    /**
     * One Date and one formatter are shared by every bind; getView moves the Date to each bean's
     * timestamp with setTime rather than allocating a new one per row.
     */
    private Date date = new Date();
    /**
     * Formats only hour and minute on a 24-hour clock in the default time zone, so a timestamp
     * falling at 2:05 pm local time shows as 14:05 and its date is dropped.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    private List<NotificationBean> list;
    private ItemClickListener itemClickListener;

    /**
     * Labels for the exception types, read once at construction so getView can index them without
     * going back to Resources for every row.
     */
    private final String[] stringArray;
    private static final String TAG = "StoreMessageAdapter";


    public StoreMessageAdapter(List<NotificationBean> list, Context context) {
        this.list = list;

        Resources resources = context.getResources();
        stringArray = resources.getStringArray(R.array.exception_type);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Callbacks for row taps and the call icon; the adapter only passes the position or phone
     * number and leaves the action to the implementer.
     */
    public interface ItemClickListener {

        void onItemClick(int position);

        void onRingUpClick(String horsemanPhone);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean's order id rather than the bean itself, so callers of getItem receive
        // that id.
        return list == null ? null : list.get(position).getOrderId();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = convertView;
        // A fresh row inflates the layout and caches every child in a ViewHolder stored as the
        // tag; a recycled row just reads the holder back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_store_message, parent, false);
            viewHolder.expectedFinishTime = view.findViewById(R.id.expected_finish_time);
            viewHolder.tvSerialNumber = view.findViewById(R.id.tv_serial_number);
            viewHolder.shippingCompany = view.findViewById(R.id.shipping_company);
            viewHolder.orderNo = view.findViewById(R.id.order_no);
            viewHolder.storeName = view.findViewById(R.id.store_name);
            viewHolder.noHorseman = view.findViewById(R.id.no_horseman);
            viewHolder.horsemanName = view.findViewById(R.id.horseman_name);
            viewHolder.horsemanPhone = view.findViewById(R.id.horseman_phone);
            viewHolder.ringUp = view.findViewById(R.id.ring_up);
            viewHolder.exceptionType = view.findViewById(R.id.exception_type);
            viewHolder.isRead = view.findViewById(R.id.is_read);
            viewHolder.remark = view.findViewById(R.id.remark);
            viewHolder.lookOrder = view.findViewById(R.id.look_order);
            viewHolder.txtFinishTime = view.findViewById(R.id.txt_finish_time);
            viewHolder.line = view.findViewById(R.id.line);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        final NotificationBean notificationBean = list.get(position);

        // These views may have been hidden when this recycled row last showed an exception type 13
        // item, so they are made visible again before the type-specific branches below.
        viewHolder.txtFinishTime.setVisibility(View.VISIBLE);
        viewHolder.expectedFinishTime.setVisibility(View.VISIBLE);
        viewHolder.lookOrder.setVisibility(View.VISIBLE);
        // Date.setTime takes getExpectedFinishTime as epoch milliseconds.
        date.setTime(notificationBean.getExpectedFinishTime());
        String time = sdf.format(date);
        viewHolder.expectedFinishTime.setText(time);


        viewHolder.tvSerialNumber.setVisibility(View.VISIBLE);
        viewHolder.tvSerialNumber.setText("# " + notificationBean.getSerialNumber());

        viewHolder.orderNo.setVisibility(View.VISIBLE);
        viewHolder.orderNo.setText(UIUtils.getString(R.string.push_order) + "\t" + notificationBean.getOrderNo());
        viewHolder.storeName.setText(UIUtils.getString(R.string.store) + "\t" + notificationBean.getStoreName());

        // Rider name and phone text is set even when the branches below hide those views.
        viewHolder.horsemanName.setText(UIUtils.getString(R.string.horseman_name) + "\t" + notificationBean.getHorsemanName());
        viewHolder.horsemanPhone.setText(UIUtils.getString(R.string.rider_phone) + "\t" + notificationBean.getHorsemanPhone());

        // Type 9 shows the shipping company line and hides every rider view, including the
        // no-rider hint. All other types hide the company line and show either the rider details
        // or the no-rider hint, depending on whether the rider name is empty.
        if (notificationBean.getExceptionType() == 9) {
            viewHolder.shippingCompany.setVisibility(View.VISIBLE);
            viewHolder.shippingCompany.setText(UIUtils.getString(R.string.t_party_company) + notificationBean.getExtCompanyName());
            viewHolder.horsemanName.setVisibility(View.GONE);
            viewHolder.horsemanPhone.setVisibility(View.GONE);
            viewHolder.ringUp.setVisibility(View.GONE);
            viewHolder.noHorseman.setVisibility(View.GONE);
        } else {
            viewHolder.shippingCompany.setVisibility(View.GONE);
            if (TextUtils.isEmpty(notificationBean.getHorsemanName())) {
                viewHolder.horsemanName.setVisibility(View.GONE);
                viewHolder.horsemanPhone.setVisibility(View.GONE);
                viewHolder.ringUp.setVisibility(View.GONE);
                viewHolder.noHorseman.setVisibility(View.VISIBLE);
            } else {
                viewHolder.horsemanName.setVisibility(View.VISIBLE);
                viewHolder.horsemanPhone.setVisibility(View.VISIBLE);
                viewHolder.ringUp.setVisibility(View.VISIBLE);
                viewHolder.noHorseman.setVisibility(View.GONE);
            }
        }
        // exception types are 1-based indexes into the exception_type array
        if (notificationBean.getExceptionType() > stringArray.length || notificationBean.getExceptionType() < 1) {
            viewHolder.exceptionType.setText("");
        } else {
            viewHolder.exceptionType.setText(stringArray[notificationBean.getExceptionType() - 1]);
        }
        // INVISIBLE rather than GONE keeps the icon's space, so read and unread rows line up the
        // same.
        viewHolder.isRead.setVisibility(notificationBean.getIsManagerRead() == 0 ? View.VISIBLE : View.INVISIBLE);
        // Types 4, 9, 10, 7, 13 and 14 show the remark and its divider line; any other type hides
        // both. Types 7 and 14 prefer the bean's note and fall back to a fixed string when the
        // note is empty, while type 13 falls back to empty text.
        if (notificationBean.getExceptionType() == 4) {
            viewHolder.remark.setVisibility(View.VISIBLE);
            viewHolder.line.setVisibility(View.VISIBLE);
            viewHolder.remark.setText(R.string.remark_reminder);
        } else if (notificationBean.getExceptionType() == 9) {
            viewHolder.remark.setVisibility(View.VISIBLE);
            viewHolder.line.setVisibility(View.VISIBLE);
            viewHolder.remark.setText(R.string.turn_failure_reminder_msg);
        } else if (notificationBean.getExceptionType() == 10) {
            viewHolder.remark.setVisibility(View.VISIBLE);
            viewHolder.line.setVisibility(View.VISIBLE);
            viewHolder.remark.setText(R.string.separate_bill_msg);
        } else if (notificationBean.getExceptionType() == 7) {
            viewHolder.remark.setVisibility(View.VISIBLE);
            viewHolder.line.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(notificationBean.getNote())) {
                viewHolder.remark.setText(notificationBean.getNote());
            } else {
                viewHolder.remark.setText(R.string.remark_timeout);
            }
        } else if (notificationBean.getExceptionType() == 13) {

            // Type 13 rows hide the finish time, order link, order number and serial number,
            // leaving the store, the exception label and the note.
            viewHolder.txtFinishTime.setVisibility(View.GONE);
            viewHolder.expectedFinishTime.setVisibility(View.GONE);
            viewHolder.lookOrder.setVisibility(View.GONE);
            viewHolder.orderNo.setVisibility(View.GONE);
            viewHolder.tvSerialNumber.setVisibility(View.GONE);

            viewHolder.remark.setVisibility(View.VISIBLE);
            viewHolder.line.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(notificationBean.getNote())) {
                viewHolder.remark.setText(notificationBean.getNote());
            } else {
                viewHolder.remark.setText("");
            }
        } else if (notificationBean.getExceptionType() == 14) {
            viewHolder.remark.setVisibility(View.VISIBLE);
            viewHolder.line.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(notificationBean.getNote())) {
                viewHolder.remark.setText(notificationBean.getNote());
            } else {
                viewHolder.remark.setText(R.string.the_order_has_timed_out);
            }
        } else {
            viewHolder.remark.setVisibility(View.GONE);
            viewHolder.line.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind, so a recycled row calls back with the current bean
        // and position, not those of the row it showed before.
        viewHolder.ringUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onRingUpClick(notificationBean.getHorsemanPhone());
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on type 13 rows are ignored, so onItemClick never fires for them.
                if (notificationBean.getExceptionType() == 13) {
                    return;
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        return view;
    }

    /**
     * Holds the child views found once at inflation; getView fills them on every bind.
     */
    class ViewHolder {
        TextView expectedFinishTime;
        TextView tvSerialNumber;
        TextView shippingCompany;
        TextView orderNo;
        TextView storeName;
        TextView noHorseman;
        TextView horsemanName;
        TextView horsemanPhone;
        ImageView ringUp;
        TextView exceptionType;
        ImageView isRead;
        TextView remark;
        TextView lookOrder;
        TextView txtFinishTime;
        View line;
    }
}
