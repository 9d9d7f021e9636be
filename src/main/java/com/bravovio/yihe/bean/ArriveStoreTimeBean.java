/*
 * Result holder extending ResultBean whose nested Data carries a single int duration; getData()
 * returns null until setData is called.
 */
package com.bravovio.yihe.bean;

public class ArriveStoreTimeBean extends ResultBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private int duration;

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }
}
