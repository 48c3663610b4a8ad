package com.drariro.global;

import java.util.List;

/**
 * A park's info as drariro_get_park_info gives it.
 */
public class DetailBean {
	private ResultEntity result;

	public ResultEntity getResult() {
		return result;
	}

	public static class ResultEntity {
		private String address;
		/** JSON array text of {objectId, method}, in the order of hire_price. */
		private String hire_method;
		/**
		 * Prices are text, e.g. "5" for an hourly method and "300" for a monthly one.
		 */
		private List<String> hire_price;

		public String getAddress() {
			return address;
		}

		public String getHire_method() {
			return hire_method;
		}

		public List<String> getHire_price() {
			return hire_price;
		}
	}
}
