package com.drariro.utils;

/**
 * App-wide settings worked out at start.
 */
public class Config {
	/** 本机的唯一id, set by MyApplication */
	public static String udid;
}
