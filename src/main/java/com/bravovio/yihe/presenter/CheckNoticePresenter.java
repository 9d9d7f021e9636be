/*
 * Fetches the notices marked must-read from the server and shows them in one notice dialog that
 * later fetches reuse. getRequiredNotice posts a request with mustRead set to 1. On success the
 * JSON is parsed with Gson, and if any notices came back, getNoticeDialog looks through the
 * dialogs held by ExitAppUtils for an existing NoticeDialog. If one is found it gets the new list;
 * otherwise a new dialog is built on the resumed activity. Parse and display exceptions are caught
 * and printed, and the error callback does nothing.
 */
package com.bravovio.yihe.presenter;

import android.app.Dialog;
import android.content.Context;

import com.bravovio.yihe.bean.NoticeBean;
import com.bravovio.yihe.bean.request.GetNoticeReq;
import com.bravovio.yihe.dialog.NoticeDialog;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.ExitAppUtils;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class CheckNoticePresenter {

    public void getRequiredNotice(final Context context) {
        GetNoticeReq getNoticeReq = new GetNoticeReq();
        getNoticeReq.setMustRead(1);
        HttpUtil.post(context, HttpURL.GET_NOTICE, JsonUitls.parameters(context, getNoticeReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jo) {
                Gson gson = new Gson();
                try {
                    NoticeBean noticeBean = gson.fromJson(jo.toString(), NoticeBean.class);
                    List<NoticeBean.Notice> notices = noticeBean.getData();
                    // A missing or empty list returns early, so an open dialog keeps showing its
                    // old notices.
                    if (notices == null || notices.isEmpty()) return;
                    ExitAppUtils appUtils = ExitAppUtils.getInstance();
                    NoticeDialog dialog = getNoticeDialog(appUtils);
                    if (dialog != null) {
                        dialog.updateData(notices);
                    } else {
                        dialog = new NoticeDialog(appUtils.getResumeActivity(), notices);
                        // Registered once shown so the next fetch finds it through
                        // getNoticeDialog; a failed show() leaves nothing registered.
                        dialog.show();
                        appUtils.addDialog(dialog);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errorCallBack(JSONObject error) {

            }
        });
    }

    /**
     * Returns the first NoticeDialog in the registered list, or null when the list is null, empty
     * or holds no NoticeDialog.
     */
    private NoticeDialog getNoticeDialog(ExitAppUtils appUtils) {
        List<Dialog> dialogList = appUtils.getDialogs();
        if (dialogList != null && !dialogList.isEmpty()) {
            for (Dialog dialog : dialogList) {
                if (dialog instanceof NoticeDialog) {
                    return (NoticeDialog) dialog;
                }
            }
        }
        return null;
    }

}
