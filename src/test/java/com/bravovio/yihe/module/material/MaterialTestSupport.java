package com.bravovio.yihe.module.material;

import static com.bravovio.yihe.ReportsTestSupport.text;

import android.view.View;
import android.widget.ListView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.ReportsTestSupport;

/** Finding an application's row in the material lists (MaterialRequisitionLvAdapter). */
final class MaterialTestSupport {

    private MaterialTestSupport() {
    }

    /** The row (after the list's blank header) showing the person and apply time, or null. */
    static View rowOf(ListView list, String person, String time) {
        for (int i = 1; i <= ReportsTestSupport.rows(list); i++) {
            View row = ReportsTestSupport.row(list, i);
            if (text(row, R.id.rider_name).equals(person) && text(row, R.id.apply_time).equals(time)) return row;
        }
        return null;
    }
}
