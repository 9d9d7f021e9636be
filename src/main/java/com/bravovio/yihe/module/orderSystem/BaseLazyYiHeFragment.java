/*
 * Lets a subclass refresh its data only when the fragment's activity has been created and its
 * user-visible hint is true. onActivityCreated sets the readiness flag and onDestroyView clears
 * it. onResume and setUserVisibleHint(true) both try to start a refresh, so onStartRefresh can run
 * more than once while the fragment stays visible. onPause and setUserVisibleHint(false) call the
 * stop hook with no check.
 */
package com.bravovio.yihe.module.orderSystem;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Module:   BaseLazyYiHeFragment.java
 *
 * @Description: 懒加载Fragment
 * 思路：获得当前Fragment对用户是可见的（resume）同时获得isVisibleToUser=true,通知外部View可以去初始化数据
 * <p>
 */

public abstract class BaseLazyYiHeFragment extends Fragment {
    /**
     * 是否可以开始刷新数据
     */
    private boolean isPrepared = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //初始化
        isPrepared = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        //停留可见
        startRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止位可见
        stopRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) { //是否可见
            //如果如果对用户可见，则刷新数据
            startRefresh();
        } else {    //false 不可见
            stopRefresh();
        }
    }

    /**
     * 仅在视图已创建且对用户可见时开始刷新
     */
    protected void startRefresh() {
        if (isPrepared && getUserVisibleHint()) {   //可见
            //1.获取到对用户可见的方法
            onStartRefresh();
        }
    }

    /**
     * 从可见---->不可见的过程
     */
    protected void stopRefresh() {
        // This runs even if no refresh was started, for example before onActivityCreated, so
        // onStopRefresh must cope with nothing running.
        onStopRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
    }


    /**
     * 启动刷新数据
     */
    protected abstract void onStartRefresh();

    /**
     * 停止刷新数据
     */
    protected abstract void onStopRefresh();


}
