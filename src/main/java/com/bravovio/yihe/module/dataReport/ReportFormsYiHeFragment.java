/*
 * Hosts four report screens as child fragments in one frame, shows one at a time, and switches
 * between them when one of the four title bar tabs is tapped. onCreateView binds the tab views,
 * puts the first report in the frame, then attaches the click listeners, in that order, because
 * the listeners use the fields the first two steps fill. The child currently in the frame is
 * identified by the tag it was added with, and onSendEmailClick uses that tag to pass the
 * send-email action to that one child.
 */
package com.bravovio.yihe.module.dataReport;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravovio.yihe.R;
import com.bravovio.yihe.listener.SendEmailClick;
import com.bravovio.yihe.view.ReportViewPagerTitleBar;

public class ReportFormsYiHeFragment extends Fragment implements SendEmailClick {


    /**
     * The four tabs are found inside the title bar and map in order to tab positions 0 to 3 and to
     * the sign, rider, store and deliver reports.
     */
    public TextView tv_name1;
    public TextView tv_name2;
    public TextView tv_name3;
    public TextView tv_name4;
    private ReportViewPagerTitleBar titlbar;



    /**
     * Each tag is given to a child when it is put in the frame and is later read back from
     * whatever child occupies it, so these strings decide where a send-email click goes and
     * whether a tab switch is needed.
     */
    public static final String SIGN_REPORT_TAG = "sign_report";
    public static final String RIDER_REPORT_TAG = "rider_report";
    public static final String STORE_REPORT_TAG = "store_report";
    public static final String DELIVER_REPORT_TAG = "deliver_report";

    /**
     * Created once in init and kept here, so every tab switch passes the same instance back to
     * replace instead of building a new one.
     */
    private DataSignYiHeFragment dataSignYiHeFragment;
    private DataHorsemanYiHeFragment dataHorsemanYiHeFragment;
    private DataStoreYiHeFragment dataStoreYiHeFragment;
    private DeliveryDetailYiHeFragment deliveryDetailYiHeFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_forms, container, false);
        findViews(view);
        init();
        initListener();
        return view;
    }
    @Override
     public void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
         if(dataHorsemanYiHeFragment != null) {
             dataHorsemanYiHeFragment.onActivityResult(requestCode, resultCode, data);
         }
     }

    private void findViews(View view) {
        titlbar = view.findViewById(R.id.titlbar);
        tv_name1 = titlbar.findViewById(R.id.tv_name1);
        tv_name2 = titlbar.findViewById(R.id.tv_name2);
        tv_name3 = titlbar.findViewById(R.id.tv_name3);
        tv_name4 = titlbar.findViewById(R.id.tv_name4);
        titlbar.setMtab();
    }

    private void init() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        dataSignYiHeFragment = new DataSignYiHeFragment();
        dataHorsemanYiHeFragment = new DataHorsemanYiHeFragment();
        dataStoreYiHeFragment = new DataStoreYiHeFragment();
        deliveryDetailYiHeFragment = new DeliveryDetailYiHeFragment();
        
        // Only the sign report is put in the frame at first; each of the other three is attached
        // the first time its tab is chosen.
        transaction.replace(R.id.report_frame, dataSignYiHeFragment, SIGN_REPORT_TAG);


        // Only this first transaction goes on the child back stack; the tab switches committed in
        // SetCurrentShowFragment are not added to it.
        transaction.addToBackStack(null);
        // The commit runs later, so until it executes findFragmentById can return null, and both
        // SetCurrentShowFragment and onSendEmailClick then return without doing anything.
        transaction.commit();
    }

    private void initListener() {
        tv_name1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetCurrentShowFragment(SIGN_REPORT_TAG);
                // The position given to the title bar matches the tab order, 0 here up to 3 for
                // the fourth tab.
                titlbar.setCurrentPos(0);
            }
        });
        tv_name2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetCurrentShowFragment(RIDER_REPORT_TAG);
                titlbar.setCurrentPos(1);
            }
        });
        tv_name3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetCurrentShowFragment(STORE_REPORT_TAG);
                titlbar.setCurrentPos(2);
            }
        });
        tv_name4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetCurrentShowFragment(DELIVER_REPORT_TAG);
                titlbar.setCurrentPos(3);
            }
        });

    }

    @Override
    public void onSendEmailClick() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragmentTabhost = fragmentManager.findFragmentById(R.id.report_frame);
        if(fragmentTabhost == null){
            return;
        }
        String currentTag = fragmentTabhost.getTag();

        // A tag matching none of the four constants falls through every branch, so the click is
        // ignored.
        if (TextUtils.equals(currentTag, SIGN_REPORT_TAG)) {
            dataSignYiHeFragment.onSendEmailClick();
        }else if (TextUtils.equals(currentTag, RIDER_REPORT_TAG)) {
            dataHorsemanYiHeFragment.onSendEmailClick();
        } else if (TextUtils.equals(currentTag, STORE_REPORT_TAG)) {
            dataStoreYiHeFragment.onSendEmailClick();
        } else if (TextUtils.equals(currentTag, DELIVER_REPORT_TAG)) {
            deliveryDetailYiHeFragment.onSendEmailClick();
        }
    }

    public void SetCurrentShowFragment(String tag) {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragmentTabhost = fragmentManager.findFragmentById(R.id.report_frame);
        if (fragmentTabhost == null) {
            return;
        }
        String currentTag = fragmentTabhost.getTag();
        // Tapping the tab that is already shown returns here, so no transaction is built.
        if(currentTag.equals(tag)){
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Each branch swaps the matching stored instance into the frame under its own tag; for
        // example, tapping the third tab replaces whatever is shown with the store report tagged
        // store_report, which onSendEmailClick then recognises.
        if (TextUtils.equals(tag, SIGN_REPORT_TAG)) {
            transaction.replace(R.id.report_frame, dataSignYiHeFragment, SIGN_REPORT_TAG);

        }else if (TextUtils.equals(tag, RIDER_REPORT_TAG)) {
            transaction.replace(R.id.report_frame, dataHorsemanYiHeFragment, RIDER_REPORT_TAG);
        } else if (TextUtils.equals(tag, STORE_REPORT_TAG)) {
            transaction.replace(R.id.report_frame, dataStoreYiHeFragment, STORE_REPORT_TAG);
        } else if (TextUtils.equals(tag, DELIVER_REPORT_TAG)) {
            transaction.replace(R.id.report_frame, deliveryDetailYiHeFragment, DELIVER_REPORT_TAG);
        }
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
