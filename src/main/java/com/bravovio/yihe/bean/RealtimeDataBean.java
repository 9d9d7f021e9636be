/*
 * Response with a time string and a list of per-hour entries, each holding an hour value with an
 * order count and a horseman count.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class RealtimeDataBean extends ResultBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {

        private String time;
        private List<CartogramData> list;

        public String getTime() {
            return time;
        }

        public List<CartogramData> getList() {
            return list;
        }
    }

    /**
     * Declared directly in RealtimeDataBean rather than inside Data, though Data's list holds it;
     * both are inner classes, so each needs a RealtimeDataBean instance to be created.
     */
    public class CartogramData {

        private int hours;
        private int orders;
        private int horsemans;

        public int getHours() {
            return hours;
        }

        public int getOrders() {
            return orders;
        }

        public int getHorsemans() {
            return horsemans;
        }
    }
}
