/*
 * Carries one review of a rider's certificate. The rider id, the card type from TYPE_NAT or
 * TYPE_VACCINE, and an examine status are required. A rejection reason is only needed when the
 * status is CHECK_REJECT. All the fields are boxed, so any of them can be null if never set.
 */
package com.bravovio.yihe.bean.request;

/*
* 狂犬疫苗核酸证明审核
* */
public class CheckNATVaccineReq {

    private Integer horsemanId;

    public Integer getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(Integer horsemanId) {
        this.horsemanId = horsemanId;
    }

    /**
     *  0 核酸证明 1 狂犬疫苗
     */
    private Integer cardType;

    /**
     * Values for cardType: 0 is the NAT certificate and 1 is the vaccine certificate.
     */
    public static final int TYPE_NAT = 0;
    public static final int TYPE_VACCINE = 1;

    /**
     *  1 未审核  2 审核通过 3 审核拒绝
     */
    private Integer examineStatus;

    /**
     * Only the pass (2) and reject (3) outcomes have constants; status 1 (not reviewed) is not a
     * review outcome.
     */
    public static final int CHECK_PASS = 2;
    public static final int CHECK_REJECT = 3;

    /**
     * 拒绝理由  examineStatus=3的时候传值
     */
    private String rejectReason;

    public Integer getCardType() {
        return cardType;
    }

    public void setCardType(Integer cardType) {
        this.cardType = cardType;
    }

    public Integer getExamineStatus() {
        return examineStatus;
    }

    public void setExamineStatus(Integer examineStatus) {
        this.examineStatus = examineStatus;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    /**
     * Per the field's note, this is filled only when examineStatus is CHECK_REJECT (3).
     */
    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }
}
