/*
 * Plain id and name pair; the no-arg constructor leaves id at 0 and name null.
 */
package com.bravovio.yihe.bean;

public class SpinnerData {
    public SpinnerData(int id, String name){
        this.name = name;
        this.id = id;
    }

    public SpinnerData(){

    }

    public int id;
    public String name;
}
