/*
 * Shows a vertical list of shift icons, one row per ScheduleDetailBean, and lights a row only when
 * its store shift id matches an entry in a separate list of HorsemanShift records. setStyleList
 * fills the rows and refreshes the adapter, while setWorkingLight only replaces the lookup list,
 * so it should be called first for its data to appear at the next bind. For a lit row, the matched
 * shift's on and off statuses each pick the background of one status marker.
 */
package com.bravovio.yihe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.ScheduleDetailBean;
import com.bravovio.yihe.bean.WeeklyHorsemanShifts;
import com.bravovio.yihe.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkIconListView extends LinearLayout
{

    private RecyclerView mRc_shift;
    private BaseQuickAdapter<ScheduleDetailBean, BaseViewHolder> mAdapter;
    /**
     * Backing list handed to the adapter; setStyleList clears and refills this same instance
     * rather than reassigning the field, so the adapter keeps reading the current rows.
     */
    private List<ScheduleDetailBean> mData = new ArrayList<>();

    public WorkIconListView(Context context)
    {
        this(context, null);
    }

    public WorkIconListView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public WorkIconListView(final Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        // Inflated with no parent, so the layout root's layout_ attributes are not applied;
        // addView below attaches it with this LinearLayout's default parameters instead.
        View inflate = LayoutInflater.from(context).inflate(R.layout.work_icon_list, null);
        mRc_shift = inflate.findViewById(R.id.rc_shift);
        mRc_shift.setHasFixedSize(true);
        mRc_shift.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new BaseQuickAdapter<ScheduleDetailBean, BaseViewHolder>(R.layout.item_shift_icon_view, mData)
        {
            @Override
            protected void convert(BaseViewHolder helper, ScheduleDetailBean item)
            {
                // A row whose shift id matches an entry from setWorkingLight gets the colored icon
                // for its color, otherwise the gray icon for the same color.
                helper.setImageResource(R.id.iv_zao, isLight(item.getStoreShiftInfoId()) ?
                        AppUtils.getShiftsIcon(item.getColor()) : AppUtils.getGrayShiftsIcon(item.getColor()));
                View workingStatus = helper.getView(R.id.zao_working_status);
                View offlineStatus = helper.getView(R.id.zao_offline_status);
                // Unlit rows must hide both markers explicitly, because row views are recycled and
                // one bound earlier as lit would otherwise keep showing its markers.
                if (isLight(item.getStoreShiftInfoId()))
                {
                    workingStatus.setVisibility(VISIBLE);
                    offlineStatus.setVisibility(VISIBLE);
                    setWorkingStatus(workingStatus, getWorkOnStatus(item.getStoreShiftInfoId()));
                    setWorkingStatus(offlineStatus, getWorkOffStatus(item.getStoreShiftInfoId()));
                }
                else
                {
                    workingStatus.setVisibility(GONE);
                    offlineStatus.setVisibility(GONE);
                }
            }
        };
        mRc_shift.setAdapter(mAdapter);
        addView(inflate);
        // Forward taps on the list to this view's own click listener
        mRc_shift.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // This fires on every finger lift, including the one that ends a scroll, so a drag
                // on the list also counts as a click on this view.
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    performClick();
                }
                // Returning false leaves the event unconsumed, so the RecyclerView still receives
                // it and scrolling keeps working.
                return false;
            }
        });
    }

    /**
     * Shifts that light rows, matched by store shift id; with duplicate ids the first entry wins
     * in every lookup.
     */
    private List<WeeklyHorsemanShifts.HorsemanShift> whList = new ArrayList<>();

    /**
     * Copies the list but does not notify the adapter, so rows reflect it only when next bound,
     * for example after setStyleList. Null or empty input clears every light.
     */
    public void setWorkingLight(List<WeeklyHorsemanShifts.HorsemanShift> list)
    {
        whList.clear();
        if (list != null && list.size() > 0)
            whList.addAll(list);
    }

    /**
     * Null or empty input leaves the list with no rows; the full refresh also rebinds rows against
     * the current whList.
     */
    public void setStyleList(List<ScheduleDetailBean> list)
    {
        mData.clear();
        if (list != null && list.size() > 0)
            mData.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    private boolean isLight(long storeShiftInfoId)
    {
        for (WeeklyHorsemanShifts.HorsemanShift shift : whList)
        {
            if (storeShiftInfoId == shift.getStoreShiftInfoId())
            {
                return true;
            }
        }
        return false;
    }

    private int getWorkOnStatus(long storeShiftInfoId)
    {
        for (WeeklyHorsemanShifts.HorsemanShift shift : whList)
        {
            if (storeShiftInfoId == shift.getStoreShiftInfoId())
            {
                return shift.getWorkOnStatus();
            }
        }
        // Fallback when no shift matches; convert only calls this after isLight has found a match
        // for the same id.
        return 4;
    }
    private int getWorkOffStatus(long storeShiftInfoId)
    {
        for (WeeklyHorsemanShifts.HorsemanShift shift : whList)
        {
            if (storeShiftInfoId == shift.getStoreShiftInfoId())
            {
                return shift.getWorkOffStatus();
            }
        }
        return 4;
    }

    /**
     * Maps a status to a marker background: 1, 4, and 2 or 3 each select their own drawable, and
     * any other value, such as 0 or 5, hides the marker.
     */
    private void setWorkingStatus(View v, int status)
    {
        // Visibility is reset first so a marker hidden by an earlier bind with an unknown status
        // shows again for a known one.
        v.setVisibility(VISIBLE);
        if (status == 1)
        {
            //  上班、准时
            v.setBackgroundResource(R.drawable.shape_07cc89_2_bg);
        }
        else if (status == 4)
        {
            //  未上班、未下班
            v.setBackgroundResource(R.drawable.shape_a5a5a5_2_bg);
        }
        else if (status == 2 || status == 3)
        {
            //  迟到、早退
            v.setBackgroundResource(R.drawable.shape_ffa200_2_bg);
        }
        else
        {
            v.setVisibility(GONE);
        }

    }

}
