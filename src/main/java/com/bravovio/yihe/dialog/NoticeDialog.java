/*
 * Shows a list of notices in a dialog that cannot be cancelled, with a read button locked behind a
 * five-second countdown. The dialog closes in two ways: tapping the button, or tapping a notice,
 * which first opens that notice's detail screen. Either way, isRead posts the ids of all listed
 * notices to the read endpoint in one request and then dismisses. A Handler posts itself a tick
 * message once per second to run the countdown; show() starts the ticking.
 */
package com.bravovio.yihe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.NoticeDialogAdapter;
import com.bravovio.yihe.bean.NoticeBean;
import com.bravovio.yihe.bean.request.NoticeReadReq;
import com.bravovio.yihe.framework.MainActivity;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.module.certificate.HorsemanHealthCertificateYiHeActivity;
import com.bravovio.yihe.module.horsemanManage.HorsemanInfoYiHeActivity;
import com.bravovio.yihe.module.messagecenter.NoticeYiHeActivity;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.UIUtils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息弹窗
 */

public class NoticeDialog extends Dialog {

    private TextView tvRead;
    private ListView lv;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private Date date = new Date();
    private NoticeDialogAdapter noticeDialogAdapter;
    private List<NoticeBean.Notice> data;
    private Context mContext;
    /**
     * Seconds left before the read button unlocks; set to 5 in initData and counted down by
     * handler.
     */
    private int second;
    private final int WHAT_COUNT_DOWN = 1;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick shows the remaining count and reschedules itself one second later;
            // starting from 5, the ticks at 1 to 4 s show 4, 3, 2, 1, and the tick at 5 s finds
            // second == 1, enables the button and posts no further tick.
            if (msg.what == WHAT_COUNT_DOWN) {
                if (second > 1) {
                    second--;
                    // Clearing pending ticks first keeps at most one tick queued.
                    removeMessages(WHAT_COUNT_DOWN);
                    sendEmptyMessageDelayed(WHAT_COUNT_DOWN, 1000);
                    tvRead.setEnabled(false);
                    tvRead.setText(second + UIUtils.getString(R.string.second));
                } else {
                    tvRead.setEnabled(true);
                    tvRead.setText(R.string.have_read);
                }
            }
        }
    };

    public NoticeDialog(Context context, List<NoticeBean.Notice> data) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
        // Back and outside touches are both disabled, so the read button or a list item is the
        // only way to close it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initListener() {
        tvRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRead();
            }
        });
    }

    /**
     * Sends every notice id in data in one request and dismisses at once, without waiting; both
     * callbacks ignore the reply. With null or empty data no request is sent, but the dialog still
     * closes.
     */
    private void isRead() {
        if (data != null && !data.isEmpty()) {
            NoticeReadReq bean = new NoticeReadReq();
            List<Integer> list = new ArrayList<>();
            bean.setIdList(list);
            for (NoticeBean.Notice datum : data) {
                list.add(datum.getNotificationId());
            }
            HttpUtil.post(getContext(), HttpURL.NOTICE_READ, JsonUitls.parameters(getContext(), bean), new ResultCallback() {
                @Override
                public void successCallBack(JSONObject response) {

                }

                @Override
                public void errorCallBack(JSONObject response) {

                }
            });
        }
        dismiss();
    }

    private void initData() {
        second = 5;
        tvRead.setEnabled(false);
        tvRead.setText(second + UIUtils.getString(R.string.second));
        noticeDialogAdapter = new NoticeDialogAdapter(data);
        // Tapping any item opens its detail, then marks all listed notices read and closes,
        // exactly like the read button.
        noticeDialogAdapter.setItemOnClick(new NoticeDialogAdapter.itemOnClick() {
            @Override
            public void onClick(NoticeBean.Notice notice) {
                toNoticeDetail(notice);
                isRead();
            }
        });
        lv.setAdapter(noticeDialogAdapter);
    }

    /**
     * 跳转消息详情
     *
     * @param notice
     */
    private void toNoticeDetail(NoticeBean.Notice notice) {
        // Type 1 opens the health certificate screen when getHorsemanType() is 0, otherwise
        // MainActivity with pushTag 7, as type 2 does; types 3 and 4 open the horseman info screen
        // in editable mode, passing the notice's horseman id under the key areaId; any other type
        // opens the plain message screen.
        if (notice.getNotificationType() == 1) {
            if (AccountInfoManager.getHorsemanType() == 0) {
                Intent intent = new Intent(mContext, HorsemanHealthCertificateYiHeActivity.class);
                intent.putExtra("horsemanId", AccountInfoManager.gethId());
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("pushTag", 7);
                intent.setClass(getContext(), MainActivity.class);
                mContext.startActivity(intent);
            }
        } else if (notice.getNotificationType() == 2) {
            Intent intent = new Intent();
            intent.putExtra("pushTag", 7);
            intent.setClass(getContext(), MainActivity.class);
            mContext.startActivity(intent);
        } else if (notice.getNotificationType() == 3 || notice.getNotificationType() == 4) {
            Intent intent = new Intent(getContext(), HorsemanInfoYiHeActivity.class);
            intent.putExtra("areaId", notice.getHorsemanId());
            intent.putExtra("edtAble", true);
            mContext.startActivity(intent);
        } else {
            // The shared date field is reused to format sendTime as yyyy-MM-dd HH:mm; picUrls is
            // sent as a JSON string and left out when null.
            date.setTime(notice.getSendTime());
            Intent intent = new Intent(mContext, NoticeYiHeActivity.class);
            intent.putExtra("time", simpleDateFormat.format(date));
            intent.putExtra("message", notice.getContent());
            if (notice.getPicUrls() != null) {
                String picUrls = new Gson().toJson(notice.getPicUrls());
                intent.putExtra("picUrls", picUrls);
            }
            mContext.startActivity(intent);
        }
    }

    /**
     * Works only while the dialog is showing and its adapter exists; otherwise the new list is
     * dropped and data keeps the old one.
     */
    public void updateData(List<NoticeBean.Notice> data) {
        if (isShowing()) {
            if (noticeDialogAdapter != null) {
                this.data = data;
                noticeDialogAdapter.setData(data);
                noticeDialogAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Clears any queued tick before posting the first, so a repeated show never runs two
        // countdowns; second is reset only in onCreate, so re-showing after the countdown ended
        // unlocks the button at the first tick.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(WHAT_COUNT_DOWN, 1000);
    }

    private void initView() {
        setContentView(R.layout.dialog_notice);
        tvRead = findViewById(R.id.tv_read);
        lv = findViewById(R.id.lv);
    }

}
