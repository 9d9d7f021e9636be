/*
 * Two public int counters, horsemanCount and incomeCount, that start at 0 and are written
 * directly.
 */
package com.bravovio.yihe.bean;

public class Node {
    public int horsemanCount;
    public int incomeCount;
}
