/*
 * Tells whether a nucleic-acid report weight equals one of three NatVaccineStatus weights, which
 * marks it abnormal; any other weight gives false.
 */
package com.bravovio.yihe.base;

import com.bravovio.yihe.bean.NatVaccineStatus;

/**
 * 核酸检测报告状态
 */
public class NucleicAcidType {

    /**
     * 核酸报告是否异常：未上传、审核不通过、已过期（weight 取自 NatVaccineStatus）
     */
    public static boolean getHsStatic(int weight) {
        return weight == NatVaccineStatus.NO_UPLOAD.weight
                || weight == NatVaccineStatus.NO_PASS.weight
                || weight == NatVaccineStatus.EXPIRED.weight;
    }
}
