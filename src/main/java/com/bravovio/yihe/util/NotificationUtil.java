/*
 * Posts status-bar notifications and shows a network alert dialog. Each show method follows the
 * same steps: build an explicit Intent to LoginYiHeActivity carrying the "pushTag" and
 * "isNotification" extras, wrap it in a PendingIntent whose request code is the tag, register a
 * channel on Android O and later, then post with the tag as the notification id. Because the id is
 * the tag, a second post with the same tag replaces the first. showAssignNotify reads the
 * "assign_notice" preference to choose a loud or muted channel, and plays the notification sound
 * through play(), which keeps at most one Ringtone in curRingtone. notify() differs: it posts the
 * caller's own Intent under the caller's request code.
 */
package com.bravovio.yihe.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bravovio.yihe.R;
import com.bravovio.yihe.dialog.CustomDialog;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.module.user.LoginYiHeActivity;

public class NotificationUtil {

    /**
     * Integer tag values. When one is passed as login_Type_Tag to a show method, it becomes the
     * pushTag extra, the PendingIntent request code and the notification id all at once.
     */
    public static final int PUSH_COMMON = -1;
    public final static int AUDIT_HEALTH_FAILS = 13;
    public final static int NEED_HEALTH_AUDIT = 14;
    public static final int TYPE_ORDER_OVERTIME_NOT_SEND = 15;
    public static final int TYPE_ORDER_OVERTIME_NOT_FINISH = 16;
    public static final int TYPE_STORE_ORDER_SATURATED = 17;

    //新出现消息
    public static final int TYPE_NEW = 1;

    //消息被取消
    public static final int TYPE_CANCEL = 2;

    //消息提醒
    public static final int TYPE_REMINDER = 3;

    //有消息支付
    public static final int TYPE_PAID = 4;

    //接受订单超时
    public static final int TYPE_RECEIVE_TIMEOUT = 5;

    //新指派
    public static final int TYPE_NEW_ASSIGN = 6;

    //被迫上班
    public static final int TYPE_FORCED_TO_WORK = 8;

    //核酸未通过
    public static final int TYPE_NAT_NO_PASS = 24;

    //核酸待校验
    public static final int TYPE_NAT_NEED_CHECK = 25;

    //疫苗未通过
    public static final int TYPE_VACCINE_NO_PASS = 26;

    //疫苗待校验
    public static final int TYPE_VACCINE_NEED_CHECK = 27;

    //核酸重置
    public static final int TYPE_ORDER_RESET_NAT_NO_PASS = 28;

    //第三方反点送取
    public static final int PUSH_ORDER_THIRD_RIDER_GET = 32;

    //订单被取消
    public static final int PUSH_ORDER_CANCEL_TURN = 33;

    //订单被拒绝
    public static final int PUSH_ORDER_REFUSE = 34;


    /**
     * The ringtone last started by play(). play() stops it if it is still sounding before
     * replacing it, so sounds started through play() never overlap. The field is public and
     * static, so it stays reachable from anywhere in the app.
     */
    public static Ringtone curRingtone;
    public static final int PUSH_HORSEMAN_STATUS_TO_HORSEMAN_LEADER = 29;

    //订单详情
    public static final int PUSH_ORDER_DETAIL = 36;

    /**
     * 网络
     */
    private static Dialog netAlertDialog;
    /**
     * Posts a notification with the app name as title and content as text, after logging TAG at
     * error level. On devices below O it carries only the vibrate default, with no default sound.
     */
    public static void showNewNotify(String TAG, Context context, int login_Type_Tag,String content) {

        Log.e(TAG, TAG + "  >>>显示通知 ");
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent it = new Intent();
        it.setClass(context.getApplicationContext(), LoginYiHeActivity.class);
        it.putExtra("pushTag", login_Type_Tag);
        //为intent添加标记
        it.putExtra("isNotification", true);
        // The context may be any Context, not only an Activity, and starting an activity from
        // outside an Activity requires a new task.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent;
        // From Android 12 (S), every PendingIntent must state whether it is mutable, so
        // FLAG_IMMUTABLE is used there. Below S, FLAG_UPDATE_CURRENT refreshes the extras of an
        // existing PendingIntent that has the same request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            pendingIntent = PendingIntent.getActivity(context, login_Type_Tag,
                    it, PendingIntent.FLAG_IMMUTABLE);
        }else {
            pendingIntent = PendingIntent.getActivity(context, login_Type_Tag,
                    it, PendingIntent.FLAG_UPDATE_CURRENT);
        }


        Notification notification;
        // Creating a channel whose id already exists is allowed on every call: Android keeps the
        // user's settings for that channel and only updates its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME,
                    context.getString(R.string.news_notification), NotificationManager.IMPORTANCE_HIGH);
            //静音请设置setSound(null)
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(context, GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME);
            notification = builder.setContentIntent(pendingIntent)
                    .setContentTitle(context.getText(R.string.app_name))
                    .setContentText(content)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setTicker(content)
                    .setAutoCancel(true)
                    .build();
        } else {
            Notification.Builder builder = new Notification.Builder(context);
            notification = builder.setContentIntent(pendingIntent)
                    .setContentTitle(context.getText(R.string.app_name))
                    .setContentText(content)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setTicker(content)
                    .setAutoCancel(true).build();
        }
        // This is set after build(), so it replaces whatever defaults the builder produced. On O
        // and later the channel decides sound and vibration, so this line mainly affects older
        // devices.
        notification.defaults = Notification.DEFAULT_VIBRATE;
        // Posts under the tag as id. For example, two calls with tag 6 leave only the second
        // notification showing.
        notificationManager.notify(login_Type_Tag, notification);
    }

    /**
     * 公用Title
     *
     * @param Title
     *            标题
     * @param context
     *            单例上下文
     * @param login_Type_Tag
     *            页面跳转TAG
     * @param content
     *            通知信息
     */
    @SuppressLint("NewApi")
    public static void showNotify(String Title, Context context,
                                  int login_Type_Tag, String content) {
        // Same flow as showNewNotify, but the title comes from the caller. Only the builder
        // construction depends on the Android version; a single chain then fills in the builder.
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent it = new Intent();
        it.setClass(context.getApplicationContext(), LoginYiHeActivity.class);
        it.putExtra("pushTag", login_Type_Tag);
        //为intent添加标记
        it.putExtra("isNotification", true);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            pendingIntent = PendingIntent.getActivity(context, login_Type_Tag,
                    it, PendingIntent.FLAG_IMMUTABLE);
        }else {
            pendingIntent = PendingIntent.getActivity(context, login_Type_Tag,
                    it, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME,
                    context.getString(R.string.news_notification), NotificationManager.IMPORTANCE_HIGH);
            //静音请设置setSound(null)
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new Notification.Builder(context, GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME);
        } else {
            builder = new Notification.Builder(context);
        }
        // setAutoCancel(true) removes the notification when the user taps it; the ticker text
        // repeats the content.
        Notification notification = builder.setContentIntent(pendingIntent)
                .setContentTitle(Title).setContentText(content)
                .setSmallIcon(R.drawable.ic_launcher).setTicker(content)
                .setAutoCancel(true).build();
        // DEFAULT_ALL asks for the default sound, vibration and lights on devices below O.
        notification.defaults = Notification.DEFAULT_ALL;
        notificationManager.notify(login_Type_Tag, notification);
    }

    /**
     * 公用Title
     *
     * @param Title
     *            标题
     * @param context
     *            单例上下文
     * @param login_Type_Tag
     *            页面跳转TAG
     * @param content
     *            通知信息
     */
    @SuppressLint("NewApi")
    public static void showNotifyBigText(String Title, Context context,
                                  int login_Type_Tag, String content) {
        // Same as showNotify, but it uses NotificationCompat so that a BigTextStyle can show the
        // full content when the notification is expanded, instead of one truncated line.
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent it = new Intent();
        it.setClass(context.getApplicationContext(), LoginYiHeActivity.class);
        it.putExtra("pushTag", login_Type_Tag);
        //为intent添加标记
        it.putExtra("isNotification", true);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            pendingIntent = PendingIntent.getActivity(context, login_Type_Tag,
                    it, PendingIntent.FLAG_IMMUTABLE);
        }else {
            pendingIntent = PendingIntent.getActivity(context, login_Type_Tag,
                    it, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME,
                    context.getString(R.string.news_notification), NotificationManager.IMPORTANCE_HIGH);
            //静音请设置setSound(null)
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(context, GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        // The expanded view shows the title again above the whole content; the collapsed view
        // still uses setContentTitle and setContentText.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(Title).bigText(content);
        Notification notification = builder.setContentIntent(pendingIntent)
                .setContentTitle(Title).setContentText(content)
                .setSmallIcon(R.drawable.ic_launcher).setTicker(content).setStyle(style)
                .setAutoCancel(true).build();
        notification.defaults = Notification.DEFAULT_ALL;
        notificationManager.notify(login_Type_Tag, notification);
    }

    /**
     * 通知栏出现指派
     *
     * @param context
     *            单例上下文
     * @param login_Type_Tag
     *            页面跳转TAG
     * @param content
     *            通知信息
     */

    public static void showAssignNotify(Context context,
                                        int login_Type_Tag, String content) {
        // If the preference was never saved, the default is true, so assignment notices start out
        // loud.
        boolean isAssignNotice = PrefUtils.getBoolean(context, "assign_notice", true);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent it = new Intent();
        it.setClass(context.getApplicationContext(), LoginYiHeActivity.class);
        it.putExtra("pushTag", login_Type_Tag);
        //为intent添加标记
        it.putExtra("isNotification", true);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            pendingIntent = PendingIntent.getActivity(context, login_Type_Tag,
                    it, PendingIntent.FLAG_IMMUTABLE);
        }else {
            pendingIntent = PendingIntent.getActivity(context, login_Type_Tag,
                    it, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel;
            // Two separate channel ids are used because an app cannot raise a channel's importance
            // after creating it. Turning the setting back on therefore switches to the
            // high-importance id rather than editing the low one.
            String channelId = "com.bravovio.yihe.new_assign";
            if (isAssignNotice) {
                notificationChannel = new NotificationChannel(channelId,
                        "待指派通知", NotificationManager.IMPORTANCE_HIGH);
            } else {
                channelId = "com.bravovio.yihe.new_assign_low";
                notificationChannel = new NotificationChannel(channelId,
                        "待指派通知静音", NotificationManager.IMPORTANCE_LOW);
            }

            //静音请设置setSound(null)
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        // setSound(null) keeps the builder itself silent; when enabled, the sound comes from
        // play() below.
        Notification notification = builder.setContentIntent(pendingIntent)
                .setContentTitle(context.getText(R.string.app_name))
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_launcher)
                .setSound(null)
                .setTicker(content)
                .setAutoCancel(true).build();

        // Only when the preference is on: play the default notification sound through the shared
        // ringtone, and add every default to the notification. When it is off, the notification is
        // posted with no defaults.
        if (isAssignNotice) {
            Uri uri = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            play(uri);
            notification.defaults = Notification.DEFAULT_ALL;
        }
        notificationManager.notify(login_Type_Tag, notification);
    }

    /**
     * Keeps one active ringtone. Any ringtone that is still playing is stopped and dropped before
     * a new one is fetched for the uri and started.
     */
    public static void play(Uri uri) {
        if (curRingtone != null) {
            if (curRingtone.isPlaying()) {
                curRingtone.stop();
            }
            curRingtone = null;
        }
        // The application context is used rather than a caller's context, so the stored ringtone
        // does not hold on to an Activity.
        curRingtone = RingtoneManager.getRingtone(AppUtils.getApplication(), uri);
        curRingtone.play();
    }

    /**
     * 清楚通知栏所有通知
     *
     * @param context
     */
    public static void clearNotify(Context context) {
        // cancelAll() removes every notification this app has posted, whichever method above
        // posted it.
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 取消所有通知
        manager.cancelAll();
    }

    /**
     * 断网提示
     */
    public static void showRemindDialog(String info_chars, Context mContext) {
        // Only one alert at a time: while a previous one is still on screen, the call returns
        // without doing anything.
        if (netAlertDialog != null && netAlertDialog.isShowing()) {
            return;
        }
        // A dialog needs an Activity window, so the alert is attached to the resumed activity
        // reported by ExitAppUtils. If there is none, or it is finishing, nothing is shown and no
        // sound plays.
        Activity activity = ExitAppUtils.getInstance().getResumeActivity();
        if (activity != null && !activity.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.net_title_tip));
            builder.setMessage(info_chars);
            builder.setPositiveButton(R.string.custom_confirm,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            // Built from a layout with only a positive button; its listener just dismisses the
            // dialog.
            netAlertDialog = builder.create(
                    R.layout.dlg_custom_ordersystem_positive);
            // Back and outside taps are ignored, so the confirm button is the only way to close
            // the alert.
            netAlertDialog.setCancelable(false);
            // The dialog is also handed to ExitAppUtils through addDialog.
            ExitAppUtils.getInstance().addDialog(netAlertDialog);
            netAlertDialog.show();
            // The alert sound is skipped while a phone call is in progress. mContext is used only
            // for this check and for the sound.
            if (!CommonUtil.isTelephonyCalling(mContext)){
                SoundPoolUtil.getInstance().startSoundRing_time(mContext,R.raw.brokennetwork);
            }

        }
    }


    /**
     * Unlike the show methods, the caller supplies the Intent, and requestCode serves as both the
     * PendingIntent request code and the notification id.
     */
    public static void notify(Context context, String title, String content, int requestCode, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME, context.getString(R.string.news_notification), NotificationManager.IMPORTANCE_HIGH);
            //静音请设置setSound(null)
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(context, GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME);
        } else {
            builder = new NotificationCompat.Builder(context);
            // Devices below O have no channels, so heads-up priority is set on the builder itself.
            builder.setPriority(Notification.PRIORITY_HIGH);
        }
        builder.setContentTitle(title);
        builder.setContentText(content);
        // setDefaults asks for default sound, vibration and lights; on O and later the channel
        // settings apply instead.
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.login_new);
        PendingIntent pendingIntent;
        // On S and later this path combines FLAG_IMMUTABLE with FLAG_UPDATE_CURRENT. Posting again
        // with the same requestCode therefore refreshes the extras of the earlier PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            pendingIntent = PendingIntent.getActivity(context,requestCode,
                    intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }else {
            pendingIntent = PendingIntent.getActivity(context,requestCode,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(pendingIntent);
        notificationManager.notify(requestCode, builder.build());
    }
}
