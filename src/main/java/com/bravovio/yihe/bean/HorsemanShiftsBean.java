/*
 * Extends ResultBean with a list of static nested shift entries, each holding a store shift id,
 * name and section, weekday numbers, a color int and a display flag.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class HorsemanShiftsBean extends ResultBean {

    public List<HorsemanShifts> data;

    public static class HorsemanShifts {

        public int storeShiftsId;
        public String storeShiftsName;
        public String storeShiftsSection;
        public List<Integer> weekDayList;
        public int color;
        public boolean showDes;
    }
}
