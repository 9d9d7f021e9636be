/*
 * Extends ResultBean with a list of HorsemanShiftsNew entries, each holding a display flag and two
 * lists of shift records behind accessors.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class HorsemanShiftsNewBean extends ResultBean {

    public List<HorsemanShiftsNew> data;

    /**
     * Static nested, so entries can be created without an enclosing bean, unlike the inner classes
     * elsewhere in this package.
     */
    public static class HorsemanShiftsNew {

        private boolean showDes;
        private List<ScheduleDetailBean> storeShiftInfoList;
        private List<WeeklyHorsemanShifts> weeklyHorsemanShifts;

        public boolean isShowDes() {
            return showDes;
        }

        public void setShowDes(boolean showDes) {
            this.showDes = showDes;
        }

        /**
         * Getters hand back the stored list itself, or null if it was never set.
         */
        public List<ScheduleDetailBean> getStoreShiftInfoList() {
            return storeShiftInfoList;
        }

        public void setStoreShiftInfoList(List<ScheduleDetailBean> storeShiftInfoList) {
            this.storeShiftInfoList = storeShiftInfoList;
        }

        public List<WeeklyHorsemanShifts> getWeeklyHorsemanShifts() {
            return weeklyHorsemanShifts;
        }

        public void setWeeklyHorsemanShifts(List<WeeklyHorsemanShifts> weeklyHorsemanShifts) {
            this.weeklyHorsemanShifts = weeklyHorsemanShifts;
        }
    }
}
