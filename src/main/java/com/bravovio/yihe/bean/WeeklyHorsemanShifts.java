/*
 * Groups one day's shifts: a long date, an int weekDay and a list of HorsemanShift entries. Each
 * HorsemanShift names a horseman by id, name and number, links a horseman shift id and a store
 * shift info id, and keeps separate status values and ShiftWorkTime lists for work-on and
 * work-off. Both nested types are static, so unlike inner classes they hold no reference to an
 * enclosing object and can be created on their own.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class WeeklyHorsemanShifts {
    private long date;
    private int weekDay;
    /**
     * The getter and setter share this list by reference, and it stays null until set.
     */
    private List<HorsemanShift> horsemanShift;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
    }

    public List<HorsemanShift> getHorsemanShift() {
        return horsemanShift;
    }

    public void setHorsemanShift(List<HorsemanShift> horsemanShift) {
        this.horsemanShift = horsemanShift;
    }

    /**
     * The on and off sides run in parallel: workOnStatus goes with workOnTimeList and
     * workOffStatus with workOffTimeList. Nothing in the class ties a status value to the size or
     * contents of its list.
     */
    public static class HorsemanShift {
        /**
         * Ids are long here, while horsemanNumber is a String, so the number can keep leading
         * zeros or contain non-digits.
         */
        private long horsemanId;
        private String horsemanName;
        private String horsemanNumber;
        private long horsemanShiftId;
        private long storeShiftInfoId;
        private int workOffStatus;
        private List<ShiftWorkTime> workOffTimeList;
        private int workOnStatus;
        private List<ShiftWorkTime> workOnTimeList;

        public long getHorsemanId() {
            return horsemanId;
        }

        public void setHorsemanId(long horsemanId) {
            this.horsemanId = horsemanId;
        }

        public String getHorsemanName() {
            return horsemanName;
        }

        public void setHorsemanName(String horsemanName) {
            this.horsemanName = horsemanName;
        }

        public String getHorsemanNumber() {
            return horsemanNumber;
        }

        public void setHorsemanNumber(String horsemanNumber) {
            this.horsemanNumber = horsemanNumber;
        }

        public long getHorsemanShiftId() {
            return horsemanShiftId;
        }

        public void setHorsemanShiftId(long horsemanShiftId) {
            this.horsemanShiftId = horsemanShiftId;
        }

        public long getStoreShiftInfoId() {
            return storeShiftInfoId;
        }

        public void setStoreShiftInfoId(long storeShiftInfoId) {
            this.storeShiftInfoId = storeShiftInfoId;
        }

        public int getWorkOffStatus() {
            return workOffStatus;
        }

        public void setWorkOffStatus(int workOffStatus) {
            this.workOffStatus = workOffStatus;
        }

        public List<ShiftWorkTime> getWorkOffTimeList() {
            return workOffTimeList;
        }

        public void setWorkOffTimeList(List<ShiftWorkTime> workOffTimeList) {
            this.workOffTimeList = workOffTimeList;
        }

        public int getWorkOnStatus() {
            return workOnStatus;
        }

        public void setWorkOnStatus(int workOnStatus) {
            this.workOnStatus = workOnStatus;
        }

        public List<ShiftWorkTime> getWorkOnTimeList() {
            return workOnTimeList;
        }

        public void setWorkOnTimeList(List<ShiftWorkTime> workOnTimeList) {
            this.workOnTimeList = workOnTimeList;
        }

    }

    /**
     * One time entry: a long time value with two boolean flags, earlyLeaveFlag and showItFlag,
     * which both default to false when never set.
     */
    public static class ShiftWorkTime {
        private long time;
        private boolean earlyLeaveFlag;
        private boolean showItFlag;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public boolean isEarlyLeaveFlag() {
            return earlyLeaveFlag;
        }

        public void setEarlyLeaveFlag(boolean earlyLeaveFlag) {
            this.earlyLeaveFlag = earlyLeaveFlag;
        }

        public boolean isShowItFlag() {
            return showItFlag;
        }

        public void setShowItFlag(boolean showItFlag) {
            this.showItFlag = showItFlag;
        }
    }
}
