/*
 * Hosts two child fragments in one frame, a personal roster and an overall schedule, and switches
 * between them with child fragment transactions. initData places the personal roster first and
 * sets isInit, and setCurrentShowFragment does nothing until then. Switching removes and discards
 * the fragment being left, so the target fragment is created fresh on each change of type.
 */
package com.bravovio.yihe.module.roster;

import androidx.fragment.app.FragmentTransaction;

import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseFragment;

public class AllSchedulingFragment extends BaseFragment {


    //标签 用户显示不同的fragment
    public final  String ROSTER_TAG ="roster_tag";
    public final  String OVERALL_SCHEDULING_TAG ="overall_scheduling_tag";

    //显示当前我的班次的fragment
    private MyRosterFragment mRosterFragment;

    //显示整体排班的fragment
    private OverallSchedulingFragment mOverallSchedulingFragment;

    /**
     * Set once the first child is placed; setCurrentShowFragment returns early until then.
     */
    boolean  isInit =false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_all_scheduling;
    }

    @Override
    public void initData() {
        mRosterFragment = new MyRosterFragment();
        initTagShow();
    }

    private void initTagShow() {
        //开启事务，fragment的控制是由事务来实现的
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace clears whatever is already in the frame before adding the roster, and
        // addToBackStack(null) records this first transaction on the child back stack.
        transaction.replace(R.id.scheduling_frame,mRosterFragment,ROSTER_TAG);
        transaction.addToBackStack(null);
        transaction.commit();
        isInit =true;
    }

    /**
     *   切换当前的fragment来显示
     * @param  type 0 我的排班 1是整体排班
     */
    public void setCurrentShowFragment(int  type) {
        if(!isInit){
            //如果没有初始化就直接退出 ， 避免出现空指针异常
            return;
        }

        //开启事务，fragment的控制是由事务来实现的
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Only the fragment being left is removed, and its field is cleared. Asking for the type
        // already shown keeps it, and show() below is reached.
        if(mOverallSchedulingFragment !=null && type == 0){
            //非空判断，如果当前的整体排班不为空的执行移除操作
             transaction.remove(mOverallSchedulingFragment);
             mOverallSchedulingFragment=null;
        }
        if(mRosterFragment !=null && type == 1){
            //非空判断，如果当前的我的排期不为空的执行移除操作
            transaction.remove(mRosterFragment);
            mRosterFragment=null;
        }

        // Types other than 0 and 1 add or remove nothing, although the empty transaction is still
        // committed.
        if(type ==0){
            //显示我的排班
            if (mRosterFragment == null ) {
                //如果MyRosterFragment为空，则创建一个并添加到界面上
                mRosterFragment = new MyRosterFragment();
                transaction.add(R.id.scheduling_frame, mRosterFragment,ROSTER_TAG);
            } else {
                //如果MyRosterFragment不为空，则直接将它显示出来
                transaction.show(mRosterFragment);
            }
        }

        if(type == 1){
            //显示整体排班
            if (mOverallSchedulingFragment == null ) {
                //如果OverallFragment为空，则创建一个并添加到界面上
                mOverallSchedulingFragment = new OverallSchedulingFragment( );
                transaction.add(R.id.scheduling_frame, mOverallSchedulingFragment,OVERALL_SCHEDULING_TAG);
            } else {
                //如果整体排班不为空，则直接将它显示出来
                transaction.show(mOverallSchedulingFragment);
            }
        }

        // commitAllowingStateLoss lets the switch go through even after the host's state has been
        // saved, at the cost that this change can be lost if that state is restored.
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        //为了避免committed异常防止报错  可以用此方法替代
        transaction.commitAllowingStateLoss();
    }


    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void loadData() {

    }
}
