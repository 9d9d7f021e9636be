/*
 * Serializable holder of an edit type, a list of main entries and one ex area, which in turn holds
 * its own edit type and groups.
 */
package com.bravovio.yihe.bean;

import java.io.Serializable;
import java.util.List;

public class ProGroupBean implements Serializable {
    private static final long serialVersionUID = 1078089300073779876L;
    /**
     * A plain int code. The ex area has its own editType field, and the two are set separately.
     */
    private int editType;
    private List<ProGroupMainsBean> mains;
    private ProGroupexAreaBean exArea;

    public int getEditType() {
        return editType;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    public List<ProGroupMainsBean> getMains() {
        return mains;
    }

    public void setMains(List<ProGroupMainsBean> mains) {
        this.mains = mains;
    }

    public ProGroupexAreaBean getExArea() {
        return exArea;
    }

    public void setExArea(ProGroupexAreaBean exArea) {
        this.exArea = exArea;
    }
}
