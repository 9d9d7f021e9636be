/*
 * Public-field holder pairing a Horseman with two password strings and three int ID arrays.
 */
package com.bravovio.yihe.bean;

public class UpdateHorsemanInfo {
    public Horseman horseman;
    public String passwordOld;
    public String editPass;
    public int[] arrStoreId;
    public int[] arrMarketId;
    public int[] deleteStoreArray;
}
