// Stand-in for MPAndroidChart (not served): the easing curve passed to PieChart.animateY.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public interface EasingFunction extends TimeInterpolator {
    }

    // Slow start and slow end: 2t² up to the middle, then mirrored.
    public static final EasingFunction EaseInOutQuad = t -> t < 0.5f ? 2 * t * t : -1 + (4 - 2 * t) * t;
}
