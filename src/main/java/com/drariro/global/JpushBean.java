/*
 * Holds one received push message as a Serializable value, so it can be put in an Intent extra for
 * the detail screen. Each field has a plain getter and setter with no checks. The hire fields name
 * the requested hire method and period, and the own_ fields carry the requester's mobile and
 * device.
 */
package com.drariro.global;

import java.io.Serializable;

/**
 * One received push message: a rental request for one of the owner's parks.
 */
public class JpushBean implements Serializable {
	/**
	 * A fixed version id, so the serialized form does not rest on a computed id that shifts
	 * whenever members are edited.
	 */
	private static final long serialVersionUID = 1L;

	private String objectId;
	/**
	 * Time text; the list shows whatever string is set here.
	 */
	private String createdAt;
	private String address;
	private String mode;
	/**
	 * 0 means not yet handled; InfoNotifyAdapter treats every other value as handled.
	 */
	private int state;
	private String park_id;
	private double price;
	private String own_mobile;
	private String own_device_type;
	private String own_device_token;
	/**
	 * Matched against the park's hire methods on the detail screen; the tests expect an id the
	 * park does not list to leave the type text empty.
	 */
	private String hire_method_id;
	private String hire_method_field;
	/**
	 * hire_start and hire_end are time texts; the tests leave them unset for hourly requests, and
	 * the detail screen then shows no dates.
	 */
	private String hire_start;
	private String hire_end;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getPark_id() {
		return park_id;
	}

	public void setPark_id(String park_id) {
		this.park_id = park_id;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getOwn_mobile() {
		return own_mobile;
	}

	public void setOwn_mobile(String own_mobile) {
		this.own_mobile = own_mobile;
	}

	public String getOwn_device_type() {
		return own_device_type;
	}

	public void setOwn_device_type(String own_device_type) {
		this.own_device_type = own_device_type;
	}

	public String getOwn_device_token() {
		return own_device_token;
	}

	public void setOwn_device_token(String own_device_token) {
		this.own_device_token = own_device_token;
	}

	public String getHire_method_id() {
		return hire_method_id;
	}

	public void setHire_method_id(String hire_method_id) {
		this.hire_method_id = hire_method_id;
	}

	public String getHire_method_field() {
		return hire_method_field;
	}

	public void setHire_method_field(String hire_method_field) {
		this.hire_method_field = hire_method_field;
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
}
