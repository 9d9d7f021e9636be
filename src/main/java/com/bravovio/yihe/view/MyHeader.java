/*
 * Supplies a SpringView header that shows an animated GIF, loaded by Glide into its ImageView.
 * Every drag and animation callback is empty, so the GIF plays without following the pull distance
 * or refresh state.
 */
package com.bravovio.yihe.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bravovio.yihe.R;
import com.liaoinstan.springview.container.BaseHeader;

public class MyHeader extends BaseHeader {
    @Override
    public View getView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Because attachToRoot is true, the value returned here is viewGroup with the header
        // layout added to it, and that container is what getView returns.
        View View = layoutInflater.inflate(R.layout.view_myheader, viewGroup, true);

        ImageView gifView = View.findViewById(R.id.gif_view);
        Glide.with(viewGroup.getContext())
                .asGif()
                .load(R.drawable.pull_refresh_loading)
                .into(gifView);

        return View;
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
