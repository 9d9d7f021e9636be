/*
 * Flags a vaccine proof weight as abnormal only when it equals the NO_UPLOAD or NO_PASS weight of
 * NatVaccineStatus.
 */
package com.bravovio.yihe.base;

import com.bravovio.yihe.bean.NatVaccineStatus;

/**
 * 疫苗接种证明状态
 */
public class VaccineType {

    /**
     * 疫苗证明是否异常：未上传、审核不通过（疫苗没有过期状态）
     */
    public static boolean getYmStatic(int weight) {
        return weight == NatVaccineStatus.NO_UPLOAD.weight
                || weight == NatVaccineStatus.NO_PASS.weight;
    }
}
