/*
 * Shows the pop_tip layout as a full-screen, focusable PopupWindow centered over the parent view
 * given to the constructor. The constructor builds the window once and makes a tap on the root
 * view dismiss it. showPopTipView attaches the confirm button handler and shows the window, and
 * dimiss closes it if it is open. All three work on the single mPopupWindow, so the constructor
 * must run before either method.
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

import com.bravovio.yihe.R;

public class PopTip {

    private Context mContext;
    private View mRootView;
    private PopupWindow mPopupWindow;
    private View parentView;

    private Button btn_comfirm;
    private ListView mListView;


    public PopTip(Context context,View v) {
        this.mContext = context;
        this.parentView = v;
        // Inflated with no parent, so the PopupWindow created below supplies the size,
        // MATCH_PARENT in both directions.
        this.mRootView = LayoutInflater.from(mContext).inflate(R.layout.pop_tip, null);
        mRootView.setFocusableInTouchMode(true);
        initView();
        mPopupWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // A tap on the root layout that no child consumes closes the window.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
    }

    private void initView() {
        btn_comfirm = (Button) mRootView.findViewById(R.id.btn_comfirm);

    }

    public void showPopTipView() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
        	// The confirm listener is attached only when the window is not showing; it calls
        	// dimiss, which checks isShowing first, so a second tap after closing does nothing.
        	btn_comfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dimiss();
				}
        	});
         
        }
        mPopupWindow.update();
        mPopupWindow.setOutsideTouchable(false);
        // The window is centered on parentView's window with no offset, whichever branch ran
        // above.
        mPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }
    
    
    public void dimiss() {
    	   if (mPopupWindow.isShowing()) {
          	 mPopupWindow.dismiss();
	       }
    }


}
