/*
 * Response wrapper for stores listed over a time range. data holds the range text and a
 * monitorList of StoreData rows, and each row has a store's name, external id, creation time and
 * four rate values. No sorting or ranking happens here, so the list keeps whatever order it was
 * filled in.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class StoreRankingBean extends ResultBean{

	private StoreRankingData data;

	public StoreRankingData getData() {
		return data;
	}

	public void setData(StoreRankingData data) {
		this.data = data;
	}

	/**
	 * This is a non-static inner class, so each instance needs an enclosing StoreRankingBean.
	 */
	public class StoreRankingData {
		/**
		 * timeRange is kept as a string, and no parsing is done here.
		 */
		private String timeRange;
		private List<StoreData> monitorList;

		public String getTimeRange() {
			return timeRange;
		}

		public void setTimeRange(String timeRange) {
			this.timeRange = timeRange;
		}

		public List<StoreData> getMonitorList() {
			return monitorList;
		}

		public void setMonitorList(List<StoreData> monitorList) {
			this.monitorList = monitorList;
		}

		/**
		 * Creating one of these by hand needs a StoreRankingData instance, which itself needs a
		 * StoreRankingBean.
		 */
		public class StoreData {
			private String storeName;
			private String extStoreId;
			/**
			 * createTime is a long, and its unit is not fixed here.
			 */
			private long createTime;
			/**
			 * The four rates are floats with no range check; nothing here guarantees that they
			 * fall between 0 and 1 or between 0 and 100.
			 */
			private float sumOnTimeRate;
			private float sumCancelRate;
			private float sumManualRate;
			private float sumPerRate;

			public String getStoreName() {
				return storeName;
			}

			public void setStoreName(String storeName) {
				this.storeName = storeName;
			}

			public String getExtStoreId() {
				return extStoreId;
			}

			public void setExtStoreId(String extStoreId) {
				this.extStoreId = extStoreId;
			}

			public long getCreateTime() {
				return createTime;
			}

			public void setCreateTime(long createTime) {
				this.createTime = createTime;
			}

			public float getSumOnTimeRate() {
				return sumOnTimeRate;
			}

			public void setSumOnTimeRate(float sumOnTimeRate) {
				this.sumOnTimeRate = sumOnTimeRate;
			}

			public float getSumCancelRate() {
				return sumCancelRate;
			}

			public void setSumCancelRate(float sumCancelRate) {
				this.sumCancelRate = sumCancelRate;
			}

			public float getSumManualRate() {
				return sumManualRate;
			}

			public void setSumManualRate(float sumManualRate) {
				this.sumManualRate = sumManualRate;
			}

			public float getSumPerRate() {
				return sumPerRate;
			}

			public void setSumPerRate(float sumPerRate) {
				this.sumPerRate = sumPerRate;
			}
		}
	}
}
