/*
 * Sets up process-wide services when the app starts and exposes them through static getters. The
 * static block registers default pull-to-refresh header and footer factories; onCreate then stores
 * the instance and context, configures MobclickAgent and CrashReport, creates a main-thread
 * Handler and records the main thread. The database, activity lifecycle tracking and the notice
 * flag are set up only when the current process is the main one, so in other processes
 * getmDaoSession returns null and needCheckNotice stays false. registerPush picks a token, and
 * registerSuccess uploads it and retries on failure through the shared Handler.
 */
package com.bravovio.yihe.framework;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.request.UploadingToken;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.greendao.DaoMaster;
import com.bravovio.yihe.greendao.DaoSession;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.AppUtils;
import com.bravovio.yihe.util.ExitAppUtils;
import com.bravovio.yihe.util.LanguageUtils;
import com.bravovio.yihe.util.StringUtils;
import com.bravovio.yihe.util.SystemUtil;
import com.bravovio.yihe.util.TencentLocationUtil;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.view.MySmartHeader;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YiHeApplication extends MultiDexApplication {
    private static Context mContext;

    private static Handler mHandler;

    private static int mMainThreadId;

    private static Thread mMainThread;

    private static YiHeApplication instance;
    public static final String DB_NAME = "horseMan.db";

    private static boolean needCheckNotice = false;

    static {
        // Done in a static initializer so the defaults are in place before any SmartRefreshLayout
        // is created; a layout without its own header or footer gets a MySmartHeader and a
        // BallPulseFooter tinted with the login_Cursor color.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new MySmartHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                BallPulseFooter ball = new BallPulseFooter(context);
                ball.setAnimatingColor(context.getResources().getColor(R.color.login_Cursor));
                return ball;
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LanguageUtils.init(this);
        instance = this;
        mContext = getApplicationContext();
        AppUtils.init(this);
        // MobclickAgent is told not to capture uncaught exceptions, leaving crash reporting to
        // CrashReport as configured in initBugly.
        MobclickAgent.setCatchUncaughtExceptions(false);
        //关闭友盟的Log输出
        MobclickAgent.setDebugMode(false);

        initBugly();

        // Created inside onCreate, which runs on the main thread, so the handler uses the main
        // looper and anything posted to it from any thread runs on the UI thread; a message's obj
        // is shown as a short toast, and a null obj shows the text null.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                //main线程
                Toast.makeText(mContext, msg.obj + "", Toast.LENGTH_SHORT).show();
            }
        };

        mMainThread = Thread.currentThread();
        // Process.myTid is the kernel thread id, not Thread.getId, so getMainThreadId should only
        // be compared with other Process.myTid values.
        mMainThreadId = android.os.Process.myTid();
        // Only the main process, whose name equals the package name, runs this setup; if
        // getProcessName returns null the comparison is false and the setup is skipped as well.
        if (TextUtils.equals(getPackageName(), getProcessName(this, android.os.Process.myPid()))) {
            ExitAppUtils.getInstance().registerActivityLifecycleCallbacks(this);
            initGreenDao();
            startPush();
            needCheckNotice = true;
        }

        // Runs in every process, unlike the block above.
        TencentLocationUtil.getInstance().initLocation();

    }

    /**
     * Scans the running processes for the given pid; returns null when the system returns no list
     * or the pid is not in it.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    private static DaoSession mDaoSession;

    /**
     * Opens or creates horseMan.db once and keeps a single DaoSession for the whole process,
     * handed out by getmDaoSession.
     */
    private void initGreenDao() {
        //配置数据库
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, DB_NAME);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        mDaoSession = daoMaster.newSession();
    }

    public static DaoSession getmDaoSession() {
        return mDaoSession;
    }

    private void initBugly() {
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(this);
        userStrategy.setAppChannel("GooglePlay");
        userStrategy.setAppVersion(UIUtils.getVersionName());
        userStrategy.setAppPackageName("com.bravovio.yihe");
        CrashReport.initCrashReport(this, "BUGLY_APP_ID", true, userStrategy);
        // A user id is attached only when an account name is stored; the numeric hId is turned
        // into text by concatenating it with an empty string.
        if (!TextUtils.isEmpty(AccountInfoManager.getName())) {
            CrashReport.setUserId(AccountInfoManager.gethId() + "");
        }
    }

    public static YiHeApplication getInstance() {
        return instance;
    }

    /**
     * Goes through instance, which is set in onCreate, so calling this before onCreate throws
     * NullPointerException.
     */
    public static Context getContext() {
        return YiHeApplication.getInstance().getApplicationContext();
    }

    public static Handler getHandler() {
        return mHandler;
    }

    public static Thread getMainThread() {
        return mMainThread;
    }

    public static int getMainThreadId() {
        return mMainThreadId;
    }

    /**
     * True only after main-process startup in onCreate; setNeedCheckNotice lets callers reset it.
     */
    public static boolean needCheckNotice() {
        return needCheckNotice;
    }

    public static void setNeedCheckNotice(boolean needCheckNotice) {
        YiHeApplication.needCheckNotice = needCheckNotice;
    }

    public void updateVersionFromBrowser(String buildUrl) {
        Intent intent = new Intent();
        intent // 浏览器
                .setAction("android.intent.action.VIEW");
        // Required because startActivity is called on the application context rather than on an
        // activity; without this flag Android refuses to start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 标记，新任务
        Uri data = Uri.parse(buildUrl);
        intent.setData(data);
        // Throws ActivityNotFoundException if no installed app can open the URL.
        startActivity(intent);
    }

    public void updateVersion(final Activity activity, String buildVersion, String buildUrl) {
    }

    /**
     * Uses the Android ID as the token when it is not blank, and otherwise the account's hId as
     * text; both paths upload it through registerSuccess.
     */
    public void registerPush() {
        final String pushToken = SystemUtil.getAndroidId();
        if (!StringUtils.isBlank(pushToken)) {
            registerSuccess(pushToken);
        } else {
            String xiaomi = String.valueOf(AccountInfoManager.gethId());
            registerSuccess(xiaomi);
        }

    }

    /**
     * Posts the token to UPLOADING_TOKEN; on error it schedules itself again after one minute, and
     * it keeps doing so until an upload succeeds, the server answers status -2, or no login token
     * is stored.
     */
    private void registerSuccess(final String pushToken) {
        UploadingToken uploadingToken = new UploadingToken(pushToken);
        HttpUtil.post(getApplicationContext(), HttpURL.UPLOADING_TOKEN, JsonUitls.parameters(getApplicationContext(), uploadingToken), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject obj) {
            }

            @Override
            public void errorCallBack(JSONObject obj) {
                // If the error reply has no integer status, the JSONException is caught and status
                // stays 0, which counts as retryable.
                int status = 0;
                try {
                    status = obj.getInt("status");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (status != -2 && !TextUtils.isEmpty(AccountInfoManager.getToken())) {
                    // Relies on mHandler from onCreate, so the retry runs on the main thread; 1000
                    // * 60 gives a 60000 ms delay.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            registerSuccess(pushToken);
                        }
                    }, 1000 * 60);
                }
            }
        });
    }


    private void startPush() {
    }

}
