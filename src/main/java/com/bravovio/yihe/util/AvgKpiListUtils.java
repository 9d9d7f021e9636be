/*
 * Builds two fixed tables of half-hour time slots for one day, held in static lists that other
 * code reads through the two static getters. The constructor fills the lists, so getInstance must
 * run before the getters return anything. getInstance uses double-checked locking to create one
 * instance, so that path fills the lists once. Each entry is a TimeOptionsBeam pairing a display
 * label with start and end timestamps from DateFormatUtil.dateToStampC, all on one fixed calendar
 * day. The first table labels each slot by its start time, the second by its end time.
 */
package com.bravovio.yihe.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances carry no fields of their own; constructing one serves to populate the two static
 * lists.
 */
public class AvgKpiListUtils {
    /**
     * Declared volatile so that a thread reading a non-null value also sees everything the
     * constructor wrote, including the entries added to the static lists. Without it, the unlocked
     * null check below could return an instance whose constructor effects are not yet visible to
     * that thread.
     */
    public static volatile AvgKpiListUtils instance = null;
    public static AvgKpiListUtils getInstance() {
        // Fast path: once an instance exists, callers get it without taking the lock.
        if (instance == null) {
            // Locking on the class object serializes first-time creation among threads that all
            // saw null.
            synchronized (AvgKpiListUtils.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and getting the lock. Skipping this would run
                // the constructor twice and append every slot to both lists a second time.
                if (instance == null) {
                    // Constructing fills mOptionsItems with 48 entries and mOptionsEndItems with
                    // 49.
                    instance = new AvgKpiListUtils();
                }
            }
        }
        // The instance holds no state itself; the data callers need lives in the static lists it
        // filled.
        return instance;
    }

    // 构造方法
    public AvgKpiListUtils() {
        // 指标list数据
        mOptionsItems.add(new TimeOptionsBeam("00:00",DateFormatUtil.dateToStampC("2020-07-21 00:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 00:30:00")));
        // Each start-list entry spans 30 minutes beginning at its label. For example, this one has
        // label "00:30", start 00:30 and end 01:00, and the entry above it covers 00:00 to 00:30.
        mOptionsItems.add(new TimeOptionsBeam("00:30",DateFormatUtil.dateToStampC("2020-07-21 00:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 01:00:00")));
        mOptionsItems.add(new TimeOptionsBeam("01:00",DateFormatUtil.dateToStampC("2020-07-21 01:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 01:30:00")));
        mOptionsItems.add(new TimeOptionsBeam("01:30",DateFormatUtil.dateToStampC("2020-07-21 01:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 02:00:00")));
        mOptionsItems.add(new TimeOptionsBeam("02:00",DateFormatUtil.dateToStampC("2020-07-21 02:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 02:30:00")));
        mOptionsItems.add(new TimeOptionsBeam("02:30",DateFormatUtil.dateToStampC("2020-07-21 02:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 03:00:00")));
        mOptionsItems.add(new TimeOptionsBeam("03:00",DateFormatUtil.dateToStampC("2020-07-21 03:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 03:30:00")));
        mOptionsItems.add(new TimeOptionsBeam("03:30",DateFormatUtil.dateToStampC("2020-07-21 03:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 04:00:00")));
        mOptionsItems.add(new TimeOptionsBeam("04:00",DateFormatUtil.dateToStampC("2020-07-21 04:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 04:30:00")));
        mOptionsItems.add(new TimeOptionsBeam("04:30",DateFormatUtil.dateToStampC("2020-07-21 04:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 05:00:00")));
        mOptionsItems.add(new TimeOptionsBeam("05:00",DateFormatUtil.dateToStampC("2020-07-21 05:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 05:30:00")));
        mOptionsItems.add(new TimeOptionsBeam("05:30",DateFormatUtil.dateToStampC("2020-07-21 05:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 06:00:00")));
        mOptionsItems.add(new TimeOptionsBeam("06:00",DateFormatUtil.dateToStampC("2020-07-21 06:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 06:30:00")));
        mOptionsItems.add(new TimeOptionsBeam("06:30",DateFormatUtil.dateToStampC("2020-07-21 06:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 07:00:00")));
        mOptionsItems.add(new TimeOptionsBeam("07:00",DateFormatUtil.dateToStampC("2020-07-21 07:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 07:30:00")));
        mOptionsItems.add(new TimeOptionsBeam("07:30",DateFormatUtil.dateToStampC("2020-07-21 07:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 08:00:00")));
        mOptionsItems.add(new TimeOptionsBeam("08:00",DateFormatUtil.dateToStampC("2020-07-21 08:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 08:30:00")));
        mOptionsItems.add(new TimeOptionsBeam("08:30",DateFormatUtil.dateToStampC("2020-07-21 08:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 09:00:00")));
        mOptionsItems.add(new TimeOptionsBeam("09:00",DateFormatUtil.dateToStampC("2020-07-21 09:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 09:30:00")));
        mOptionsItems.add(new TimeOptionsBeam("09:30",DateFormatUtil.dateToStampC("2020-07-21 09:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 10:00:00")));
        mOptionsItems.add(new TimeOptionsBeam("10:00",DateFormatUtil.dateToStampC("2020-07-21 10:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 10:30:00")));
        mOptionsItems.add(new TimeOptionsBeam("10:30",DateFormatUtil.dateToStampC("2020-07-21 10:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 11:00:00")));
        mOptionsItems.add(new TimeOptionsBeam("11:00",DateFormatUtil.dateToStampC("2020-07-21 11:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 11:30:00")));
        mOptionsItems.add(new TimeOptionsBeam("11:30",DateFormatUtil.dateToStampC("2020-07-21 11:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 12:00:00")));
        // Entries are added in time order, so label HH:MM sits at index HH*2 + MM/30. For this
        // "12:00" entry that is 12*2 + 0 = 24, and the "12:30" entry below is 25.
        mOptionsItems.add(new TimeOptionsBeam("12:00",DateFormatUtil.dateToStampC("2020-07-21 12:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 12:30:00")));
        mOptionsItems.add(new TimeOptionsBeam("12:30",DateFormatUtil.dateToStampC("2020-07-21 12:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 13:00:00")));
        mOptionsItems.add(new TimeOptionsBeam("13:00",DateFormatUtil.dateToStampC("2020-07-21 13:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 13:30:00")));
        mOptionsItems.add(new TimeOptionsBeam("13:30",DateFormatUtil.dateToStampC("2020-07-21 13:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 14:00:00")));
        mOptionsItems.add(new TimeOptionsBeam("14:00",DateFormatUtil.dateToStampC("2020-07-21 14:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 14:30:00")));
        mOptionsItems.add(new TimeOptionsBeam("14:30",DateFormatUtil.dateToStampC("2020-07-21 14:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 15:00:00")));
        mOptionsItems.add(new TimeOptionsBeam("15:00",DateFormatUtil.dateToStampC("2020-07-21 15:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 15:30:00")));
        mOptionsItems.add(new TimeOptionsBeam("15:30",DateFormatUtil.dateToStampC("2020-07-21 15:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 16:00:00")));
        mOptionsItems.add(new TimeOptionsBeam("16:00",DateFormatUtil.dateToStampC("2020-07-21 16:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 16:30:00")));
        mOptionsItems.add(new TimeOptionsBeam("16:30",DateFormatUtil.dateToStampC("2020-07-21 16:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 17:00:00")));
        mOptionsItems.add(new TimeOptionsBeam("17:00",DateFormatUtil.dateToStampC("2020-07-21 17:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 17:30:00")));
        mOptionsItems.add(new TimeOptionsBeam("17:30",DateFormatUtil.dateToStampC("2020-07-21 17:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 18:00:00")));
        mOptionsItems.add(new TimeOptionsBeam("18:00",DateFormatUtil.dateToStampC("2020-07-21 18:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 18:30:00")));
        mOptionsItems.add(new TimeOptionsBeam("18:30",DateFormatUtil.dateToStampC("2020-07-21 18:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 19:00:00")));
        mOptionsItems.add(new TimeOptionsBeam("19:00",DateFormatUtil.dateToStampC("2020-07-21 19:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 19:30:00")));
        mOptionsItems.add(new TimeOptionsBeam("19:30",DateFormatUtil.dateToStampC("2020-07-21 19:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 20:00:00")));
        mOptionsItems.add(new TimeOptionsBeam("20:00",DateFormatUtil.dateToStampC("2020-07-21 20:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 20:30:00")));
        mOptionsItems.add(new TimeOptionsBeam("20:30",DateFormatUtil.dateToStampC("2020-07-21 20:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 21:00:00")));
        mOptionsItems.add(new TimeOptionsBeam("21:00",DateFormatUtil.dateToStampC("2020-07-21 21:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 21:30:00")));
        mOptionsItems.add(new TimeOptionsBeam("21:30",DateFormatUtil.dateToStampC("2020-07-21 21:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 22:00:00")));
        mOptionsItems.add(new TimeOptionsBeam("22:00",DateFormatUtil.dateToStampC("2020-07-21 22:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 22:30:00")));
        mOptionsItems.add(new TimeOptionsBeam("22:30",DateFormatUtil.dateToStampC("2020-07-21 22:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 23:00:00")));
        mOptionsItems.add(new TimeOptionsBeam("23:00",DateFormatUtil.dateToStampC("2020-07-21 23:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 23:30:00")));
        // The final slot ends at 23:59 instead of the next midnight, which keeps every timestamp
        // on the same day. It therefore lasts 29 minutes, not 30, and it closes the list at 48
        // entries.
        mOptionsItems.add(new TimeOptionsBeam("23:30",DateFormatUtil.dateToStampC("2020-07-21 23:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 23:59:00")));

        // 结束时间list数据
        mOptionsEndItems.add(new TimeOptionsBeam("00:00",DateFormatUtil.dateToStampC("2020-07-21 00:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 00:00:00")));
        // In the end list each label is the slot's end time and the start is 30 minutes earlier.
        // This "00:30" entry covers 00:00 to 00:30, the same span as start-list index 0. The
        // "00:00" entry above has equal start and end, a zero-length slot at midnight.
        mOptionsEndItems.add(new TimeOptionsBeam("00:30",DateFormatUtil.dateToStampC("2020-07-21 00:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 00:30:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("01:00",DateFormatUtil.dateToStampC("2020-07-21 00:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 01:00:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("01:30",DateFormatUtil.dateToStampC("2020-07-21 01:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 01:30:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("02:00",DateFormatUtil.dateToStampC("2020-07-21 01:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 02:00:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("02:30",DateFormatUtil.dateToStampC("2020-07-21 02:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 02:30:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("03:00",DateFormatUtil.dateToStampC("2020-07-21 02:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 03:00:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("03:30",DateFormatUtil.dateToStampC("2020-07-21 03:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 03:30:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("04:00",DateFormatUtil.dateToStampC("2020-07-21 03:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 04:00:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("04:30",DateFormatUtil.dateToStampC("2020-07-21 04:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 04:30:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("05:00",DateFormatUtil.dateToStampC("2020-07-21 04:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 05:00:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("05:30",DateFormatUtil.dateToStampC("2020-07-21 05:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 05:30:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("06:00",DateFormatUtil.dateToStampC("2020-07-21 05:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 06:00:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("06:30",DateFormatUtil.dateToStampC("2020-07-21 06:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 06:30:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("07:00",DateFormatUtil.dateToStampC("2020-07-21 06:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 07:00:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("07:30",DateFormatUtil.dateToStampC("2020-07-21 07:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 07:30:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("08:00",DateFormatUtil.dateToStampC("2020-07-21 07:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 08:00:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("08:30",DateFormatUtil.dateToStampC("2020-07-21 08:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 08:30:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("09:00",DateFormatUtil.dateToStampC("2020-07-21 08:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 09:00:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("09:30",DateFormatUtil.dateToStampC("2020-07-21 09:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 09:30:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("10:00",DateFormatUtil.dateToStampC("2020-07-21 09:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 10:00:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("10:30",DateFormatUtil.dateToStampC("2020-07-21 10:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 10:30:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("11:00",DateFormatUtil.dateToStampC("2020-07-21 10:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 11:00:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("11:30",DateFormatUtil.dateToStampC("2020-07-21 11:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 11:30:00")));
        // End-list index i holds the same span as start-list index i-1. This "12:00" entry is at
        // index 24 and covers 11:30 to 12:00, which is start-list entry 23, labelled "11:30".
        mOptionsEndItems.add(new TimeOptionsBeam("12:00",DateFormatUtil.dateToStampC("2020-07-21 11:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 12:00:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("12:30",DateFormatUtil.dateToStampC("2020-07-21 12:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 12:30:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("13:00",DateFormatUtil.dateToStampC("2020-07-21 12:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 13:00:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("13:30",DateFormatUtil.dateToStampC("2020-07-21 13:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 13:30:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("14:00",DateFormatUtil.dateToStampC("2020-07-21 13:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 14:00:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("14:30",DateFormatUtil.dateToStampC("2020-07-21 14:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 14:30:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("15:00",DateFormatUtil.dateToStampC("2020-07-21 14:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 15:00:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("15:30",DateFormatUtil.dateToStampC("2020-07-21 15:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 15:30:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("16:00",DateFormatUtil.dateToStampC("2020-07-21 15:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 16:00:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("16:30",DateFormatUtil.dateToStampC("2020-07-21 16:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 16:30:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("17:00",DateFormatUtil.dateToStampC("2020-07-21 16:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 17:00:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("17:30",DateFormatUtil.dateToStampC("2020-07-21 17:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 17:30:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("18:00",DateFormatUtil.dateToStampC("2020-07-21 17:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 18:00:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("18:30",DateFormatUtil.dateToStampC("2020-07-21 18:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 18:30:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("19:00",DateFormatUtil.dateToStampC("2020-07-21 18:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 19:00:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("19:30",DateFormatUtil.dateToStampC("2020-07-21 19:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 19:30:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("20:00",DateFormatUtil.dateToStampC("2020-07-21 19:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 20:00:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("20:30",DateFormatUtil.dateToStampC("2020-07-21 20:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 20:30:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("21:00",DateFormatUtil.dateToStampC("2020-07-21 20:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 21:00:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("21:30",DateFormatUtil.dateToStampC("2020-07-21 21:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 21:30:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("22:00",DateFormatUtil.dateToStampC("2020-07-21 21:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 22:00:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("22:30",DateFormatUtil.dateToStampC("2020-07-21 22:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 22:30:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("23:00",DateFormatUtil.dateToStampC("2020-07-21 22:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 23:00:00")));
        mOptionsEndItems.add(new TimeOptionsBeam("23:30",DateFormatUtil.dateToStampC("2020-07-21 23:00:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 23:30:00")));
        // Labelled "23:59" to match the start list's final end time, this entry covers 23:30 to
        // 23:59 and sits at index 48. That makes the list 49 entries long, one more than the start
        // list. Indices 0 to 47 carry the same labels in both lists but different spans.
        mOptionsEndItems.add(new TimeOptionsBeam("23:59",DateFormatUtil.dateToStampC("2020-07-21 23:30:00")
                ,DateFormatUtil.dateToStampC("2020-07-21 23:59:00")));
    }

    /**
     * Created at class initialization, before any constructor runs, which is why the constructor
     * above can add to it although it is declared later. The reference is final, but the contents
     * are mutable and shared by every caller, and the list stays empty until an AvgKpiListUtils is
     * constructed.
     */
    public static final List<TimeOptionsBeam> mOptionsItems = new ArrayList<>();
    /**
     * Same lifecycle as mOptionsItems; the constructor fills it with the end-labelled slots.
     */
    public static final List<TimeOptionsBeam> mOptionsEndItems = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so a caller's changes, including setter calls on its
     * entries, are seen by every other caller. Because the method is static, it can be called
     * before getInstance, and then it returns an empty list.
     */
    public static List<TimeOptionsBeam> getOptionsItems() {
        return mOptionsItems;
    }

    /**
     * Same contract as getOptionsItems, for the end-labelled list.
     */
    public static List<TimeOptionsBeam> getOptionsEndItems() {
        return mOptionsEndItems;
    }

    /**
     * Mutable holder for one option: a display label plus start and end timestamps as produced by
     * DateFormatUtil.dateToStampC. As a static nested class, it needs no enclosing AvgKpiListUtils
     * instance.
     */
    public static class TimeOptionsBeam {
        private String str;
        private long startTime;
        private long endTime;

        /**
         * Stores the values as given and accepts any pair, including equal start and end as in the
         * end list's "00:00" entry.
         */
        public TimeOptionsBeam(String str, long startTime, long endTime) {
            this.str = str;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public String getStr() {
            return str;
        }

        /**
         * Entries in the shared lists are the same objects every caller receives, so renaming one
         * here changes that label for all users of the list.
         */
        public void setStr(String str) {
            this.str = str;
        }

        public long getStartTime() {
            return startTime;
        }

        /**
         * Changing a timestamp on a listed entry shifts that slot for every caller, while its
         * position in the list stays as built.
         */
        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        /**
         * The end list's last entry uses 23:59, so a caller comparing against it sees a last slot
         * one minute short of 30.
         */
        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        //重写自定义类的toString方法
        @Override
        public String toString() {
            // Returns the label alone, e.g. "08:30", so anything that turns an entry into text
            // through toString shows just the time. It returns null if the label was set to null.
            return str;
        }
    }
}
