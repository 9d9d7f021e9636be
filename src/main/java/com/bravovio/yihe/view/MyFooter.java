/*
 * Supplies a SpringView footer that shows an animated GIF, loaded by Glide into its ImageView.
 * None of the drag or animation callbacks do anything, so the animation runs regardless of pull
 * progress.
 */
package com.bravovio.yihe.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bravovio.yihe.R;
import com.liaoinstan.springview.container.BaseFooter;

public class MyFooter extends BaseFooter {
    @Override
    public View getView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // With attachToRoot true the inflater returns viewGroup itself, so the GIF lookup runs on,
        // and the method returns, the container that now holds the footer layout.
        View view = layoutInflater.inflate(R.layout.view_myfooter, viewGroup, true);

        ImageView gifView = view.findViewById(R.id.gif_view_foot);
        Glide.with(viewGroup.getContext())
                .asGif()
                .load(R.drawable.pull_refresh_loading)
                .into(gifView);

        return view;
    }

    @Override
    public void onPreDrag(View view) {

    }

    @Override
    public void onDropAnim(View view, int i) {

    }

    @Override
    public void onLimitDes(View view, boolean b) {

    }

    @Override
    public void onStartAnim() {

    }

    @Override
    public void onFinishAnim() {

    }
}
