package com.bravovio.yihe.module.orderDetail;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseActivity;

/**
 * 配送记录
 * Shows an order's operation history in OperatingRecordYiHeFragment. The extras "orderId" and
 * "type" (0 for an own order, 1 for a turn order) are passed on to the fragment unchanged.
 */
public class DeliveryRecordYiHeActivity extends BaseActivity {
    private ImageView btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_delivery_record);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A recreated activity gets the fragment back from the fragment manager, so it is only
        // added on the first start.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("orderId", getIntent().getIntExtra("orderId", 0));
            bundle.putInt("type", getIntent().getIntExtra("type", 0));
            OperatingRecordYiHeFragment fragment = new OperatingRecordYiHeFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, fragment)
                    .commit();
        }
    }
}
