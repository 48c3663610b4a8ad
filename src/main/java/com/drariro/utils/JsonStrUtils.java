package com.drariro.utils;

import org.json.JSONObject;

public class JsonStrUtils {
	/** The request body text of obj. */
	public static String JsonStr(JSONObject obj) {
		// Compact text with no line breaks.
		return obj.toString();
	}
}
