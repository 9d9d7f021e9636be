/*
 * Paged rider list response. Its data adds a total next to the page count, and each row describes
 * one rider by id, name and phone plus per-rider order counters. Every member is read-only, so
 * values come only from how the object is filled outside these classes.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class StoreRiderListBean extends ResultBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {

        private int pages;
        private int total;
        private List<Rider> rows;

        public int getPages() {
            return pages;
        }

        public int getTotal() {
            return total;
        }

        public List<Rider> getRows() {
            return rows;
        }

        /**
         * Distinct from StoreRiderBean.Data.Rider: it identifies the rider by horsemanId instead
         * of id and adds a delivery state and counters.
         */
        public class Rider {

            private int horsemanId;
            private String horsemanName;
            private String horsemanPhone;
            /**
             * Held as an int, not a boolean, so callers compare it against a value rather than
             * test it directly.
             */
            private int canDelivery;
            /**
             * Four independent counters; nothing here keeps them consistent with one another.
             */
            private int currentLoadOrderCount;
            private int currentOverTimeOrderCount;
            private int completeOrderCount;
            private int currentExceptionOrderCount;

            public int getHorsemanId() {
                return horsemanId;
            }

            public String getHorsemanName() {
                return horsemanName;
            }

            public String getHorsemanPhone() {
                return horsemanPhone;
            }

            public int getCanDelivery() {
                return canDelivery;
            }

            public int getCurrentLoadOrderCount() {
                return currentLoadOrderCount;
            }

            public int getCurrentOverTimeOrderCount() {
                return currentOverTimeOrderCount;
            }

            public int getCompleteOrderCount() {
                return completeOrderCount;
            }

            public int getCurrentExceptionOrderCount() {
                return currentExceptionOrderCount;
            }
        }
    }
}
