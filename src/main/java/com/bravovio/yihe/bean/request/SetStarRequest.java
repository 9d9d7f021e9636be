/*
 * Sets a star grade for one rider id.
 */
package com.bravovio.yihe.bean.request;

public class SetStarRequest {

    public int horsemanId;
    public int assessGrade;

}
