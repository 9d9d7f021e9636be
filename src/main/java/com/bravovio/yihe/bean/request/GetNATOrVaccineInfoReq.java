/*
 * Asks for one rider's certificate of one type, given by TYPE_NAT or TYPE_VACCINE.
 */
package com.bravovio.yihe.bean.request;

/*
* 获取骑手的查询抗原信息，接种信息
* */

public class GetNATOrVaccineInfoReq {

    /**
     * Same values as CheckNATVaccineReq's card type constants, 0 and 1, so the two requests agree
     * on codes.
     */
    public static final int TYPE_NAT = 0;
    public static final int TYPE_VACCINE = 1;

    public int getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    private int horsemanId;

    /**
     * 0 核酸证明 1 狂犬疫苗
     */
    private int cardType;


}
