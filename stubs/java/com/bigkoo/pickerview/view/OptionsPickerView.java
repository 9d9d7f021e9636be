/*
 * Stand-in for Android-PickerView 4.x (not served): a picker with up to three independent option
 * wheels. An item shows its IPickerViewData text (else toString()); an empty or null list hides
 * its wheel. Turning a wheel reports the positions to the change listener; returnData() hands the
 * current positions to the select listener.
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private NumberPicker[] wheels;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions.context);
        mPickerOptions = pickerOptions;
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        wheels = addWheels(3);
        for (NumberPicker wheel : wheels) {
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (mPickerOptions.optionsSelectChangeListener != null) {
                        mPickerOptions.optionsSelectChangeListener.onOptionsSelectChanged(
                                wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue());
                    }
                }
            });
        }
        setNPicker(null, null, null);
    }

    public void setPicker(List<T> optionsItems) {
        setNPicker(optionsItems, null, null);
    }

    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        setItems(wheels[0], options1Items);
        setItems(wheels[1], options2Items);
        setItems(wheels[2], options3Items);
    }

    private void setItems(NumberPicker wheel, List<T> items) {
        View column = (View) wheel.getParent();
        if (items == null || items.isEmpty()) {
            column.setVisibility(View.GONE);
            return;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            T item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        column.setVisibility(View.VISIBLE);
    }

    public void setSelectOptions(int option1) {
        wheels[0].setValue(option1);
    }

    public void setSelectOptions(int option1, int option2) {
        wheels[0].setValue(option1);
        wheels[1].setValue(option2);
    }

    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            // The view argument is always null in this stub, while the library passes on the view
            // that was given to show(View).
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), null);
        }
    }
}
