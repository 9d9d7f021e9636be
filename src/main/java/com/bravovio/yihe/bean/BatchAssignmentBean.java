/*
 * Holds one chosenHorsemanId and a list of orderIds as public mutable fields.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class BatchAssignmentBean {
    public int chosenHorsemanId;
    public List<Integer> orderIds;
}
