/*
 * Message center screen that switches between two message-list fragments and a notice list it
 * loads itself, chosen through the title tab. onCreate sets the tab listener and registers a local
 * receiver, then opens the tab named in the starting intent, either through showPage directly or
 * through the tab listener. The notice list is a field shared with NoticeAdapter, and getNotice
 * refills it from the server. Tapping an unread notice sends a read request whose success reloads
 * the list, and the notice's detail screen is opened by its type.
 */
package com.bravovio.yihe.module.messagecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.NoticeAdapter;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.NoticeBean;
import com.bravovio.yihe.bean.request.GetNoticeReq;
import com.bravovio.yihe.bean.request.NoticeReadReq;
import com.bravovio.yihe.framework.MainActivity;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.module.certificate.HorsemanHealthCertificateYiHeActivity;
import com.bravovio.yihe.module.horsemanManage.HorsemanInfoYiHeActivity;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.view.MsgCenterTitleTab;
import com.bravovio.yihe.view.MyHeader;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息中心
 * Three tabs: 0 rider messages (FragmentHorsemanYiHe), 1 store messages (FragmentHorsemanMonitorYiHe,
 * hidden for riders by MsgCenterTitleTab) and 2 notices (GET_NOTICE, listed here). The tab numbers
 * are the notification_type values BackgroundService sends, and "type_position" in the starting
 * intent picks the tab to open.
 */
public class MessageCenterYiHeActivity extends BaseActivity {
    /**
     * Request codes of the order detail opened from the rider and the store message lists.
     */
    public static final int itemHorsemanRequestCode = 101;
    public static final int itemMonitorRequestCode = 102;

    /**
     * Position 1 is turned into 0 in onCreate for accounts whose horseman role is 0.
     */
    public static final int POSITION_HORSEMAN = 0;
    public static final int POSITION_MONITOR = 1;
    public static final int POSITION_NOTICE = 2;

    private ImageView btnBack;
    private MsgCenterTitleTab titleTab;
    private View noticeFrame;
    private ListView noticeListView;
    private SpringView noticeSpringView;
    private FragmentHorsemanYiHe fragmentHorsemanYiHe;
    private FragmentHorsemanMonitorYiHe fragmentHorsemanMonitorYiHe;
    private NoticeAdapter noticeAdapter;
    /**
     * Filled in place and never replaced, because NoticeAdapter was given this same list object
     * and only sees changes after notifyDataSetChanged.
     */
    private List<NoticeBean.Notice> notices = new ArrayList<>();
    /**
     * Formats a notice's send time to the minute for the detail screen.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private LocalBroadcastManager localBroadcastManager;
    private NoticeBroadcastReceiver noticeBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_message_center);
        // The same manager sends the cancel broadcast, registers the receiver and removes it in
        // onDestroy.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The messages are being looked at, so the bell on the main page stops showing new ones.
        localBroadcastManager.sendBroadcast(new Intent(GlobalVariable.CANCEL_NEW_NOTIFICATION));
        // initListener has to run before the tab is chosen below, because setCurrentPos relies on
        // the tab listener to reach showPage.
        initView();
        initListener();
        registerReceiver();
        // Example: type_position 1 for an account with horseman role 0 becomes 0 and goes straight
        // to showPage(0); type_position 2 goes through setCurrentPos(2) and then the listener.
        int position = getIntent().getIntExtra("type_position", POSITION_HORSEMAN);
        // Riders have no store tab.
        if (position == POSITION_MONITOR && AccountInfoManager.getHorsemanRole() == 0) {
            position = POSITION_HORSEMAN;
        }
        // The title tab starts on the rider tab. Another tab is reached through setCurrentPos,
        // which moves the indicator and calls showPage through the listener.
        if (position == POSITION_HORSEMAN) {
            showPage(position);
        } else {
            titleTab.setCurrentPos(position);
        }
    }

    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        titleTab = findViewById(R.id.tab_view);
        titleTab.tv_name1.setText(R.string.message_center_horseman);
        titleTab.tv_name2.setText(R.string.message_center_store);
        titleTab.tv_name3.setText(R.string.message_center_notice);

        // The notice page reuses the message list layout of the two fragments.
        noticeFrame = findViewById(R.id.notice_frame);
        LinearLayout emptyLl = noticeFrame.findViewById(R.id.empty);
        ImageView nullIv = noticeFrame.findViewById(R.id.null_iv);
        TextView nullTv = noticeFrame.findViewById(R.id.null_tv);
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_data));
        nullTv.setText(UIUtils.getString(R.string.no_data));
        noticeListView = noticeFrame.findViewById(R.id.lv);
        // When the notice list has no rows the ListView shows this empty layout in its place.
        noticeListView.setEmptyView(emptyLl);
        noticeSpringView = noticeFrame.findViewById(R.id.spring_view);
        // A pull-down calls getNotice through the listener set in initListener.
        noticeSpringView.setHeader(new MyHeader());
        noticeSpringView.setType(SpringView.Type.FOLLOW);
        noticeAdapter = new NoticeAdapter(notices);
        noticeListView.setAdapter(noticeAdapter);
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTab.setOnBarChangedListener(new MsgCenterTitleTab.OnBarChangedListener() {
            @Override
            public void onChangedPos(int position) {
                showPage(position);
            }
        });
        noticeAdapter.setItemClickListener(new NoticeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes the same notices list the adapter draws from, so it matches the
                // tapped row.
                NoticeBean.Notice notice = notices.get(position);
                if (notice.getReadStatus() == 0) {
                    // Only notices with read status 0 are marked; the request runs while the
                    // detail screen opens, and its success reloads the whole list.
                    noticeRead(notice);
                }
                toNoticeDetail(notice);
            }
        });
        noticeSpringView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                getNotice();
            }

            // Left empty because getNotice fetches one list without paging.
            @Override
            public void onLoadmore() {

            }
        });
    }

    /**
     * The two message fragments are added on first use and then only shown or hidden, so each
     * keeps its list; the notice page is a view of this activity and is loaded each time it is shown.
     */
    private void showPage(int position) {
        // Every page is hidden first so that only the chosen one is visible after the commit; a
        // position other than 0, 1 or 2 leaves all three hidden.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragment(transaction, fragmentHorsemanYiHe);
        hideFragment(transaction, fragmentHorsemanMonitorYiHe);
        noticeFrame.setVisibility(View.GONE);
        if (position == POSITION_HORSEMAN) {
            if (fragmentHorsemanYiHe == null) {
                fragmentHorsemanYiHe = new FragmentHorsemanYiHe();
                // Added rather than replaced, so later switches only hide and show it and it keeps
                // its list.
                transaction.add(R.id.fl_content, fragmentHorsemanYiHe);
            } else {
                transaction.show(fragmentHorsemanYiHe);
            }
        } else if (position == POSITION_MONITOR) {
            if (fragmentHorsemanMonitorYiHe == null) {
                fragmentHorsemanMonitorYiHe = new FragmentHorsemanMonitorYiHe();
                transaction.add(R.id.fl_content, fragmentHorsemanMonitorYiHe);
            } else {
                transaction.show(fragmentHorsemanMonitorYiHe);
            }
        } else if (position == POSITION_NOTICE) {
            noticeFrame.setVisibility(View.VISIBLE);
            // The notice list is reloaded on every switch to this tab, as well as on pull-down and
            // on a type 2 broadcast.
            getNotice();
        }
        // Committed for the notice tab too, which still needs the hide steps above.
        transaction.commit();
    }

    private void hideFragment(FragmentTransaction transaction, Fragment fragment) {
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }

    /**
     * 获取公告列表
     */
    private void getNotice() {
        // mustRead stays 0, so every notice is listed, read or not.
        GetNoticeReq req = new GetNoticeReq();
        HttpUtil.post(this, HttpURL.GET_NOTICE, JsonUitls.parameters(this, req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                try {
                    // A parse failure is thrown before clear, so the old list stays on screen and
                    // only the toast is shown.
                    NoticeBean noticeBean = new Gson().fromJson(result.toString(), NoticeBean.class);
                    // Cleared before adding so a reload replaces the rows instead of appending; a
                    // null data field leaves the list empty, which brings up the empty view.
                    notices.clear();
                    if (noticeBean.getData() != null) {
                        notices.addAll(noticeBean.getData());
                    }
                    noticeAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    LogOut.showToast(getApplicationContext(), R.string.network_bad_error);
                }
                // Both the success and error callbacks end the pull-down refresh, including when
                // parsing failed.
                noticeSpringView.onFinishFreshAndLoad();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                // On error the list keeps its old contents.
                noticeSpringView.onFinishFreshAndLoad();
            }
        });
    }

    /**
     * 标记公告已读
     */
    private void noticeRead(final NoticeBean.Notice notice) {
        NoticeReadReq req = new NoticeReadReq();
        // One id per request, though the request takes a list.
        req.setIdList(Collections.singletonList(notice.getNotificationId()));
        HttpUtil.post(this, HttpURL.NOTICE_READ, JsonUitls.parameters(this, req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                // The read state is refreshed by reloading from the server, not by changing the
                // local notice.
                getNotice();
            }
        });
    }

    /**
     * Opens a notice the way NoticeDialog does: health certificate (1), rider management (2),
     * a rider's device (3, 4), any other type as text with pictures.
     */
    private void toNoticeDetail(NoticeBean.Notice notice) {
        Intent intent;
        // Example: type 1 with horseman type 0 fails this test and falls to the next branch, which
        // opens the health certificate for AccountInfoManager.gethId(); type 2 always takes this
        // branch.
        if ((notice.getNotificationType() == 1 && AccountInfoManager.getHorsemanType() != 0)
                || notice.getNotificationType() == 2) {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("pushTag", 7);
        } else if (notice.getNotificationType() == 1) {
            intent = new Intent(this, HorsemanHealthCertificateYiHeActivity.class);
            intent.putExtra("horsemanId", AccountInfoManager.gethId());
        } else if (notice.getNotificationType() == 3 || notice.getNotificationType() == 4) {
            intent = new Intent(this, HorsemanInfoYiHeActivity.class);
            // The notice's horseman id is passed under the "areaId" key.
            intent.putExtra("areaId", notice.getHorsemanId());
            intent.putExtra("edtAble", true);
        } else {
            intent = new Intent(this, NoticeYiHeActivity.class);
            // Date reads sendTime as milliseconds since the epoch.
            intent.putExtra(NoticeYiHeActivity.TIME, simpleDateFormat.format(new Date(notice.getSendTime())));
            intent.putExtra(NoticeYiHeActivity.MESSAGE, notice.getContent());
            if (notice.getPicUrls() != null) {
                // Pictures go as one JSON string of the URL list; the extra is left out when the
                // notice has none.
                intent.putExtra(NoticeYiHeActivity.PICTURES, new Gson().toJson(notice.getPicUrls()));
            }
        }
        startActivity(intent);
    }

    private void registerReceiver() {
        noticeBroadcastReceiver = new NoticeBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GlobalVariable.NEW_NOTIFICATION);
        // Registered on the local manager, so only broadcasts sent through LocalBroadcastManager
        // inside this app arrive.
        localBroadcastManager.registerReceiver(noticeBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with registerReceiver in onCreate; between the two the receiver stays active
        // while the activity is paused or stopped, which is why onReceive checks the notice
        // frame's visibility.
        localBroadcastManager.unregisterReceiver(noticeBroadcastReceiver);
    }

    /**
     * Types 0 and 1 are refreshed by the fragments themselves; type 2 reloads the notice page
     * while it is shown.
     */
    private class NoticeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing type extra reads as -1 and is ignored; a type 2 broadcast while another
            // tab is shown does nothing, and the list is loaded anyway when the notice tab is next
            // opened.
            if (TextUtils.equals(intent.getAction(), GlobalVariable.NEW_NOTIFICATION)
                    && intent.getIntExtra(GlobalVariable.NOTIFICATION_TYPE, -1) == POSITION_NOTICE
                    && noticeFrame.getVisibility() == View.VISIBLE) {
                getNotice();
            }
        }
    }
}
