/*
 * Shows the WeekBean list in a RecyclerView through DialogWeekAdapter, in a full-width window
 * anchored at the bottom of the screen. The confirm button passes adapter.getKeepList() to the
 * listener and dismisses only when that list has at least one entry; otherwise it shows a toast.
 * Tapping the `view` area dismisses without calling the listener.
 */
package com.bravovio.yihe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.DialogWeekAdapter;
import com.bravovio.yihe.bean.WeekBean;
import com.bravovio.yihe.util.LogOut;

import java.util.List;

/**
 * description : 周
 */
public class WeekDialog extends Dialog {
    private Context context;
    private List<WeekBean> list;
    private RecyclerView mRecyclerView;
    private DialogWeekAdapter adapter;
    private TextView btnAgree;
    private View view;
    private onWeekClickListener onWeekClickListener;

    /**
     * The third argument is stored as the week listener and may be null; it is checked at click
     * time.
     */
    public WeekDialog(Context context, List<WeekBean> list, WeekDialog.onWeekClickListener onPayTypeClickListener) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.list = list;
        this.onWeekClickListener = onPayTypeClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();

        // Only outside touches are blocked; setCancelable is not called, so it stays at Dialog's
        // default.
        this.setCanceledOnTouchOutside(false);

        // Window sizing runs after initView has set the content view.
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        if (wl != null) {
            wl.width = LinearLayout.LayoutParams.MATCH_PARENT;
            wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);
        }
    }

    private void initView() {
        setContentView(R.layout.dlg_week);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        btnAgree = (TextView) findViewById(R.id.btb_agree);
        view = (View) findViewById(R.id.view);

        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(manager);

        adapter = new DialogWeekAdapter(context, list);
        mRecyclerView.setAdapter(adapter);
    }

    public interface onWeekClickListener {
        void onActionClick(List<WeekBean> list);
    }

    private void initListener() {
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null) {
                    // An empty or null selection keeps the dialog open and shows a toast instead.
                    if (adapter.getKeepList() != null && adapter.getKeepList().size() > 0) {
                        if (onWeekClickListener != null) {
                            onWeekClickListener.onActionClick(adapter.getKeepList());
                        }
                        dismiss();
                    } else {
                        LogOut.showToast(context, "请选择一个日期");
                    }
                }
            }
        });


        // Closes the dialog without reporting any selection to the listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

}
