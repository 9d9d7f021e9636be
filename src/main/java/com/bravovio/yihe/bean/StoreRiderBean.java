/*
 * Paged response of riders, where data carries the page count and a list of rows, each with an id,
 * a number, a name and a phone.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class StoreRiderBean extends ResultBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {

        private int pages;
        private List<Rider> rows;

        public int getPages() {
            return pages;
        }

        public List<Rider> getRows() {
            return rows;
        }

        /**
         * Nested two levels deep as non-static inner classes, so a Rider belongs to a Data, which
         * belongs to a StoreRiderBean. It is a different type from StoreRiderListBean.Data.Rider
         * despite the shared name.
         */
        public class Rider {

            private int id;
            private String number;
            private String horsemanName;
            private String horsemanPhone;

            public int getId() {
                return id;
            }

            public String getNumber() {
                return number;
            }

            public String getHorsemanName() {
                return horsemanName;
            }

            public String getHorsemanPhone() {
                return horsemanPhone;
            }
        }
    }
}
