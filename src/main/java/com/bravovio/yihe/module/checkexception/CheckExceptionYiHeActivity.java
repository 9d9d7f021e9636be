/*
 * Shows a checklist of conditions that are not yet met and lets the user jump to the screen that
 * fixes each one. onCreate inflates the layout, and initView caches the row views and registers
 * click handling. onResume calls initData, which reads a fresh CheckException and shows one row
 * per failed check. It also puts the count of failed checks in the header. onClick sends each row
 * button to the certificate upload screen or a system settings page, and the back button closes
 * the activity.
 */
package com.bravovio.yihe.module.checkexception;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.CheckException;
import com.bravovio.yihe.module.certificate.UploadCertificateYiHeActivity;
import com.bravovio.yihe.util.CheckExceptionUtils;

public class CheckExceptionYiHeActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Header text holding the number of failed checks; initData colors only its first character.
     */
    private TextView mTvOptimizeNum;
    private RelativeLayout mItemIdCard;

    private TextView mTvMessageHealthCard;
    private TextView mBtnUploadHealthCard;
    private RelativeLayout mItemHealthCard;

    private RelativeLayout mItemStoreBind;

    private RelativeLayout mItemArriveStore;

    private TextView mBtnNetworkSet;
    private RelativeLayout mItemNetwork;

    private TextView mBtnNotificationSet;
    private RelativeLayout mItemNotification;

    private TextView mBtnGpsSet;
    private RelativeLayout mItemGps;

    private TextView mBtnSoundSet;
    private RelativeLayout mItemSound;

    private TextView mBtnBluetoothSet;
    private RelativeLayout mItemBluetooth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of the layout being set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the display on for as long as this window is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_check_exception);

        // Runs after setContentView because findViewById returns nothing until the layout is
        // inflated.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The checks run here rather than in onCreate, so every row is re-evaluated each time the
        // user comes back from a settings screen opened by one of the buttons.
        initData();
    }

    private void initData(){
        int numBlock = 0;
        // Each isPass flag drives one row: true hides the row, false shows it and adds one to
        // numBlock.
        CheckException mCheckException = CheckExceptionUtils.checkException(getApplication());

        if (mCheckException.isPassIDCard()){
            mItemIdCard.setVisibility(View.GONE);
        } else {
            mItemIdCard.setVisibility(View.VISIBLE);
            numBlock++;
        }

        // Visibility of the health card row and its message are set separately, so the message
        // switch below still runs when the row is hidden.
        if (mCheckException.isPassHealthCard()){
            mItemHealthCard.setVisibility(View.GONE);
        } else {
            mItemHealthCard.setVisibility(View.VISIBLE);
            numBlock++;
        }
        // 0: not uploaded, 1: under review, 2: about to expire, 3: expired
        switch (mCheckException.getHealthCardExceptionType()){
            case 0:
                mTvMessageHealthCard.setText(R.string.health_card_not_uploaded);
                mBtnUploadHealthCard.setVisibility(View.VISIBLE);
                break;
            case 1:
                mTvMessageHealthCard.setText(R.string.not_been_approved);
                // While the card is under review there is nothing to upload, so only this case
                // hides the upload button.
                mBtnUploadHealthCard.setVisibility(View.GONE);
                break;
            case 2:
                mTvMessageHealthCard.setText(R.string.health_card_to_expire);
                mBtnUploadHealthCard.setVisibility(View.VISIBLE);
                break;
            case 3:
                mTvMessageHealthCard.setText(R.string.health_card_had_expired);
                mBtnUploadHealthCard.setVisibility(View.VISIBLE);
                break;
            // A type outside 0 to 3 leaves the message and button as they were from the layout or
            // an earlier resume.
            default:
                break;
        }

        if (mCheckException.isPassStore()){
            mItemStoreBind.setVisibility(View.GONE);
        } else {
            mItemStoreBind.setVisibility(View.VISIBLE);
            numBlock++;
        }

        if (mCheckException.isPassRange()){
            mItemArriveStore.setVisibility(View.GONE);
        } else {
            mItemArriveStore.setVisibility(View.VISIBLE);
            numBlock++;
        }

        if (mCheckException.isPassNetwork()){
            mItemNetwork.setVisibility(View.GONE);
        } else {
            mItemNetwork.setVisibility(View.VISIBLE);
            numBlock++;
        }

        if (mCheckException.isPassPush()){
            mItemNotification.setVisibility(View.GONE);
        } else {
            mItemNotification.setVisibility(View.VISIBLE);
            numBlock++;
        }

        if (mCheckException.isPassGps()){
            mItemGps.setVisibility(View.GONE);
        } else {
            mItemGps.setVisibility(View.VISIBLE);
            numBlock++;
        }

        if (mCheckException.isPassSound()){
            mItemSound.setVisibility(View.GONE);
        } else {
            mItemSound.setVisibility(View.VISIBLE);
            numBlock++;
        }

        if (mCheckException.isPassBlueTooth()){
            mItemBluetooth.setVisibility(View.GONE);
        } else {
            mItemBluetooth.setVisibility(View.VISIBLE);
            numBlock++;
        }

        // Nine checks can fail, so numBlock is 0 to 9 and always one digit. The span over index 0
        // to 1 therefore colors exactly the count. With three failures the text starts "3  " and
        // only the "3" gets the color.
        String optimizeItems = numBlock+"  "+getString(R.string.optimize_term);
        SpannableString spannableString = new SpannableString(optimizeItems);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6751")),
                0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvOptimizeNum.setText(spannableString);
    }

    private void initView(){

        mTvOptimizeNum = findViewById(R.id.tv_optimize_num);

        mItemIdCard = findViewById(R.id.item_id_card);

        mTvMessageHealthCard = findViewById(R.id.tv_message_health_card);
        mBtnUploadHealthCard = findViewById(R.id.btn_upload_health_card);
        // The activity itself is the listener for every button, and onClick tells them apart by
        // view id.
        mBtnUploadHealthCard.setOnClickListener(this);
        mItemHealthCard = findViewById(R.id.item_health_card);

        mItemStoreBind = findViewById(R.id.item_store_bind);

        mItemArriveStore = findViewById(R.id.item_arrive_store);

        mBtnNetworkSet = findViewById(R.id.btn_network_set);
        mBtnNetworkSet.setOnClickListener(this);
        mItemNetwork = findViewById(R.id.item_network);

        mBtnNotificationSet = findViewById(R.id.btn_notification_set);
        mBtnNotificationSet.setOnClickListener(this);
        mItemNotification = findViewById(R.id.item_notification);

        mBtnGpsSet = findViewById(R.id.btn_gps_set);
        mBtnGpsSet.setOnClickListener(this);
        mItemGps = findViewById(R.id.item_gps);

        mBtnSoundSet = findViewById(R.id.btn_sound_set);
        mBtnSoundSet.setOnClickListener(this);
        mItemSound = findViewById(R.id.item_sound);

        mBtnBluetoothSet = findViewById(R.id.btn_bluetooth_set);
        mBtnBluetoothSet.setOnClickListener(this);
        mItemBluetooth = findViewById(R.id.item_bluetooth);

        // The back button has no field because it is only needed for its click.
        findViewById(R.id.btn_back).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.btn_upload_health_card:
                intent = new Intent(this,UploadCertificateYiHeActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_network_set:
                // The network row opens the system airplane mode settings rather than a Wi-Fi or
                // mobile data page.
                intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                startActivity(intent);
                break;
            case R.id.btn_notification_set:
                intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package URI points the settings intent at this app's own details page.
                intent.setData(Uri.parse("package:"+ getPackageName()));
                startActivity(intent);
                break;
            case R.id.btn_gps_set:
                intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                break;
            case R.id.btn_sound_set:
                intent = new Intent(Settings.ACTION_SOUND_SETTINGS);
                startActivity(intent);
                break;
            case R.id.btn_bluetooth_set:
                intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
                break;
            case R.id.btn_back:
                // Closing returns to the previous screen, and nothing is refreshed here because
                // onResume there handles its own state.
                finish();
                break;
            default:
                break;
        }
    }
}
