/*
 * Event carrying one boolean, idDay, set by the constructor and changeable through its setter.
 */
package com.bravovio.yihe.bus.event;

public class DayWeekChangeEvent {
    private boolean idDay;

    public DayWeekChangeEvent(boolean idDay){
        this.idDay = idDay;
    }
    public boolean isIdDay() {
        return idDay;
    }

    public void setIdDay(boolean idDay) {
        this.idDay = idDay;
    }
}
