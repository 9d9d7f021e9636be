package com.bravovio.yihe.bean;

import com.contrarywind.interfaces.IPickerViewData;

public class CommonPickerBean implements IPickerViewData {
    public int id;
    public String name;
    public boolean isSelected;

    public CommonPickerBean() {
    }

    public CommonPickerBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * This is the text shown in the picker; a null name yields null here. DeliveryStore overrides
     * it to show storeName.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "CommonPickerBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
