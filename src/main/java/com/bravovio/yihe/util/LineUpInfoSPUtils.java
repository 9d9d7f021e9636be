/*
 * Stores a rider's queue data in SharedPreferences: whether they are in line, the position and
 * store when they joined, the time and position of the last finished order, and an arrival time
 * for each pickup site. Every public method takes an int queue, and that number picks a separate
 * preferences file, so each queue's values are kept apart. The outer class fixes the keys and
 * defaults and passes the application context. The nested SharedPreUtil opens the file again on
 * each call and commits each write right away. Doubles are stored as raw long bits.
 */
package com.bravovio.yihe.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravovio.yihe.framework.YiHeApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 排队相关信息
 */

public class LineUpInfoSPUtils {

    //在排队状态
    public static final String KEY_IN_LINE = "key_in_line";
    //排队时的位置信息
    public static final String KEY_IN_LINE_LNG = "key_in_line_lng";
    public static final String KEY_IN_LINE_LAT = "key_in_line_lat";

    //排队商家信息
    public static final String KEY_IN_LINE_STORE_NAME = "key_in_line_store_name";
    public static final String KEY_IN_LINE_STORE_ID = "key_in_line_store_id";
    public static final String KEY_IN_LINE_STORE_EXT_ID = "key_in_line_store_ext_id";

    //完成的最后一个订单位置信息
    public static final String KEY_FINISH_ORDER_TIMESTAMP = "key_finish_order_timestamp";
    public static final String KEY_FINISH_ORDER_LAT = "key_finish_order_timestamp_lat";
    public static final String KEY_FINISH_ORDER_LNG = "key_finish_order_lng";

    /**
     * Prefix for a per-site key; the full key appends the pickup site id, so site 15 is stored
     * under "key_arrive_store_15" and each site keeps its own value.
     */
    public static final String KEY_ARRIVE_STORE_PRE = "key_arrive_store_";

    /**
     * Returns false when the flag was never saved or the queue's file was cleared.
     */
    public static boolean getRiderQueueState(int queue) {
        return SharedPreUtil.getBoolean(queue, YiHeApplication.getContext(), KEY_IN_LINE, false);
    }
    public static void setRiderQueueState(int queue, boolean queueState) {
        SharedPreUtil.saveBoolean(queue, YiHeApplication.getContext(), KEY_IN_LINE, queueState);
    }

    /**
     * Returns -1 when nothing is stored; getDouble checks for the key, so a stored 0.0 still comes
     * back as 0.0 and not as the default.
     */
    public static double getRiderInLineLng(int queue) {
        return SharedPreUtil.getDouble(queue, YiHeApplication.getContext(), KEY_IN_LINE_LNG, -1);
    }
    public static void setRiderInLineLng(int queue, double lng) {
        SharedPreUtil.saveDouble(queue, YiHeApplication.getContext(), KEY_IN_LINE_LNG, lng);
    }

    public static double getRiderInLineLat(int queue) {
        return SharedPreUtil.getDouble(queue, YiHeApplication.getContext(), KEY_IN_LINE_LAT, -1);
    }
    public static void setRiderInLineLat(int queue, double lat) {
        SharedPreUtil.saveDouble(queue, YiHeApplication.getContext(), KEY_IN_LINE_LAT, lat);
    }



    /**
     * Returns an empty string when no store name is stored for this queue.
     */
    public static String getRiderInLineStoreName(int queue) {
        return SharedPreUtil.getString(queue, YiHeApplication.getContext(), KEY_IN_LINE_STORE_NAME, "");
    }
    public static void setRiderInLineStoreName(int queue, String storeName) {
        SharedPreUtil.saveString(queue, YiHeApplication.getContext(), KEY_IN_LINE_STORE_NAME, storeName);
    }

    /**
     * Returns 0 when no store id is stored.
     */
    public static int getRiderInLineStoreId(int queue) {
        return SharedPreUtil.getInt(queue, YiHeApplication.getContext(), KEY_IN_LINE_STORE_ID, 0);
    }
    public static void setRiderInLineStoreId(int queue, int storeId) {
        SharedPreUtil.saveInt(queue, YiHeApplication.getContext(), KEY_IN_LINE_STORE_ID, storeId);
    }

    public static String getRiderInLineStoreExtId(int queue) {
        return SharedPreUtil.getString(queue, YiHeApplication.getContext(), KEY_IN_LINE_STORE_EXT_ID, "");
    }
    public static void setRiderInLineStoreExtId(int queue, String storeExtId) {
        SharedPreUtil.saveString(queue, YiHeApplication.getContext(), KEY_IN_LINE_STORE_EXT_ID, storeExtId);
    }

    /**
     * getLong returns a boxed Long; the default is boxed for the call and the cast unboxes the
     * result, with 0 when absent.
     */
    public static long getFinishOrderTimestamp(int queue) {
        return (long) SharedPreUtil.getLong(queue, YiHeApplication.getContext(), KEY_FINISH_ORDER_TIMESTAMP, (long) 0);
    }
    public static void setFinishOrderTimestamp(int queue, long timestamp) {
        SharedPreUtil.saveLong(queue, YiHeApplication.getContext(),KEY_FINISH_ORDER_TIMESTAMP, timestamp);
    }

    /**
     * The default here is 0, unlike the -1 used for the in-line coordinates, so an absent value
     * reads the same as a stored 0.0.
     */
    public static double getFinishOrderLng(int queue) {
        return SharedPreUtil.getDouble(queue, YiHeApplication.getContext(),KEY_FINISH_ORDER_LNG, 0);
    }
    public static void setFinishOrderLng(int queue, double lng) {
        SharedPreUtil.saveDouble(queue, YiHeApplication.getContext(),KEY_FINISH_ORDER_LNG, lng);
    }

    public static double getFinishOrderLat(int queue) {
        return SharedPreUtil.getDouble(queue, YiHeApplication.getContext(),KEY_FINISH_ORDER_LAT, 0);
    }
    public static void setFinishOrderLat(int queue, double lat) {
        SharedPreUtil.saveDouble(queue, YiHeApplication.getContext(),KEY_FINISH_ORDER_LAT, lat);
    }

    /**
     * Returns -1 when no time was saved for this site; values for different sites sit side by side
     * under their own keys.
     */
    public static int getArriveStoreTime(int queue, int pickUpSiteId) {
        return SharedPreUtil.getInt(queue, YiHeApplication.getContext(), KEY_ARRIVE_STORE_PRE + pickUpSiteId, -1);
    }
    public static void setArriveStoreTime(int queue, int pickUpSiteId, int arriveStoreTime) {
        SharedPreUtil.saveInt(queue, YiHeApplication.getContext(), KEY_ARRIVE_STORE_PRE + pickUpSiteId, arriveStoreTime);
    }

    /**
     * Wipes the whole file for this queue, including every per-site arrival time, not only the
     * keys declared above.
     */
    public static void clearAllLineUpInfo(int queue){
        SharedPreUtil.clear(queue, YiHeApplication.getContext());
    }

    /**
     * The key must be the full stored key; for an arrival time that means KEY_ARRIVE_STORE_PRE
     * plus the site id.
     */
    public static void remove(int queue, String key){
        SharedPreUtil.remove(queue, YiHeApplication.getContext(), key );
    }

    /**
     * Removes only the three last-order entries and leaves the queue state, store and arrival
     * times in place; each removal is its own commit.
     */
    public static void clearLastOrderInfo(int queue){
        SharedPreUtil.remove(queue, YiHeApplication.getContext(), KEY_FINISH_ORDER_TIMESTAMP);
        SharedPreUtil.remove(queue, YiHeApplication.getContext(), KEY_FINISH_ORDER_LAT);
        SharedPreUtil.remove(queue, YiHeApplication.getContext(), KEY_FINISH_ORDER_LNG);
    }

    /**
     * Every method works on the file "info_line_up" + queue and does one synchronous commit per
     * write, so a group of writes is not atomic and a reader can see some of them applied.
     */
    static class SharedPreUtil {
        /**
         * Combined with the queue number to name the file, so queue 2 uses "info_line_up2".
         */
        private static final String CONFIG_FILE_NAME_PRE = "info_line_up";

        public static String getString(int queue, Context context, String key, String defValue) {
            SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME_PRE+queue, Context.MODE_PRIVATE);
            return sp.getString(key, defValue);
        }

        public static void saveString(int queue, Context context, String key, String value) {
            SharedPreferences.Editor sp = context.getSharedPreferences(CONFIG_FILE_NAME_PRE+queue, Context.MODE_PRIVATE).edit();
            sp.putString(key, value);
            sp.commit();
        }

        public static boolean getBoolean(int queue, Context context, String key, boolean defValue) {
            SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME_PRE+queue, Context.MODE_PRIVATE);
            return sp.getBoolean(key, defValue);
        }

        /**
         * The value is a boxed Boolean, and putBoolean unboxes it, so passing null throws a
         * NullPointerException.
         */
        public static void saveBoolean(int queue, Context context, String key,
                                       Boolean value) {
            SharedPreferences.Editor sp = context.getSharedPreferences(CONFIG_FILE_NAME_PRE+queue, Context.MODE_PRIVATE).edit();
            sp.putBoolean(key, value);
            sp.commit();
        }

        public static int getInt(int queue, Context context, String key, int defValue) {
            SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME_PRE+queue, Context.MODE_PRIVATE);
            return sp.getInt(key, defValue);
        }

        public static void saveInt(int queue, Context context, String key,
                                   int value) {
            SharedPreferences.Editor sp = context.getSharedPreferences(CONFIG_FILE_NAME_PRE+queue, Context.MODE_PRIVATE).edit();
            sp.putInt(key, value);
            sp.commit();
        }

        /**
         * The default is unboxed for SharedPreferences.getLong, so a null default throws even when
         * the key exists.
         */
        public static Long getLong(int queue, Context context, String key, Long defValue) {
            SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME_PRE+queue, Context.MODE_PRIVATE);
            return sp.getLong(key, defValue);
        }

        public static void saveLong(int queue, Context context, String key,
                                    Long value) {
            SharedPreferences.Editor sp = context.getSharedPreferences(CONFIG_FILE_NAME_PRE+queue, Context.MODE_PRIVATE).edit();
            sp.putLong(key, value);
            sp.commit();
        }

        public static void saveDouble(int queue, Context context, String key, double value) {
            SharedPreferences.Editor sp = context.getSharedPreferences(CONFIG_FILE_NAME_PRE+queue, context.MODE_PRIVATE).edit();
            // Raw long bits make the double round-trip exactly; the value must be read back
            // through getDouble, not getLong.
            sp.putLong(key, Double.doubleToRawLongBits(value));
            sp.commit();
        }

        public static double getDouble(int queue, Context context, String key, double defaultValue) {
            SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME_PRE+queue, Context.MODE_PRIVATE);
            // The check comes first so the caller's default is returned as it is; without it a
            // missing key would give getLong's 0, which decodes to 0.0, and a default such as -1
            // would be lost.
            if (!sp.contains(key)) {
                return defaultValue;
            }
            return Double.longBitsToDouble(sp.getLong(key, 0));
        }

        /**
         * Layout: key+"size" holds the count and key+i holds element i, so key "a" with ["x","y"]
         * stores asize=2, a0="x", a1="y". A null list is ignored, and the old entries are removed
         * first so that a shorter list leaves no items behind within the old count.
         */
        public static void saveStrList(int queue, Context context, String key,
                                       List<String> values) {
            if (values == null)
                return;
            removeStrList(queue, context, key);
            int size = values.size();
            saveInt(queue, context, key + "size", size);
            for (int i = 0; i < size; i++) {
                saveString(queue, context, key + i, values.get(i));
            }
        }

        /**
         * A missing element gives null in its slot; when no count is stored the result is an empty
         * list.
         */
        public static List<String> getStrListValue(int queue, Context context, String key) {
            List<String> stringList = new ArrayList<String>();
            int size = getInt(queue, context, key + "size", 0);
            for (int i = 0; i < size; i++) {
                stringList.add(getString(queue, context, key + i, null));
            }
            return stringList;
        }

        /**
         * The count is read before anything is deleted, because the loop needs it to know which
         * indices to remove.
         */
        public static void removeStrList(int queue, Context context, String key) {
            int size = getInt(queue, context, key + "size", 0);
            if (size == 0)
                return;
            remove(queue, context, key + "size");
            for (int i = 0; i < size; i++) {
                remove(queue, context, key + i);
            }
        }

        /**
         * Removes every element equal to value (which must be non-null), then rewrites the whole
         * list through saveStrList. For example, ["x","y","x"] with "x" ends with a count of 1 and
         * index 0 set to "y".
         */
        public static void removeStrListItem(int queue, Context context, String key, String value) {
            int size = getInt(queue, context, key + "size", 0);
            if (size == 0)
                return;
            List<String> list = getStrListValue(queue, context, key);
            List<String> removeItems = new ArrayList<String>();
            for (int i = 0; i < size; i++) {
                if (value.equals(list.get(i))) {
                    if (i >= 0 && i < size) {
                        removeItems.add(list.get(i));
                        remove(queue, context, key + i);
                        saveInt(queue, context, key + "size", size - 1);
                    }
                }
            }
            // removeAll drops every occurrence equal to a matched item, so duplicates all go even
            // though the loop counted them one by one.
            list.removeAll(removeItems);
            saveStrList(queue, context, key, list);
        }

        public static void remove(int queue, Context context, String key) {
            SharedPreferences.Editor sp = context.getSharedPreferences(CONFIG_FILE_NAME_PRE+queue, Context.MODE_PRIVATE).edit();
            sp.remove(key);
            sp.commit();
        }

        public static void clear(int queue, Context context) {
            SharedPreferences.Editor sp = context.getSharedPreferences(CONFIG_FILE_NAME_PRE+queue, Context.MODE_PRIVATE).edit();
            sp.clear();
            sp.commit();
        }

    }
}
