/*
 * One week choice for a picker: a display label plus the week's begin and end dates.
 */
package com.bravovio.yihe.bean;

import com.contrarywind.interfaces.IPickerViewData;
import java.util.Date;

public class WeekPickerBean implements IPickerViewData {

    private String weekText;
    private Date weekBeginDate;
    private Date weekEndDate;

    public WeekPickerBean(String weekText, Date weekBeginDate, Date weekEndDate) {
        this.weekText = weekText;
        this.weekBeginDate = weekBeginDate;
        this.weekEndDate = weekEndDate;
    }

    public Date getWeekBeginDate() {
        return weekBeginDate;
    }

    public Date getWeekEndDate() {
        return weekEndDate;
    }

    /**
     * The picker view shows the string returned here, so weekText is what the user sees for this
     * week.
     */
    @Override
    public String getPickerViewText() {
        return weekText;
    }
}
