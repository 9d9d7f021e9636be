/*
 * Dialog that shows a title and one blue button for each string in items, and reports which button
 * was tapped. onCreate inflates the layout, then initData adds the buttons, then initListener
 * wires them. That order matters: initListener attaches click handlers only to children that
 * already exist in contentItem, so reversing the last two steps would leave the buttons dead. Each
 * handler passes its child index and the matching items entry to the listener, which relies on
 * contentItem holding only the added buttons, in items order.
 */
package com.bravovio.yihe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.util.UIUtils;

/**
 * 异常上报的 dialog
 */
public class AbnormalDialog extends Dialog {
    private String title;
    private String[]  items;
    private ImageView cancel;
    private DialogClickListener mDialogClickListener;
    private TextView tvTitle;
    private LinearLayout contentItem;

    public AbnormalDialog(Context context, String title, String[]  items, DialogClickListener mDialogClickListener) {
        super(context, R.style.MyDialog);
        this.title = title;
        this.items = items;
        this.mDialogClickListener = mDialogClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
        // Taps outside the dialog do not close it; the cancel icon, the back key or code in the
        // listener still can.
        setCanceledOnTouchOutside(false);
    }


    private void initListener() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        int childCount = contentItem.getChildCount();
        if(childCount>0){
            for (int i=0;i<childCount;i++){
                // Copies the loop index into a local that is effectively final, so the anonymous
                // click listener can capture it.
                int  finalI=i;
                contentItem.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a null listener a button tap does nothing, and the dialog stays
                        // open because it never dismisses itself here.
                        if (mDialogClickListener != null) {
                            mDialogClickListener.onDialogItemClick(AbnormalDialog.this, v, finalI, items[finalI]);
                        }
                    }
                });
            }
        }
    }
    private void initData() {
        tvTitle.setText(title);
        // With null or empty items no buttons are added, and the loop in initListener then runs
        // zero times.
        if (items!=null&&items.length>0){
            // A single LayoutParams is reused for every button: full width, 42dp tall, with a 12dp
            // top margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(42));
            layoutParams.gravity= Gravity.CENTER;
            layoutParams.topMargin=UIUtils.dip2px(12);
            for (String a:items) {
                TextView textView = new TextView(getContext());
                textView.setTextSize(14);
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundResource(R.drawable.shape_item_blue_bg);
                textView.setText(a);
                textView.setGravity(Gravity.CENTER);
                contentItem.addView(textView,layoutParams);
            }
        }
    }

    private void initView() {
        setContentView(R.layout.dialog_abnormal);
        contentItem =findViewById( R.id.content_item);
        cancel = (ImageView) findViewById(R.id.cancel);
        tvTitle = (TextView) findViewById(R.id.title);

    }

    /**
     * A listener set after the dialog is shown takes effect at once, because each handler reads
     * the field on every tap.
     */
    public void setmDialogClickListener(DialogClickListener mDialogClickListener) {
        this.mDialogClickListener = mDialogClickListener;
    }

    //item 的点击事件
    public interface DialogClickListener {
        void onDialogItemClick(Dialog dialog, View v, int position, String name);
    }
}
