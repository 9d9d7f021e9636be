/*
 * Shows one notice: the time and message text come from the launching Intent, and an optional JSON
 * array of picture URLs fills a three-column grid. onCreate must call initView before initListener
 * and initData, because both of those use the views and the adapter that initView finds and
 * builds. Tapping a grid picture loads its URL into a PhotoView laid over the screen, and tapping
 * that view hides it again.
 */
package com.bravovio.yihe.module.messagecenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.PictureAdapter;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.StringUtils;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class NoticeYiHeActivity extends FragmentActivity {

    private RecyclerView mRecyclerview;
    private ImageView btnBack;
    private TextView tvTime;
    private TextView tvMessage;
    /**
     * Intent extra keys that callers use to start this activity; PICTURES holds a JSON string
     * array such as ["a.jpg","b.jpg"].
     */
    public static final String TIME = "time";
    public static final String MESSAGE = "message";
    public static final String PICTURES = "picUrls";
    private Context mContext;
    private PictureAdapter adapter;
    private PhotoView photoView;

    /**
     * The adapter calls this for a tapped cell; an empty url is ignored, so the overlay stays
     * hidden.
     */
    private PictureAdapter.itemOnClickListener itemOnClickListener = new PictureAdapter.itemOnClickListener() {
        @Override
        public void onClick(String url) {
            if (!StringUtils.isEmpty(url)) {
                // Clearing first cancels any load still pending from an earlier tap, so a slow
                // earlier image cannot replace the one just chosen.
                Glide.with(getApplicationContext()).clear(photoView);
                // 设置请求参数
                RequestOptions options = new RequestOptions()
                                                 .placeholder(R.drawable.picture_loading)
                                                 .error(R.drawable.picture_error).fitCenter();
                // 加载图片
                Glide.with(getApplicationContext()).
                    asBitmap().load(url).apply(options).into(photoView);
                // The view is shown after the load starts, so the loading placeholder appears
                // until the bitmap arrives.
                photoView.setVisibility(View.VISIBLE);
            }

        }
    };
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the screen on for as long as this window is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_notice); // 显示视图，进行后续初始化
        mContext = this;
        initView();
        initListener();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        String time = intent.getStringExtra(TIME);
        String message = intent.getStringExtra(MESSAGE);
        String picUrls = intent.getStringExtra(PICTURES);
        tvTime.setText(time);
        tvMessage.setText(message);

        // A missing or empty extra returns early, so the adapter never gets a list and the grid
        // stays empty.
        if ((null == picUrls) || (TextUtils.isEmpty(picUrls))) {
            return;
        }
        Gson gson = new Gson();
        // A two-element JSON array such as ["a","b"] gives a two-item list, and the next line logs
        // a size of 2.
        List<String> list = gson.fromJson(picUrls,new TypeToken<List<String>>(){}.getType());
        LogOut.showLog("horsemanListFragment","list:"+list.size());
        adapter.setList(list);
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the overlay returns the user to the grid; the loaded image stays in the
                // view until the next tap clears it.
                photoView.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvTime = (TextView) findViewById(R.id.tv_time);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        photoView =  (PhotoView) findViewById(R.id.photo_view);
        //设置RecyclerView为固定大小
        mRecyclerview.setHasFixedSize(true);
        //设置RecyclerView的在一行显示多少列
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
//		设置竖直方向显示
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(gridLayoutManager);
        //设置RecyclerView管理图片的适配器
        adapter = new PictureAdapter(mContext);
        // The listener field is initialised when the activity is constructed, so it is already set
        // when this runs.
        adapter.setItemOnClickListener(itemOnClickListener);
        mRecyclerview.setAdapter(adapter);
    }


}
