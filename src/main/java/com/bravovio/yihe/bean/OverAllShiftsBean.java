/*
 * Response wrapper for shift data. Its data holds per-store horseman count entries of
 * ScheduleDetailBean and, for each horseman, a list of weekly shift records. The nested classes
 * are static, so they can be created without an outer instance, unlike the inner classes of the
 * other response beans here.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class OverAllShiftsBean extends ResultBean {

    public HorsemanShiftsNew data;

    /**
     * Holds one horseman's id, name and weekly shift entries. The setter stores the list reference
     * it is given, and the getter returns that same reference.
     */
    public static class WeeklyStoreShifts {
        private long horsemanId;
        private String horsemanName;
        private List<WeeklyHorsemanShifts> weeklyHorsemanShifts;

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

        public List<WeeklyHorsemanShifts> getWeeklyHorsemanShifts() {
            return weeklyHorsemanShifts;
        }

        public void setWeeklyHorsemanShifts(List<WeeklyHorsemanShifts> weeklyHorsemanShifts) {
            this.weeklyHorsemanShifts = weeklyHorsemanShifts;
        }
    }

    /**
     * The payload of data: a list of schedule count entries and a list of per-horseman weekly
     * shifts. Both fields stay null until their setters are called.
     */
    public static class HorsemanShiftsNew {
        private List<ScheduleDetailBean> storeScheduleHorsemenCountList;
        private List<WeeklyStoreShifts> weeklyStoreShifts;

        public List<ScheduleDetailBean> getStoreScheduleHorsemenCountList() {
            return storeScheduleHorsemenCountList;
        }

        public void setStoreScheduleHorsemenCountList(List<ScheduleDetailBean> storeScheduleHorsemenCountList) {
            this.storeScheduleHorsemenCountList = storeScheduleHorsemenCountList;
        }

        public List<WeeklyStoreShifts> getWeeklyStoreShifts() {
            return weeklyStoreShifts;
        }

        public void setWeeklyStoreShifts(List<WeeklyStoreShifts> weeklyStoreShifts) {
            this.weeklyStoreShifts = weeklyStoreShifts;
        }
    }

}
