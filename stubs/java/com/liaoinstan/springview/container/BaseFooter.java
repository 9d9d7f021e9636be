/*
 * Stand-in for SpringView 1.x (not served): the pull-up footer. getView builds its view inside the
 * container SpringView gives; the other methods are told about the drag: onPreDrag when it starts,
 * onDropAnim with the distance pulled, onLimitDes when the pull crosses the footer's height (true
 * going past it), onStartAnim when the load starts and onFinishAnim when it ends.
 */
package com.liaoinstan.springview.container;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFooter {

    public abstract View getView(LayoutInflater inflater, ViewGroup viewGroup);

    public abstract void onPreDrag(View rootView);

    public abstract void onDropAnim(View rootView, int dy);

    public abstract void onLimitDes(View rootView, boolean upORdown);

    public abstract void onStartAnim();

    public abstract void onFinishAnim();
}
