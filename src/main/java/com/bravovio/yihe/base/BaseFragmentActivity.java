/*
 * Ends a logged-in session when the login is lost or the user logs out, then reopens the login
 * screen. TokenLose stops both services, the ring, notifications and location, unregisters push,
 * closes every activity, and clears the account data and the auto-login setting. It then starts
 * the login page with the isShow flag. onActivityResult forwards results to
 * OnActivityForResultUtils.
 */
package com.bravovio.yihe.base;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.yihe.framework.onActivityForResult.OnActivityForResultUtils;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.module.user.LoginYiHeActivity;
import com.bravovio.yihe.service.BackgroundService;
import com.bravovio.yihe.service.GuardService;
import com.bravovio.yihe.util.ExitAppUtils;
import com.bravovio.yihe.util.LongLocationUtils;
import com.bravovio.yihe.util.NotificationUtil;
import com.bravovio.yihe.util.PrefUtils;
import com.bravovio.yihe.util.SoundPoolUtil;
import com.bravovio.yihe.util.StringUtils;

/**
 * FragmentActivity基类（登录页、主页）
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * 登录失效/退出登录：停止服务、断开推送、清除用户数据，回到登录页
     *
     * @param isShow 登录页是否弹出"账号已在其他设备登录"的提示
     */
    public void TokenLose(boolean isShow) {
        // The null check guards the cast and the calls below, and the socket is disconnected
        // before the service is stopped.
        if (BackgroundService.getScoketService() != null) {
            BackgroundService backgroundService = (BackgroundService) BackgroundService.getScoketService();
            backgroundService.disconnectSocket();
            backgroundService.stopSelf();
        }
        if (GuardService.getScoketService() != null) {
            ((GuardService) GuardService.getScoketService()).stopSelf();
        }
        SoundPoolUtil.getInstance().stopSoundRing(getApplicationContext(), true);
        NotificationUtil.clearNotify(getApplicationContext());//清除通知栏
        LongLocationUtils.getLocationUtils().closeLocation();
        // This check runs before AccountInfoManager.clear() further down, so it sees the token of
        // the session being closed; with a blank token no unregister broadcast is sent.
        if (!StringUtils.isBlank(AccountInfoManager.getToken())) {
            //注销推送
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("dms_push_unregister"));
        }
        // Every open activity is closed, this one included, before the login screen is opened.
        ExitAppUtils.getInstance().finishAllActivity();
        //清除用户数据
        AccountInfoManager.clear();
        //取消自动登录
        PrefUtils.setBoolean(getApplicationContext(), "login_user_autoCk", false);
        GlobalVariable.shieldUpdatePrompt = false;

        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), LoginYiHeActivity.class);
        intent.putExtra("show", isShow);
        // The activity is started from the application context rather than from an activity, which
        // Android only allows with FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
        finish();
    }

    /**
     * 页面返回结果交给 OnActivityForResultUtils，由它回调 startActivityForResult 时登记的监听
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so FragmentActivity can still hand the result to its fragments before
        // the shared listener registry sees it.
        super.onActivityResult(requestCode, resultCode, data);
        OnActivityForResultUtils.onActivityResult(requestCode, resultCode, data);
    }
}
