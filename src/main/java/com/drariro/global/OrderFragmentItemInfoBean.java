/*
 * Holds one flat mutable record of Strings, ints and doubles with a getter and setter per field,
 * plus a toString that joins the values into one bracketed line. Setters store without checks, and
 * getters return the last stored value or the type default.
 */
package com.drariro.global;

public class OrderFragmentItemInfoBean {

	/**
	 * Many fields match OrderBean.ResultEntity in name and type; hire_method_field, buttonTxt,
	 * hire_start, hire_end and trade_id have no counterpart there, so copying from one leaves
	 * these five unset.
	 */
	private String objectId;
	private String hire_method;
	private int trade_state;
	private String hire_method_field;
	private double handsel;
	private String mobilePhoneNumber;
	private String device_token;
	private String device_type;
	private String license_plate;
	/**
	 * money and handsel are doubles, so amounts such as 0.1 are kept as the nearest binary
	 * fraction.
	 */
	private double money;
	/**
	 * trade_state and check_state read as 0 until set, so an explicit 0 looks the same as no
	 * value.
	 */
	private int check_state;
	private String buttonTxt;
	/**
	 * hire_start and hire_end are plain Strings; nothing here parses them or checks their order.
	 */
	private String hire_start;
	private String hire_end;
	private String pay_tool;
	private String trade_id;
	private String park_id;

	public String getPark_id() {
		return park_id;
	}

	public void setPark_id(String park_id) {
		this.park_id = park_id;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getHire_method() {
		return hire_method;
	}

	public void setHire_method(String hire_method) {
		this.hire_method = hire_method;
	}

	public String getHire_method_field() {
		return hire_method_field;
	}

	public void setHire_method_field(String hire_method_field) {
		this.hire_method_field = hire_method_field;
	}

	public String getTrade_id() {
		return trade_id;
	}

	public void setTrade_id(String trade_id) {
		this.trade_id = trade_id;
	}

	public double getHandsel() {
		return handsel;
	}

	public void setHandsel(double handsel) {
		this.handsel = handsel;
	}

	public String getDevice_type() {
		return device_type;
	}

	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}

	public String getHire_start() {
		return hire_start;
	}

	public void setHire_start(String hire_start) {
		this.hire_start = hire_start;
	}

	public String getHire_end() {
		return hire_end;
	}

	public void setHire_end(String hire_end) {
		this.hire_end = hire_end;
	}

	public String getMobilePhoneNumber() {
		return mobilePhoneNumber;
	}

	public void setMobilePhoneNumber(String mobilePhoneNumber) {
		this.mobilePhoneNumber = mobilePhoneNumber;
	}

	public int getTrade_state() {
		return trade_state;
	}

	public void setTrade_state(int trade_state) {
		this.trade_state = trade_state;
	}

	public String getPay_tool() {
		return pay_tool;
	}

	public void setPay_tool(String pay_tool) {
		this.pay_tool = pay_tool;
	}

	public String getDevice_token() {
		return device_token;
	}

	public void setDevice_token(String device_token) {
		this.device_token = device_token;
	}

	public String getLicense_plate() {
		return license_plate;
	}

	public void setLicense_plate(String license_plate) {
		this.license_plate = license_plate;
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

	public void setCheck_state(int check_state) {
		this.check_state = check_state;
	}

	public String getButtonTxt() {
		return buttonTxt;
	}

	public void setButtonTxt(String buttonTxt) {
		this.buttonTxt = buttonTxt;
	}

	/**
	 * Builds the text by concatenation: unset Strings print as null and unset numbers as 0 or 0.0,
	 * e.g. a fresh bean gives "OrderFragmentItemInfoBean [objectId=null, hire_method=null,
	 * trade_state=0, ...]". park_id is the only field left out, so beans differing only in park_id
	 * print alike.
	 */
	@Override
	public String toString() {
		return "OrderFragmentItemInfoBean [objectId=" + objectId
				+ ", hire_method=" + hire_method + ", trade_state="
				+ trade_state + ", hire_method_field=" + hire_method_field
				+ ", handsel=" + handsel + ", mobilePhoneNumber="
				+ mobilePhoneNumber + ", device_token=" + device_token
				+ ", device_type=" + device_type + ", license_plate="
				+ license_plate + ", money=" + money + ", check_state="
				+ check_state + ", buttonTxt=" + buttonTxt + ", hire_start="
				+ hire_start + ", hire_end=" + hire_end + ", pay_tool="
				+ pay_tool + ", trade_id=" + trade_id + "]";
	}

}
