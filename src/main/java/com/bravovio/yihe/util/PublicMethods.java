/*
 * Maps a state number to a title string: 1, 2 and 3 give the order_add, order_del and order_change
 * strings, and 0 or any other value gives an empty string.
 */
package com.bravovio.yihe.util;

import android.content.Context;

import com.bravovio.yihe.R;

public class PublicMethods {
    //本地修改标题
    public static String AlterTitle(Context context, int State) {
        String Title = "";
        if (State == 0) {
            Title = "";
        } else if (State == 1) {
            Title = context.getResources().getString(R.string.order_add);
        } else if (State == 2) {
            Title = context.getResources().getString(R.string.order_del);
        } else if (State == 3) {
            Title = context.getResources().getString(R.string.order_change);
        }
        return Title;
    }
}
