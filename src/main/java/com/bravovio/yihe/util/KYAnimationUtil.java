/*
 * Static factories for preset view animations (rotation, translation and fading), each returned
 * unstarted for the caller to attach to a view.
 */
package com.bravovio.yihe.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public class KYAnimationUtil {


    /**
     * Rotates about the view's centre at constant speed and keeps the final angle after it ends;
     * num is the number of extra repeats, and Animation.INFINITE repeats forever.
     */
    public static RotateAnimation setRotate(float from,float to,long duration,int num){
        RotateAnimation rotate  = new RotateAnimation(from,to,Animation.RELATIVE_TO_SELF, 0.5f ,Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        rotate.setDuration(duration);
        rotate.setFillAfter(true);
        rotate.setRepeatCount(num);
        return rotate;
    }

    public static Animation setTranslate(float fromX,float toX,float fromY,float toY,long duration,int num){
        // With this four-value constructor the arguments are absolute pixel offsets from the
        // view's position.
        Animation translateAnimation = new TranslateAnimation(fromX,toX,fromY,toY);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(duration);
        translateAnimation.setRepeatCount(num);
        return translateAnimation;
    }

    /**
     * 左右移动动画
     * @param fromXValue
     * @param toXValue
     * @param durationMillis
     * @return
     */
    public static TranslateAnimation getXTranslateAnimation(float fromXValue, float toXValue, long durationMillis) {
        // Offsets are fractions of the view's own width, so 0 to 1 slides it right by one full
        // width; vertical position stays fixed.
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromXValue, Animation.RELATIVE_TO_SELF, toXValue,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        translate.setDuration(durationMillis);
        translate.setFillAfter(true);
        return translate;
    }


    public static Animation setAlpha(float fromAlpha,float toAlpha,long duration,int num){
        // No fill-after is set, so the view returns to its own alpha when the animation ends.
        Animation alpaAnimation = new AlphaAnimation(fromAlpha,toAlpha);
        alpaAnimation.setDuration(duration);
        alpaAnimation.setRepeatCount(num);
        return alpaAnimation;
    }

}
