/*
 * A SmartRefreshLayout header component that inflates its layout into itself and starts a
 * Glide-loaded animated GIF during construction. It adds no header behavior beyond what
 * SimpleComponent provides.
 */
package com.bravovio.yihe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bravovio.yihe.R;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

public class MySmartHeader extends SimpleComponent implements RefreshHeader {
    public MySmartHeader(Context context) {
        this(context, null);
    }

    public MySmartHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Inflation must come before findViewById, because the ImageView exists only once the
        // layout is attached to this component.
        View.inflate(context, R.layout.view_my_smart_header, this);


        ImageView gifView = findViewById(R.id.gif_view);
        Glide.with(context)
                .asGif()
                .load(R.drawable.pull_refresh_loading)
                .into(gifView);
    }
}
