/*
 * Full-screen popup that shows a name, a property text and a star rating, centred over the window
 * of the given parent view. showPopStarView writes the content and shows the popup. The caller
 * supplies the send action and can listen for rating changes, while cancel and dimiss close it
 * when it is open.
 */
package com.bravovio.yihe.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bravovio.yihe.R;

public class PopStar {
    // 上下文对象
    private Context mContext;
    // 关联数据的View
    private View parentView;
    // 整体的View
    private View mRootView;
    // Pop
    private PopupWindow mPopupWindow;
    // 取消按钮
    private Button btn_cancel;
    // 确定按钮
    private Button btn_send;
    // list数据
    private ListView mListView;

    private TextView tv_name,tv_property;

    private RatingBar rBar;

    public PopStar(Context context, View parentView) {
        super();
        this.mContext = context;
        this.parentView = parentView;

        mRootView = LayoutInflater.from(mContext).inflate(R.layout.pop_star,
                null);
        mRootView.setFocusableInTouchMode(true);
        initView();
        mPopupWindow = new PopupWindow(mRootView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
    }

    private void initView() {
        btn_cancel = (Button) mRootView.findViewById(R.id.btn_cancel);
        btn_send = (Button) mRootView.findViewById(R.id.btn_send);
        tv_name = (TextView) mRootView.findViewById(R.id.tv_name);
        tv_property = (TextView) mRootView.findViewById(R.id.tv_property);
        rBar = (RatingBar) mRootView.findViewById(R.id.rb_star);
    }

    /**
     * Content is written only when the popup is not showing; a call while it is open dismisses it
     * and shows it again with the old values. starCount is passed as the rating, so 3 becomes 3.0.
     */
    public void showPopStarView(String name,int starCount,String property) {
        // 如果菜单已显示，则先关闭，否则设置内容；最后都会显示

        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            // 取消按钮的处理
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
            });

            tv_name.setText(name);
            tv_property.setText(property);
            rBar.setRating(starCount);
        }
        // Replaces the constructor's true outside-touch setting on every show, before the popup is
        // placed at the centre.
        mPopupWindow.update();
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);

    }

    /**
     * Sets the send action without closing an open popup.
     */
    public void setButtonOnClickListener(View.OnClickListener l) {
        btn_send.setOnClickListener(l);
    }

    /**
     * The caller's rating listener stays attached to the bar across shows.
     */
    public void setRatingBarChangeListener(RatingBar.OnRatingBarChangeListener ratingBarChangeListener){
        rBar.setOnRatingBarChangeListener(ratingBarChangeListener);
    }


    public void dimiss() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
