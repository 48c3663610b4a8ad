package com.drariro.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide in-memory store of string values, kept while the process lives.
 */
public class Data {
	private static final Map<String, String> data = new HashMap<String, String>();

	/**
	 * Synchronized so background tasks and the main thread can write at once.
	 */
	public static synchronized void putData(String key, String value) {
		data.put(key, value);
	}
}
