/*
 * Response wrapper for an on-time trend: a time range string and a list of points, each with a
 * create time and a rate.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class PunctualityTrendBean extends ResultBean{

	private PunctualityTrendData data;
	public class PunctualityTrendData{
		private String timeRange;
		private List<TrendPoint> data;

		public String getTimeRange() {
			return timeRange;
		}

		public void setTimeRange(String timeRange) {
			this.timeRange = timeRange;
		}

		public List<TrendPoint> getData() {
			return data;
		}

		public void setData(List<TrendPoint> data) {
			this.data = data;
		}

		/**
		 * This class is non-static and nested inside another non-static class, so creating one in
		 * code requires a PunctualityTrendData instance.
		 */
		public class TrendPoint{
			private long createTime;
			// 准点率，不需要 * 100
			private float ontTimeRate;

			public long getCreateTime() {
				return createTime;
			}

			public void setCreateTime(long createTime) {
				this.createTime = createTime;
			}

			public float getOntTimeRate() {
				return ontTimeRate;
			}

			public void setOntTimeRate(float ontTimeRate) {
				this.ontTimeRate = ontTimeRate;
			}
		}
	}
	public PunctualityTrendData getData() {
		return data;
	}
	public void setData(PunctualityTrendData data) {
		this.data = data;
	}
}
