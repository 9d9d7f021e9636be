// Stand-in for MPAndroidChart (not served): the chart description; the app only switches it off
// and never gives it a text, so there is nothing to draw.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
