/*
 * Response describing an order's processing record: its status, serial number, creation and finish
 * times, and a list of steps, each with a title, an operator and a time. Both nested classes are
 * inner, not static, so each step belongs to an OperatingRecordData, which in turn belongs to an
 * OperatingRecordBean. Only the step list, a step's title and a step's time have setters.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class OperatingRecordBean extends ResultBean {

    private OperatingRecordData data;

    public OperatingRecordData getData() {
        return data;
    }

    public class OperatingRecordData {

        private int orderStatus;
        private String serialNumber;
        private long createTime;
        private long finishTime;
        private List<OperatingBean> processes;

        public int getOrderStatus() {
            return orderStatus;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public long getCreateTime() {
            return createTime;
        }

        public long getFinishTime() {
            return finishTime;
        }

        public List<OperatingBean> getProcesses() {
            return processes;
        }

        public void setProcesses(List<OperatingBean> processes) {
            this.processes = processes;
        }

        /**
         * An inner class of OperatingRecordData; its createTime is per step and separate from the
         * record-level createTime above. operator has a getter but no setter, so once the object
         * exists it can only be read.
         */
        public class OperatingBean {

            private String title;
            private String operator;
            private long createTime;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getOperator() {
                return operator;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }
        }
    }
}
