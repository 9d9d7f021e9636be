/*
 * Extends ResultBean with a data field of type OnTimePropData, which carries a creation time and
 * five store counts, first through fifth. Both classes have only getters and setters. data stays
 * null until setData is called.
 */
package com.bravovio.yihe.bean;

public class OnTimePropBean extends ResultBean {

    private OnTimePropData data;

    public OnTimePropData getData() {
        return data;
    }

    public void setData(OnTimePropData data) {
        this.data = data;
    }


    /**
     * A non-static inner class, so each instance keeps a reference to an OnTimePropBean. It must
     * be created through one, as in bean.new OnTimePropData().
     */
    public class OnTimePropData {
        /**
         * A long with no unit given here; it reads 0 until set.
         */
        private long createTime;
        /**
         * The five counts are independent ints; nothing here sums or orders them.
         */
        private int firstOntTimeStoreNum;
        private int secondOntTimeStoreNum;
        private int thirdOntTimeStoreNum;
        private int fourthOntTimeStoreNum;
        private int fifthOntTimeStoreNum;

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getFirstOntTimeStoreNum() {
            return firstOntTimeStoreNum;
        }

        public void setFirstOntTimeStoreNum(int firstOntTimeStoreNum) {
            this.firstOntTimeStoreNum = firstOntTimeStoreNum;
        }

        public int getSecondOntTimeStoreNum() {
            return secondOntTimeStoreNum;
        }

        public void setSecondOntTimeStoreNum(int secondOntTimeStoreNum) {
            this.secondOntTimeStoreNum = secondOntTimeStoreNum;
        }

        public int getThirdOntTimeStoreNum() {
            return thirdOntTimeStoreNum;
        }

        public void setThirdOntTimeStoreNum(int thirdOntTimeStoreNum) {
            this.thirdOntTimeStoreNum = thirdOntTimeStoreNum;
        }

        public int getFourthOntTimeStoreNum() {
            return fourthOntTimeStoreNum;
        }

        public void setFourthOntTimeStoreNum(int fourthOntTimeStoreNum) {
            this.fourthOntTimeStoreNum = fourthOntTimeStoreNum;
        }

        public int getFifthOntTimeStoreNum() {
            return fifthOntTimeStoreNum;
        }

        public void setFifthOntTimeStoreNum(int fifthOntTimeStoreNum) {
            this.fifthOntTimeStoreNum = fifthOntTimeStoreNum;
        }
    }
}
