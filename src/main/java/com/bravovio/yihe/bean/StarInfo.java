/*
 * Response wrapper whose data is one Star record: an id, name, type and level, plus three float
 * rates. Every getter and setter is a plain pass-through with no range checks.
 */
package com.bravovio.yihe.bean;

public class StarInfo extends ResultBean {

    private Star data;

    public Star getData() {
        return data;
    }

    public void setData(Star data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so building one by hand needs an enclosing StarInfo
     * instance.
     */
    public class Star {
        private int starId;
        private String starName;
        private int starType;
        /**
         * starType and starLevel are plain ints, and no allowed range is enforced here.
         */
        private int starLevel;
        /**
         * The three rates are floats. Nothing here fixes whether they are fractions or
         * percentages, so check the source of the values before formatting them.
         */
        private float onTimeRate;
        private float hastenRate;
        private float complaintRate;

        public int getStarLevel() {
            return starLevel;
        }

        public void setStarLevel(int starLevel) {
            this.starLevel = starLevel;
        }

        public float getOnTimeRate() {
            return onTimeRate;
        }

        public void setOnTimeRate(float onTimeRate) {
            this.onTimeRate = onTimeRate;
        }

        public float getHastenRate() {
            return hastenRate;
        }

        public void setHastenRate(float hastenRate) {
            this.hastenRate = hastenRate;
        }

        public float getComplaintRate() {
            return complaintRate;
        }

        public void setComplaintRate(float complaintRate) {
            this.complaintRate = complaintRate;
        }

        public int getStarId() {
            return starId;
        }

        public void setStarId(int starId) {
            this.starId = starId;
        }

        public String getStarName() {
            return starName;
        }

        public void setStarName(String starName) {
            this.starName = starName;
        }

        public int getStarType() {
            return starType;
        }

        public void setStarType(int starType) {
            this.starType = starType;
        }
    }
}
