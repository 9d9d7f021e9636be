/*
 * Response shape for a week of shift rosters. data holds a list of entries, each pairing one shift
 * definition with the riders listed for it.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class RosterOneWeekBean extends ResultBean {

    public RosterBean data;

 /**
  * These nested classes are non-static, so creating one by hand needs an enclosing
  * RosterOneWeekBean instance.
  */
 public class RosterBean {
     public List<StoreSchedulingWeek> storeSchedualOneDayBeans;
    }
 public class StoreSchedulingWeek{
     public RosterShifts shifts;
     public WeeklyHorsemanShifts oneDayHorsemanShifts;
 }

 public class RosterShifts {
   public int id;
   public String name;
   public int startTime;
   public int endTime;
   public int color;
   public String storeShiftsSection;
}

 public class WeeklyHorsemanShifts {
     public List<HorsemanShifts> horsemanShifts;
 }

 public class HorsemanShifts {
    public String horsemanName;
    public String horsemanNumber;
    public int horsemanId;
}
}
