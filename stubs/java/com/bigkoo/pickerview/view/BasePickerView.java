/*
 * Stand-in for Android-PickerView 4.x (not served): the base of the pickers. It lays the app's
 * picker layout and a row of wheels (NumberPickers) in a panel at the bottom of a dimmed overlay,
 * which show() puts into the decor view the app gave and dismiss() takes out again; a tap on the
 * dimmed part closes it.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public class BasePickerView {

    protected Context context;
    protected PickerOptions mPickerOptions;
    protected ViewGroup contentContainer;
    private ViewGroup rootView;

    public BasePickerView(Context context) {
        this.context = context;
    }

    /**
     * Builds the overlay and inflates the app's layout into the panel, then hands that layout to
     * the app's CustomListener.
     */
    protected void initViews() {
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x60000000);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentContainer = new LinearLayout(context);
        ((LinearLayout) contentContainer).setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(Color.WHITE);
        contentContainer.setClickable(true);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (mPickerOptions.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(mPickerOptions.layoutRes, contentContainer, false);
            contentContainer.addView(custom);
            if (mPickerOptions.customListener != null) {
                mPickerOptions.customListener.customLayout(custom);
            }
        }
    }

    /**
     * Adds a row of count wheels under the app's layout, each with its label (if any) beside it.
     */
    protected NumberPicker[] addWheels(int count) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(mPickerOptions.bgColor);
        NumberPicker[] wheels = new NumberPicker[count];
        for (int i = 0; i < count; i++) {
            LinearLayout column = new LinearLayout(context);
            column.setGravity(Gravity.CENTER);
            wheels[i] = new NumberPicker(context);
            wheels[i].setWrapSelectorWheel(false);
            wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheels[i].setTextColor(mPickerOptions.textColorCenter);
            if (mPickerOptions.textSizeContent > 0) {
                wheels[i].setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        mPickerOptions.textSizeContent, context.getResources().getDisplayMetrics()));
            }
            column.addView(wheels[i]);
            String label = i < mPickerOptions.labels.length ? mPickerOptions.labels[i] : null;
            if (label != null && label.length() > 0) {
                TextView labelView = new TextView(context);
                labelView.setText(label);
                labelView.setTextColor(mPickerOptions.textColorCenter);
                column.addView(labelView);
            }
            row.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        contentContainer.addView(row);
        return wheels;
    }

    public void show() {
        if (!isShowing()) {
            mPickerOptions.decorView.addView(rootView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isShowing() {
        return rootView != null && rootView.getParent() != null;
    }

    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
