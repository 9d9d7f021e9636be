/*
 * Drives a list with one summary header row followed by one row per rider, or by a single
 * empty-state row when the rider list is null or empty. Callers pass in the header text, group
 * boundaries and split settings through setters, and every setter except the listener one rebinds
 * the whole list. In big-order mode, tapping a row toggles that rider in the selection list, and
 * the plus and minus icons change the rider's splitNumber. In normal mode each row only offers an
 * assign button. Selection changes, and every bind of a rider row, report the current selection
 * list to the registered listener.
 */
package com.bravovio.yihe.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.OrderSpecificAssignBean;
import com.bravovio.yihe.util.CommonUtil;
import com.bravovio.yihe.util.StringUtils;
import com.bravovio.yihe.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter positions sit one ahead of data indices because position 0 is always the header, so a
 * rider's data index is its adapter position minus one.
 */
public class OrderSpecificAssignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Both flags are fixed at construction. isBigOrder switches rows between
     * selection-and-quantity mode and single assign-button mode, and isChai decides whether the
     * quantity stepper may appear in big-order mode.
     */
    private boolean isBigOrder, isChai;
    private List<OrderSpecificAssignBean.OrderSpecific> mData;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int TYPE_HEADER = 0x0001;
    private final int TYPE_ITEM = 0x0002;
    private static final int TYPE_NULL = 0x0003;
    /**
     * Group boundaries are stored as adapter positions, already shifted by one in setLocation. The
     * initial -1 never matches a row, and a -1 passed to setLocation becomes 0, which no rider row
     * has either, so an empty group draws no title.
     */
    private int mFirstToday = -1, mLastToday = -1;
    private int mFirstNoDelivery = -1, mLastNoDelivery = -1;
    private int mFirstNotToday = -1, mLastNotToday = -1;
    /**
     * Read only when choosing stepper visibility: with a positive split amount and maxOrder of
     * exactly 1, the stepper is hidden.
     */
    private int maxOrder = 0;
    //大单选中后的骑手集合
    private List<OrderSpecificAssignBean.OrderSpecific> keepData = new ArrayList<>();
    private String serialNumber;
    /**
     * Set together in setMaxOrderAndMultiple. orderSplitEachMoney takes part in the stepper
     * visibility choice, and riderIsDeliveryMultiple decides whether the plus icon may raise a
     * selected rider's count.
     */
    private int orderSplitEachMoney, riderIsDeliveryMultiple, orderSplitNumberMatching;
    private onItemChangeClick onItemChangeClick;
    private String totalAmount;
    /**
     * Zero means the normal header; any positive value makes the header show the group count
     * instead of the amount.
     */
    private int batchAssignmentCount = 0;

    public void setOnItemChangeClick(OrderSpecificAssignAdapter.onItemChangeClick onItemChangeClick) {
        this.onItemChangeClick = onItemChangeClick;
    }

    //批量指派次数
    public void setBatchAssignmentCount(int batchAssignmentCount) {
        this.batchAssignmentCount = batchAssignmentCount;
        // The count is only applied inside onBindViewHolder, so the header has to be rebound for
        // it to show.
        notifyDataSetChanged();
    }

    /**
     * Takes data-list indices and stores them as adapter positions by adding one, so they compare
     * directly against the header-offset rows. For example, a today group covering data indices 0
     * to 2 becomes positions 1 to 3. Passing -1 for a group's bounds stores 0, which matches no
     * row.
     */
    public void setLocation(int firstToday, int lastToday, int firstNoDelivery, int lastNoDelivery, int firstNotToday, int lastNotToday) {
        mFirstToday = firstToday + 1;
        mLastToday = lastToday + 1;
        mFirstNoDelivery = firstNoDelivery + 1;
        mLastNoDelivery = lastNoDelivery + 1;
        mFirstNotToday = firstNotToday + 1;
        mLastNotToday = lastNotToday + 1;
        notifyDataSetChanged();
    }

    /**
     * Number "15" gives "#15". Amount 12.5f gives the unit string followed by "12.5", and 12f
     * gives "12.0" since String.valueOf keeps the decimal. Both are only written to the header
     * when non-empty, so its text views stay untouched until this is called.
     */
    public void setSerialAndAmount(String number, float amount) {
        serialNumber = "#" + number;//序列号
        totalAmount = mContext.getString(R.string.unit_) + String.valueOf(amount);//总金额
        notifyDataSetChanged();
    }

    /**
     * Stores four settings and rebinds. max and split feed the stepper visibility in each row, and
     * delivery feeds the plus icon's behaviour.
     */
    public void setMaxOrderAndMultiple(int max, int split, int delivery, int order) {
        this.maxOrder = max;
        orderSplitEachMoney = split;//订单拆分金额
        riderIsDeliveryMultiple = delivery;//骑手最大可配送订单是否是倍数
        orderSplitNumberMatching = order;//订单拆分数量非倍数最后一单是否强制匹配
        notifyDataSetChanged();
    }

    /**
     * Replaces the selection with the caller's list itself, not a copy, so the row clicks below
     * add to and remove from that same list. It must be mutable and not null, because binding
     * calls contains on it before any null check.
     */
    public void setKeepData(List<OrderSpecificAssignBean.OrderSpecific> keepData) {
        this.keepData = keepData;
        notifyDataSetChanged();
    }

    /**
     * The field initializer already creates an empty selection list, and big-order mode replaces
     * it with another empty one. mData is kept by reference, so later changes to the caller's list
     * show on the next rebind, and splitNumber edits are written straight into its items.
     */
    public OrderSpecificAssignAdapter(Context context, boolean isBigOrder, boolean isChai, List<OrderSpecificAssignBean.OrderSpecific> mData) {
        this.mContext = context;
        this.isBigOrder = isBigOrder;
        this.isChai = isChai;
        this.mData = mData;
        if (isBigOrder) {
            keepData = new ArrayList<>();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header and rider rows are inflated against the parent, like the placeholder.
            View headerItemView = LayoutInflater.from(mContext).inflate(R.layout.item_order_header, parent, false);
            return new HeaderItemView(headerItemView);
        } else if (viewType == TYPE_ITEM) {
            View suggestItemView = LayoutInflater.from(mContext).inflate(R.layout.item_order, parent, false);
            return new SuggestItemViewHolder(suggestItemView);
        } else {
            // Any view type other than header or item, which here means TYPE_NULL, gets the
            // empty-state layout.
            return new NullItemHolder(LayoutInflater.from(mContext).inflate(R.layout.include_null_orders, parent, false));
        }
    }

    /**
     * Binds by holder class rather than by view type; this matches because each view type has its
     * own holder class.
     */
    @SuppressLint({"NonConstantResourceId", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int adapterPosition) {
        if (holder instanceof HeaderItemView) {
            // A blank serial or amount leaves whatever text the header view already shows.
            if (!StringUtils.isEmpty(serialNumber)) {
                ((HeaderItemView) holder).tvSerialNumber.setText(serialNumber);
            }

            if (!StringUtils.isEmpty(totalAmount)) {
                ((HeaderItemView) holder).tvOrderAmount.setText(totalAmount);
            }

            //批量指派时只显示组数
            if (batchAssignmentCount > 0) {
                // In batch mode the serial view is reused to show the group count formatted from
                // the group_num string, while the count and amount views are hidden.
                HeaderItemView headerItemView = (HeaderItemView) holder;
                headerItemView.pointIv.setVisibility(View.VISIBLE);
                headerItemView.tvSerialNumber.setVisibility(View.VISIBLE);
                headerItemView.orderCountTv.setVisibility(View.GONE);
                headerItemView.tvOrderAmount.setVisibility(View.GONE);
                headerItemView.tvSerialNumber.setText(String.format(mContext.getString(R.string.group_num), batchAssignmentCount));
            }
        } else if (holder instanceof NullItemHolder) {
            ((NullItemHolder) holder).nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_riders));
            ((NullItemHolder) holder).nullTv.setText(UIUtils.getString(R.string.no_riders));
        } else if (holder instanceof SuggestItemViewHolder) {

            // Converts the adapter position back into a data index. It is captured as final so the
            // click listeners below act on the rider this row was bound to, and each rebind sets
            // new listeners with a fresh index. Big-order rows show the select icon and hide the
            // assign button. The stepper appears only when splitting is allowed and either
            // orderSplitEachMoney is zero or less or maxOrder is not 1. Normal rows show just the
            // assign button.
            final int position = adapterPosition - 1;
            //判断是否是大单，是的话展示选择框
            //是否能拆单
            if (isBigOrder) {
                //大单
                if (isChai) {
                    //可拆
                    if (orderSplitEachMoney <= 0) {
                        ((SuggestItemViewHolder) holder).linBigOrder.setVisibility(View.VISIBLE);
                        ((SuggestItemViewHolder) holder).ivSelect.setVisibility(View.VISIBLE);
                        ((SuggestItemViewHolder) holder).btnAssign.setVisibility(View.GONE);
                    } else {
                        //判断是否是多订单
                        if (maxOrder == 1) {
                            ((SuggestItemViewHolder) holder).linBigOrder.setVisibility(View.GONE);
                            ((SuggestItemViewHolder) holder).ivSelect.setVisibility(View.VISIBLE);
                            ((SuggestItemViewHolder) holder).btnAssign.setVisibility(View.GONE);
                        } else {
                            ((SuggestItemViewHolder) holder).linBigOrder.setVisibility(View.VISIBLE);
                            ((SuggestItemViewHolder) holder).ivSelect.setVisibility(View.VISIBLE);
                            ((SuggestItemViewHolder) holder).btnAssign.setVisibility(View.GONE);
                        }
                    }
                } else {
                    //不可拆
                    ((SuggestItemViewHolder) holder).linBigOrder.setVisibility(View.GONE);
                    ((SuggestItemViewHolder) holder).ivSelect.setVisibility(View.VISIBLE);
                    ((SuggestItemViewHolder) holder).btnAssign.setVisibility(View.GONE);
                }
            } else {
                ((SuggestItemViewHolder) holder).linBigOrder.setVisibility(View.GONE);
                ((SuggestItemViewHolder) holder).ivSelect.setVisibility(View.GONE);
                ((SuggestItemViewHolder) holder).btnAssign.setVisibility(View.VISIBLE);
            }

            // Each row is styled by where it sits in its group. The first row shows the group
            // title and a top-rounded background, or a fully rounded one when the group has a
            // single row. The last row gets a bottom-rounded background, and other rows a plain
            // white fill. The checks run in order, so a single-row group is handled by its
            // first-row branch. position + 1 equals the adapter position, which is what the stored
            // bounds hold.
            if (position + 1 == mFirstToday) {

                ((SuggestItemViewHolder) holder).tvTitle.setVisibility(View.VISIBLE);
                ((SuggestItemViewHolder) holder).tvTitle.setText(mContext.getResources().getString(R.string.today_delivery_riders));

                //判断订单
                if (mFirstToday == mLastToday) {
                    ((SuggestItemViewHolder) holder).linOrder.setBackground(mContext.getResources().getDrawable(R.drawable.shape_order_amount));
                    ((SuggestItemViewHolder) holder).viewLine.setVisibility(View.VISIBLE);
                } else {
                    ((SuggestItemViewHolder) holder).linOrder.setBackground(mContext.getResources().getDrawable(R.drawable.shape_order_top_circle));
                    ((SuggestItemViewHolder) holder).viewLine.setVisibility(View.VISIBLE);
                }
                // Margins are set on every branch because recycled views keep the previous row's
                // params. The cast requires linOrder's parent to be a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((SuggestItemViewHolder) holder).linOrder.getLayoutParams();
                params.setMargins(UIUtils.dip2px(10), 0, UIUtils.dip2px(10), 0);
                ((SuggestItemViewHolder) holder).linOrder.setLayoutParams(params);

            } else if (position + 1 == mLastToday) {

                ((SuggestItemViewHolder) holder).tvTitle.setVisibility(View.GONE);
                ((SuggestItemViewHolder) holder).viewLine.setVisibility(View.VISIBLE);
                ((SuggestItemViewHolder) holder).linOrder.setBackground(mContext.getResources().getDrawable(R.drawable.shape_order_bottom_circle));

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((SuggestItemViewHolder) holder).linOrder.getLayoutParams();
                params.setMargins(UIUtils.dip2px(10), 0, UIUtils.dip2px(10), 0);
                ((SuggestItemViewHolder) holder).linOrder.setLayoutParams(params);

            } else if (position + 1 == mFirstNoDelivery) {

                ((SuggestItemViewHolder) holder).tvTitle.setVisibility(View.VISIBLE);
                ((SuggestItemViewHolder) holder).tvTitle.setText(mContext.getResources().getString(R.string.no_rider_distribution));

                //判断订单
                if (mFirstNoDelivery == mLastNoDelivery) {
                    ((SuggestItemViewHolder) holder).linOrder.setBackground(mContext.getResources().getDrawable(R.drawable.shape_order_amount));
                    ((SuggestItemViewHolder) holder).viewLine.setVisibility(View.VISIBLE);
                } else {
                    ((SuggestItemViewHolder) holder).linOrder.setBackground(mContext.getResources().getDrawable(R.drawable.shape_order_top_circle));
                    ((SuggestItemViewHolder) holder).viewLine.setVisibility(View.VISIBLE);
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((SuggestItemViewHolder) holder).linOrder.getLayoutParams();
                // The 8dp top margin separates this group from the one above it.
                params.setMargins(UIUtils.dip2px(10), UIUtils.dip2px(8), UIUtils.dip2px(10), 0);
                ((SuggestItemViewHolder) holder).linOrder.setLayoutParams(params);

            } else if (position + 1 == mLastNoDelivery) {

                ((SuggestItemViewHolder) holder).tvTitle.setVisibility(View.GONE);
                ((SuggestItemViewHolder) holder).viewLine.setVisibility(View.VISIBLE);
                ((SuggestItemViewHolder) holder).linOrder.setBackground(mContext.getResources().getDrawable(R.drawable.shape_order_bottom_circle));

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((SuggestItemViewHolder) holder).linOrder.getLayoutParams();
                params.setMargins(UIUtils.dip2px(10), 0, UIUtils.dip2px(10), 0);
                ((SuggestItemViewHolder) holder).linOrder.setLayoutParams(params);

            } else if (position + 1 == mFirstNotToday) {

                ((SuggestItemViewHolder) holder).tvTitle.setVisibility(View.VISIBLE);
                ((SuggestItemViewHolder) holder).tvTitle.setText(mContext.getResources().getString(R.string.non_today_delivery_riders));

                //判断订单
                if (mFirstNotToday == mLastNotToday) {
                    ((SuggestItemViewHolder) holder).linOrder.setBackground(mContext.getResources().getDrawable(R.drawable.shape_order_amount));
                    ((SuggestItemViewHolder) holder).viewLine.setVisibility(View.VISIBLE);
                } else {
                    ((SuggestItemViewHolder) holder).linOrder.setBackground(mContext.getResources().getDrawable(R.drawable.shape_order_top_circle));
                    ((SuggestItemViewHolder) holder).viewLine.setVisibility(View.VISIBLE);
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((SuggestItemViewHolder) holder).linOrder.getLayoutParams();
                params.setMargins(UIUtils.dip2px(10), UIUtils.dip2px(8), UIUtils.dip2px(10), 0);
                ((SuggestItemViewHolder) holder).linOrder.setLayoutParams(params);

            } else if (position + 1 == mLastNotToday) {

                ((SuggestItemViewHolder) holder).tvTitle.setVisibility(View.GONE);
                ((SuggestItemViewHolder) holder).viewLine.setVisibility(View.VISIBLE);
                ((SuggestItemViewHolder) holder).linOrder.setBackground(mContext.getResources().getDrawable(R.drawable.shape_order_bottom_circle));

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((SuggestItemViewHolder) holder).linOrder.getLayoutParams();
                // Only the last row of the not-today group gets a 23dp bottom margin, leaving
                // space under the final group.
                params.setMargins(UIUtils.dip2px(10), 0, UIUtils.dip2px(10), UIUtils.dip2px(23));
                ((SuggestItemViewHolder) holder).linOrder.setLayoutParams(params);

            } else {
                ((SuggestItemViewHolder) holder).tvTitle.setVisibility(View.GONE);
                ((SuggestItemViewHolder) holder).viewLine.setVisibility(View.VISIBLE);
                ((SuggestItemViewHolder) holder).linOrder.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                // Middle rows use a white fill with no rounded corners and side margins only.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((SuggestItemViewHolder) holder).linOrder.getLayoutParams();
                params.setMargins(UIUtils.dip2px(10), 0, UIUtils.dip2px(10), 0);
                ((SuggestItemViewHolder) holder).linOrder.setLayoutParams(params);

            }

            // The icon's selected state follows membership in keepData, tested through the bean's
            // equals. It is reset on every bind, so a recycled row never keeps an old state.
            if (keepData.contains(mData.get(position))) {
                ((SuggestItemViewHolder) holder).ivSelect.setSelected(true);
            } else {
                ((SuggestItemViewHolder) holder).ivSelect.setSelected(false);
            }

            //大单情况下，第一个选中的骑手展示主单标签
            if (isBigOrder) {
                // The first rider in keepData is the main one, matched by horsemanId. When that
                // rider is removed, the next one in the list takes the tag on the following
                // rebind.
                if (keepData == null || keepData.isEmpty()) {
                    ((SuggestItemViewHolder) holder).tvMain.setVisibility(View.GONE);
                } else {
                    //如果主单的id等于当前id，则展示
                    if (keepData.get(0).horsemanId == mData.get(position).horsemanId) {
                        ((SuggestItemViewHolder) holder).tvMain.setVisibility(View.VISIBLE);
                    } else {
                        ((SuggestItemViewHolder) holder).tvMain.setVisibility(View.GONE);
                    }
                }
            }


            // The label reads the rider name, a hyphen, then the text CommonUtil returns for the
            // delivery status code.
            String status = CommonUtil.getDeliveryStatus(mContext, mData.get(position).deliveryStatus);
            //显示骑手名和配送状态
            ((SuggestItemViewHolder) holder).tvName.setText(mData.get(position).horsemanName + "-" + status);

            //当前订单
            String curOrderHint = mContext.getResources().getString(R.string.current_order);
            // Big-order rows show receiveOrders against maxReceiveOrders. For normal rows,
            // currentOrderNumber and currentDeliveryOrderNumber are added inside the parentheses
            // before the empty-string concatenation, so numeric fields are summed rather than
            // placed side by side.
            String curOrderNumber = "" + (isBigOrder ? mData.get(position).receiveOrders : mData.get(position).currentOrderNumber + mData.get(position).currentDeliveryOrderNumber);
            String orderCapHint = "/" + mContext.getResources().getString(R.string.cap);
            String maxOrderNumber = "" + (isBigOrder ? mData.get(position).maxReceiveOrders : mData.get(position).maxOrderNumber);
            String orderHint = mContext.getResources().getString(R.string.order);
            // The hint is built as label, count, "/" plus cap text, maximum, then order text.
            String orderHintString = curOrderHint + curOrderNumber + orderCapHint + maxOrderNumber + orderHint;
            SpannableString spannableString = new SpannableString(orderHintString);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ed1c24"));
            // Only the current count is coloured red: the span starts right after the label and
            // covers the count's length. A 5-character label with count "12" colours characters 5
            // and 6, end exclusive.
            spannableString.setSpan(foregroundColorSpan, curOrderHint.length(), curOrderHint.length() + curOrderNumber.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ((SuggestItemViewHolder) holder).tvHint.setText(spannableString);


            // The stepper's number shows splitNumber directly, whether or not the rider is
            // selected.
            if (isBigOrder) {
                ((SuggestItemViewHolder) holder).tvOrderNumber.setText("" + mData.get(position).splitNumber);
            }

            ((SuggestItemViewHolder) holder).mConstraint.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NonConstantResourceId")
                @Override
                public void onClick(View v) {
                    // Row taps do nothing outside big-order mode.
                    if (!isBigOrder) {
                        return;
                    }

                    //已选中则移除，否则添加
                    if (keepData.contains(mData.get(position))) {

                        boolean isSplit = isBigOrder;

                        // Removing a rider leaves its splitNumber as it was, so selecting it again
                        // keeps the earlier count.
                        keepData.remove(mData.get(position));

                        //重新绑定
                        notifyDataSetChanged();

                    } else if (isBigOrder) {

                        //如果当前是0则需要变为1
                        if (mData.get(position).splitNumber == 0) {
                            // A new selection starts with at least one split: a rider with count 0
                            // becomes 1, while a rider with a kept count of 3 stays at 3.
                            mData.get(position).splitNumber++;
                        }
                        keepData.add(mData.get(position));

                        //重新绑定
                        notifyDataSetChanged();
                    } else {
                        //只保留1个
                        if (keepData.size() > 0) {
                            keepData.clear();
                            keepData.add(mData.get(position));
                        } else {
                            keepData.add(mData.get(position));
                        }

                        //重新绑定
                        notifyDataSetChanged();
                    }

                    // Reports the whole selection list, not just the tapped rider.
                    if (onItemChangeClick != null) {
                        onItemChangeClick.onChange(keepData);
                    }
                }
            });


            ((SuggestItemViewHolder) holder).btnAssign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBigOrder && !isChai) {
                        if (mData.get(position).splitNumber == 0) {
                            mData.get(position).splitNumber++;
                        }
                        keepData.add(mData.get(position));
                    }
                    if (onItemChangeClick != null) {
                        // The listener receives this row's rider object.
                        onItemChangeClick.onAssignClick(mData.get(position));
                    }
                }
            });

            //添加数量
            ((SuggestItemViewHolder) holder).ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The plus icon only acts in big-order mode.
                    if (!isBigOrder) {
                        return;
                    }

                    if (keepData.contains(mData.get(position))) {   //已经选中
                        // With riderIsDeliveryMultiple at 0, a selected rider's count is fixed,
                        // and the tap ends before the listener is told.
                        if (riderIsDeliveryMultiple == 0) {
                            return;
                        }
                        mData.get(position).splitNumber++;
                        //最多为20
                        if (mData.get(position).splitNumber > 20) {
                            mData.get(position).splitNumber = 20;
                        }
                        notifyDataSetChanged();
                    } else {    //默认未选中

                        // For an unselected rider, the first tap also selects it. With
                        // riderIsDeliveryMultiple at 0 the count only goes from 0 to 1; otherwise
                        // it grows by one, so a kept count of 2 becomes 3 as the rider is added.
                        if (riderIsDeliveryMultiple == 0) {

                            if (mData.get(position).splitNumber == 0) { //如果当前是0则需要变为1
                                mData.get(position).splitNumber++;
                            }
                        } else {
                            mData.get(position).splitNumber++;
                        }

                        //添加
                        keepData.add(mData.get(position));

                        //重新绑定
                        notifyDataSetChanged();
                    }

                    // The listener is informed after either branch, except the early return for a
                    // fixed count.
                    if (onItemChangeClick != null) {
                        onItemChangeClick.onChange(keepData);
                    }

                }
            });

            //减少数量
            ((SuggestItemViewHolder) holder).ivLess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!isBigOrder) {
                        return;
                    }

                    // Minus only acts on a selected rider; an unselected one is left untouched and
                    // the listener is not called.
                    if (keepData.contains(mData.get(position))) {   //已经选中

                        mData.get(position).splitNumber--;

                        // Dropping below 1 clamps the count to 0 and deselects the rider, so a
                        // count of 1 tapped once ends at 0 and unselected.
                        if (mData.get(position).splitNumber < 1) {
                            //小于1则移除此骑手
                            mData.get(position).splitNumber = 0;
                            keepData.remove(mData.get(position));
                            notifyDataSetChanged();
                        }
                        //重新绑定
                        notifyDataSetChanged();

                        if (onItemChangeClick != null) {
                            onItemChangeClick.onChange(keepData);
                        }
                    }

                }
            });

            // The listener gets the selection on every rider-row bind, including scrolling and
            // each notifyDataSetChanged, so it must tolerate repeated calls with an unchanged
            // list.
            if (onItemChangeClick != null) {
                onItemChangeClick.onChange(keepData);
            }
        }

    }

    @Override
    public int getItemCount() {
        // There are always at least two rows: header plus empty-state row when there is no data.
        // Three riders give four rows.
        return mData == null || mData.size() == 0 ? 2 : mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // Counting and typing treat null and empty the same way, so the empty-state row only ever
        // appears at position 1.
        return mData == null || mData.size() == 0 ? TYPE_NULL : TYPE_ITEM;
    }

    /**
     * Returns true unless at least one rider has isSelected equal to 1; an empty list gives true.
     */
    private boolean getIsMain() {
        boolean isMain = true;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).isSelected == 1) {
                isMain = false;
            }
        }
        return isMain;
    }

    /**
     * Returns the live selection list, so the caller sees, and can alter, the adapter's own state.
     */
    public List<OrderSpecificAssignBean.OrderSpecific> getKeepData() {
        return keepData;
    }

    /**
     * Adds up splitNumber over the selected riders. Riders with 2 and 3 give 5, and a null or
     * empty selection gives 0.
     */
    public int getKeepDataMaxOrder() {
        int allPage = 0;
        if (keepData == null) {
            return 0;
        }
        for (int i = 0; i < keepData.size(); i++) {
            allPage += keepData.get(i).splitNumber;
        }
        return allPage;
    }

    /**
     * onChange receives the adapter's own selection list, and onAssignClick receives the rider
     * whose assign button was pressed.
     */
    public interface onItemChangeClick {
        void onChange(List<OrderSpecificAssignBean.OrderSpecific> keepData);

        void onAssignClick(OrderSpecificAssignBean.OrderSpecific orderSpecific);
    }

    /**
     * Holder for a rider row. mConstraint is the tap target for selection, linBigOrder wraps the
     * stepper, and linOrder is the styled background whose layout params must be LinearLayout
     * ones.
     */
    private class SuggestItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mConstraint, linBigOrder, linOrder;
        private ImageView ivSelect, ivLess, ivAdd;
        private TextView tvTitle, tvName, tvMain, tvHint, tvOrderNumber;
        private View viewLine;
        private CardView btnAssign;

        public SuggestItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            mConstraint = itemView.findViewById(R.id.constraint_item);
            ivSelect = itemView.findViewById(R.id.iv_select);
            tvName = itemView.findViewById(R.id.tv_name);
            tvMain = itemView.findViewById(R.id.tv_main);
            tvHint = itemView.findViewById(R.id.tv_hint);
            linBigOrder = itemView.findViewById(R.id.lin_big_order);
            ivLess = itemView.findViewById(R.id.iv_less);
            ivAdd = itemView.findViewById(R.id.iv_add);
            tvOrderNumber = itemView.findViewById(R.id.tv_order_number);
            linOrder = itemView.findViewById(R.id.lin_order);
            viewLine = itemView.findViewById(R.id.view_line);
            btnAssign = itemView.findViewById(R.id.btn_assign);
        }
    }


    /**
     * Holder for the header row, which shows the serial or group count, an order count view and
     * the amount.
     */
    private class HeaderItemView extends RecyclerView.ViewHolder {
        private LinearLayout linAmount;
        private ImageView pointIv;
        private TextView tvSerialNumber, orderCountTv, tvOrderAmount;

        public HeaderItemView(@NonNull View itemView) {
            super(itemView);
            linAmount = itemView.findViewById(R.id.lin_amount);
            pointIv = itemView.findViewById(R.id.point);
            tvSerialNumber = itemView.findViewById(R.id.tv_serial_number);
            orderCountTv = itemView.findViewById(R.id.order_count);
            tvOrderAmount = itemView.findViewById(R.id.tv_order_amount);
        }

    }

    /**
     * Holder for the empty-state row; its image and text are filled in on bind rather than taken
     * from the layout.
     */
    public class NullItemHolder extends RecyclerView.ViewHolder {
        public LinearLayout emptyLl;
        private ImageView nullIv;
        private TextView nullTv;

        public NullItemHolder(View itemView) {
            super(itemView);
            emptyLl = itemView.findViewById(R.id.empty);
            nullIv = itemView.findViewById(R.id.null_iv);
            nullTv = itemView.findViewById(R.id.null_tv);
        }
    }


}
