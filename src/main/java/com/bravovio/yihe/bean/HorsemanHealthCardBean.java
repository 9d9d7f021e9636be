/*
 * Extends ResultBean with one public HorsemanHealthCardData payload.
 */
package com.bravovio.yihe.bean;

public class HorsemanHealthCardBean extends ResultBean {

    public HorsemanHealthCardData data;
}
