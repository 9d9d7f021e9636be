/*
 * Lists review states, each with a display label and an int weight. ALL uses -1 and EXPIRED uses
 * 20, so the weights are not contiguous.
 */
package com.bravovio.yihe.bean;

public enum NatVaccineStatus {
    ALL("全部", -1),
    NO_UPLOAD("未上传", 0),
    PENDING_REVIEW("待审核", 1),
    PASSED("审核通过", 2),
    NO_PASS("审核不通过", 3),
    EXPIRED("已过期", 20);

    public final int weight;
    /**
     * Holds the display label, while Enum.name() still returns the constant identifier, such as
     * PASSED.
     */
    public final String name;

    NatVaccineStatus(String name, int weight) {
        this.weight = weight;
        this.name = name;
    }
}
