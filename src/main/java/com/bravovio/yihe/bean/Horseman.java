/*
 * Public fields for one horseman: id, name, phone, car id and role.
 */
package com.bravovio.yihe.bean;

public class Horseman {
    public int id;
    public String name;
    public String phone;
    public int carId;
    public String horsemanRole;
}
