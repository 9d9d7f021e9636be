/*
 * Full-screen popup with an email field, a cancel button and a send button, centred over the
 * window of the given parent view. The caller shows it with showPopEmailView, supplies the send
 * action through setButtonOnClickListener and can watch the field with its own TextWatcher. The
 * popup also copies the field's text into emailAddress as it changes. Cancel and dimiss close it
 * only when it is showing.
 */
package com.bravovio.yihe.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.bravovio.yihe.R;

public class PopSendEmail {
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
    // 邮箱输入框
    private EditText edt_send;
    // 邮箱账号
    private String emailAddress;
    // 内部输入监听是否已添加
    private boolean mWatcherAdded;

    public PopSendEmail(Context context, View parentView) {
        super();
        this.mContext = context;
        this.parentView = parentView;

        mRootView = LayoutInflater.from(mContext).inflate(R.layout.pop_send_email,
                null);
        mRootView.setFocusableInTouchMode(true);
        initView();
        // MATCH_PARENT in both directions makes the popup cover the whole window, and being
        // focusable lets the email field take keyboard input.
        mPopupWindow = new PopupWindow(mRootView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
    }

    private void initView() {
        btn_cancel = (Button) mRootView.findViewById(R.id.btn_cancel);
        btn_send = (Button) mRootView.findViewById(R.id.btn_send);
        edt_send = (EditText) mRootView.findViewById(R.id.edt_sendemail);
    }

    /**
     * If already showing, the popup is dismissed and shown again with no new listeners. Otherwise
     * the listeners are attached first. The internal TextWatcher is added to edt_send only once.
     */
    public void showPopEmailView() {
        // 如果菜单已显示，则先关闭，否则设置监听；最后都会显示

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

            if (!mWatcherAdded) {
            mWatcherAdded = true;
            edt_send.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    emailAddress = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            }
        }
        mPopupWindow.update();
        // Replaces the constructor's true setting on every show, just before the popup is placed
        // at the centre with no offset.
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    // 设置按键的点击响应事件
    public void setButtonOnClickListener(View.OnClickListener l) {
        // Setting the send action also closes the popup if it is open, so call this before
        // showPopEmailView or it hides the popup.
        btn_send.setOnClickListener(l);
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    // 监听邮箱输入框的文字变化
    public void setAddTextChangedListener(TextWatcher textWatcher) {
        // Each call adds another watcher alongside the internal one, and none are removed.
        edt_send.addTextChangedListener(textWatcher);
    }

    public void dimiss() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
