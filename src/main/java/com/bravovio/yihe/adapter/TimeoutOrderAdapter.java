/*
 * Binds a list of OrderItemDataBean rows into a ListView, showing each order's serial number,
 * minutes elapsed since its finishTime and consignee address, and forwards taps on three row
 * buttons to an ItemBtnClickListener by position. Rows are inflated once and reused through a
 * Holder stored as the view tag, so every bind resets visibility and click handlers. Whether the
 * send area and the mark-exception area show is decided per row from the bean's flags, the order
 * status and the role permissions read from AccountInfoManager.
 */
package com.bravovio.yihe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.OrderItemDataBean;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.util.UIUtils;

import java.util.List;

public class TimeoutOrderAdapter extends BaseAdapter {
    /**
     * Held by reference from the constructor, so changes the caller makes to this list appear
     * after notifyDataSetChanged; positions passed to the listener index into it.
     */
    private List<OrderItemDataBean> reminderOrders;
    /**
     * Optional; every click handler checks it for null and does nothing when it is unset.
     */
    private ItemBtnClickListener itemBtnClickListener;

    public TimeoutOrderAdapter(List<OrderItemDataBean> reminderOrders) {
        this.reminderOrders = reminderOrders;
    }

    public void setItemBtnClickListener(ItemBtnClickListener itemBtnClickListener) {
        this.itemBtnClickListener = itemBtnClickListener;
    }

    @Override
    public int getCount() {
        return reminderOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return reminderOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means a new row: inflate it and look up its views once, caching them
        // in a Holder tag for later reuse.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeout_order,
                    parent, false);
            holder.reminderNext = convertView.findViewById(R.id.reminder_next);
            holder.arrive = convertView.findViewById(R.id.arrive);
            holder.itemArrive = convertView.findViewById(R.id.item_arrive);
            holder.itemMarkException = convertView.findViewById(R.id.item_mark_exception);
            holder.markException = convertView.findViewById(R.id.mark_exception);
            holder.orderAddress = convertView.findViewById(R.id.order_address);
            holder.timeMin = convertView.findViewById(R.id.time_min);
            holder.serialnumber = convertView.findViewById(R.id.serial_number);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        OrderItemDataBean orderItemDataBean = reminderOrders.get(position);
        holder.serialnumber.setText(orderItemDataBean.serialNumber);
        // Whole minutes since finishTime, truncated by integer division: an order finished 150000
        // ms ago gives 150000 / 60000 = 2. A finishTime in the future yields a negative count.
        long timeDiff = (System.currentTimeMillis() - orderItemDataBean.finishTime) / 60000;
        holder.timeMin.setText(timeDiff + "");
        holder.orderAddress.setText(UIUtils.getString(R.string.order_address) + orderItemDataBean.consigneeAddress);

        //标记异常
        holder.markException.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemBtnClickListener != null) {
                    itemBtnClickListener.onMarkClick(position);
                }
            }
        });

        // isShowSendButton is nullable; only a non-null value other than 1 hides the send area,
        // and a missing value keeps it visible.
        if (orderItemDataBean.isShowSendButton != null) {
            if (orderItemDataBean.isShowSendButton == 1) {  //1显示，0不显示
                holder.itemArrive.setVisibility(View.VISIBLE);
            } else {
                holder.itemArrive.setVisibility(View.GONE);
            }
        } else {
            holder.itemArrive.setVisibility(View.VISIBLE);
        }

        //送货
        holder.arrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemBtnClickListener != null) {
                    itemBtnClickListener.onArriveClick(position);
                }
            }
        });

        //控制提醒按钮
        holder.reminderNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemBtnClickListener != null) {
                    itemBtnClickListener.onNextClick(position);
                }
            }
        });

        // Starts visible; for accounts with a role, the role's mark-exception permission replaces
        // that default, and the status cases below can only narrow it further.
        boolean isMarkException = true;
        if (AccountInfoManager.isHasRole()) {
            isMarkException = AccountInfoManager.isCanMarkException();
        }
        // Statuses 0, 1, 5, 6, 7, 10 and any unlisted code fall to the default branch, which uses
        // the role permission when a role exists and otherwise the order's canMarkException flag
        // (0 hides). Statuses 2, 3/31 and 4 need both the earlier result and their stage flag: for
        // example, status 4 with exceptionInDelivery 0 hides the area even when the role allows
        // marking.
        switch (orderItemDataBean.orderStatus) {
            case 0:
            case 1:
            case 5:
            case 6:
            case 7:
            case 10:
            default:
                if (AccountInfoManager.isHasRole()) {
                    isMarkException = AccountInfoManager.isCanMarkException();
                } else {
                    if (orderItemDataBean.canMarkException == 0) {
                        isMarkException = false;
                    } else {
                        isMarkException = true;
                    }
                }
                break;
            case 2:
                if (!isMarkException || orderItemDataBean.exceptionInReadyToStore == 0) {
                    isMarkException = false;
                }
                break;
            case 3:
            case 31:
                if (!isMarkException || orderItemDataBean.exceptionInTakeMeal == 0) {
                    isMarkException = false;
                }
                break;
            case 4:
                if (!isMarkException || orderItemDataBean.exceptionInDelivery == 0) {
                    isMarkException = false;
                }
                break;
        }

        if (isMarkException) {
            holder.itemMarkException.setVisibility(View.VISIBLE);
        } else {
            holder.itemMarkException.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * View references found once per inflated row and kept as its tag.
     */
    class Holder {
        TextView reminderNext;
        TextView arrive;
        RelativeLayout itemArrive;
        RelativeLayout itemMarkException;
        TextView markException;
        TextView orderAddress;
        TextView timeMin;
        TextView serialnumber;
    }

    /**
     * Receives the adapter position of the row whose remind, send or mark-exception button was
     * tapped.
     */
    public interface ItemBtnClickListener {

        void onNextClick(int position);

        void onArriveClick(int position);

        void onMarkClick(int position);
    }

}
