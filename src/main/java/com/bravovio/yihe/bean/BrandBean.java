/*
 * Holds a brand as a public int id and a public name string.
 */
package com.bravovio.yihe.bean;

public class BrandBean {

    /**
     * id : 2
     */

    public int id;
    public String name;
}
