/*
 * Holds one special entry: an integer type, an edit type, the special text and a float price.
 */
package com.bravovio.yihe.bean;

public class SpecialBean {

    /**
     * type has no setter, so unlike the other three fields it keeps whatever value the object was
     * filled with.
     */
    private int type;
    private String editType;
    private String special;
    private float price;

    public int getType() {
        return type;
    }

    public String getEditType() {
        return editType;
    }

    public void setEditType(String editType) {
        this.editType = editType;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
