package com.drariro.global;

import okhttp3.Headers;
import okhttp3.MediaType;

/**
 * Where the cloud functions are and what each request to them carries. Each value is read from a
 * system property when a request is built: drariro.functions (the address the function names
 * follow), drariro.lc.id and drariro.lc.key (the app's id and key).
 */
public class Information {
	public static final MediaType MEDIA_TYPE_JSON = MediaType
			.parse("application/json;charset=utf-8");

	/** The address of the cloud function called name. */
	public static String function(String name) {
		// Without the property, name is appended to the LeanCloud functions path as it is, so it
		// must not start with a slash.
		return System.getProperty("drariro.functions",
				"https://api.leancloud.cn/1.1/functions/") + name;
	}

	public static Headers getHeaders() {
		// Built anew on each call, so a property changed at run time takes effect on the next
		// request.
		return new Headers.Builder()
				.add("X-LC-Id", System.getProperty("drariro.lc.id", ""))
				.add("X-LC-Key", System.getProperty("drariro.lc.key", ""))
				.add("Content-Type", "application/json").build();
	}
}
