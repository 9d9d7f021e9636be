/*
 * Response with a settlement summary and its order rows. The summary holds the total settlement
 * fee, the basic salary, the total delivery fee, a subsidy or punishment fee and a total count.
 * Each row holds an order number, a label, a time and a delivery fee.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class SettlementFeeBean extends ResultBean {

    private FeeData data;

    public FeeData getData() {
        return data;
    }

    public class FeeData {

        /**
         * The total is a primitive double that reads 0.0 when absent, while the three parts below
         * are boxed Double and read null, so callers must null-check them before any arithmetic.
         */
        private double totalSettlementFee;
        private Double basicSalary;
        private Double totalDeliveryFee;
        private Double subsidyPunishmentFee;
        /**
         * An int count kept apart from rows, so it need not equal rows.size() when the result is
         * paged.
         */
        private int total;
        private List<DataRows> rows;

        public double getTotalSettlementFee() {
            return totalSettlementFee;
        }

        public Double getBasicSalary() {
            return basicSalary;
        }

        public Double getTotalDeliveryFee() {
            return totalDeliveryFee;
        }

        public Double getSubsidyPunishmentFee() {
            return subsidyPunishmentFee;
        }

        public int getTotal() {
            return total;
        }

        public List<DataRows> getRows() {
            return rows;
        }

        public class DataRows {

            private String orderNo;
            private int orderLabel;
            private String time;
            private double deliveryFee;

            public String getOrderNo() {
                return orderNo;
            }

            public int getOrderLabel() {
                return orderLabel;
            }

            public String getTime() {
                return time;
            }

            public double getDeliveryFee() {
                return deliveryFee;
            }
        }
    }
}
