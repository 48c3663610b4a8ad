/*
 * Carries a list of ResultEntity records, each a flat mutable set of String, int and double values
 * with one getter and one setter per field. OrderBean only stores and returns the list reference
 * it is given, while ResultEntity holds the per-record values. Nothing validates, converts or
 * links fields, so each getter returns exactly what its setter last stored, or the type default.
 */
package com.drariro.global;

import java.util.List;

public class OrderBean {

    /**
     * Null until setResult is called; the list is held by reference, not copied, so later changes
     * to the caller's list show through getResult.
     */
    private List<ResultEntity> result;
    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }
    /**
     * Returns the stored list itself, so adding or removing entries through it alters this bean's
     * contents.
     */
    public List<ResultEntity> getResult() {
        return result;
    }

    /**
     * Static nested class, so instances are created without an enclosing OrderBean.
     */
    public static class ResultEntity {
        private String field;
        private double price;

        /**
         * Accessors follow JavaBeans naming with the underscores kept, so getDevice_token yields
         * the property device_token; renaming a method changes that property name.
         */
        public String getDevice_token() {
			return device_token;
		}

		public void setDevice_token(String device_token) {
			this.device_token = device_token;
		}

		public String getDevice_type() {
			return device_type;
		}

		public void setDevice_type(String device_type) {
			this.device_type = device_type;
		}

		public String getMobilePhoneNumber() {
			return mobilePhoneNumber;
		}

		public void setMobilePhoneNumber(String mobilePhoneNumber) {
			this.mobilePhoneNumber = mobilePhoneNumber;
		}

        public String getIso() {
            return iso;
        }

        public void setIso(String iso) {
            this.iso = iso;
        }

        /**
         * Returns the String unit_price, which is separate from the double price; setting one
         * never updates the other, e.g. setPrice(2.5) leaves getUnit_price() at null.
         */
        public String getUnit_price() {
            return unit_price;
        }

        public void setUnit_price(String unit_price) {
            this.unit_price = unit_price;
        }

        public String getLicense_plate() {
            return license_plate;
        }

        public void setLicense_plate(String license_plate) {
            this.license_plate = license_plate;
        }

        /**
         * handsel_state is an int flag-like value while handsel is a double amount; the two are
         * stored independently.
         */
        public int getHandsel_state() {
            return handsel_state;
        }

        public void setHandsel_state(int handsel_state) {
            this.handsel_state = handsel_state;
        }

        /**
         * balance, handsel, price and money are doubles, so a value such as 0.1 is held as the
         * nearest binary fraction rather than exactly.
         */
        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public double getHandsel() {
            return handsel;
        }

        public void setHandsel(double handsel) {
            this.handsel = handsel;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getField() {
            return field;
        }

        public void setField(String field) {
            this.field = field;
        }

        public String getPark_id() {
            return park_id;
        }

        public void setPark_id(String park_id) {
            this.park_id = park_id;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        /**
         * The int fields (refund_state, check_state, coupon, trade_state, charge_num, action,
         * pay_state, handsel_state) read as 0 when never set, so an explicit 0 looks the same as
         * no value.
         */
        public void setRefund_state(int refund_state) {
			this.refund_state = refund_state;
		}

		public void setCheck_state(int check_state) {
			this.check_state = check_state;
		}

		public void setCoupon(int coupon) {
			this.coupon = coupon;
		}

		public void setTrade_state(int trade_state) {
			this.trade_state = trade_state;
		}

		public void setPay_tool(String pay_tool) {
			this.pay_tool = pay_tool;
		}

		public void setCharge_num(int charge_num) {
			this.charge_num = charge_num;
		}

		public void setAction(int action) {
			this.action = action;
		}

		public void setExtra_flag(String extra_flag) {
			this.extra_flag = extra_flag;
		}

		public void setPay_state(int pay_state) {
			this.pay_state = pay_state;
		}

		public void setHire_method(String hire_method) {
			this.hire_method = hire_method;
		}

		public void setObjectId(String objectId) {
			this.objectId = objectId;
		}

		/**
		 * createdAt and updatedAt are plain Strings; no parsing or ordering between them is
		 * applied here.
		 */
		public void setCreatedAt(String createdAt) {
			this.createdAt = createdAt;
		}

		public void setUpdatedAt(String updatedAt) {
			this.updatedAt = updatedAt;
		}

		public int getRefund_state() {
			return refund_state;
		}

		public double getMoney() {
			return money;
		}

		public void setMoney(double money) {
			this.money = money;
		}

		public int getCheck_state() {
			return check_state;
		}

		public int getCoupon() {
			return coupon;
		}

		public int getTrade_state() {
			return trade_state;
		}

		public String getPay_tool() {
			return pay_tool;
		}

		public int getCharge_num() {
			return charge_num;
		}

		public int getAction() {
			return action;
		}

		public String getExtra_flag() {
			return extra_flag;
		}

		public int getPay_state() {
			return pay_state;
		}

		public String getHire_method() {
			return hire_method;
		}

		public String getObjectId() {
			return objectId;
		}

		public String getCreatedAt() {
			return createdAt;
		}

		public String getUpdatedAt() {
			return updatedAt;
		}

        /**
         * String fields start as null until their setter runs, and the double fields start at 0.0.
         */
        private String device_token;
        private String device_type;
        private String mobilePhoneNumber;
        private String iso;
        private String unit_price;
        private String license_plate;
        private int handsel_state;
        private double balance;
        private double handsel;
        private String park_id;
        private String state;
        private int check_state;
        private int refund_state;
		private int coupon;
        private int trade_state;
        private String pay_tool;
        private int pay_state;
        private int charge_num;
        private int action;
        private String extra_flag;
        private String hire_method;
        private double money;
        private String objectId;
        private String createdAt;
        private String updatedAt;
    }
}
