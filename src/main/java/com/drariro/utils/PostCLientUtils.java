/*
 * Sends JSON bodies to the cloud functions through one shared OkHttp client, adding the id, key
 * and content-type headers from Information to each request.
 */
package com.drariro.utils;

import com.drariro.global.Information;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostCLientUtils {
	private static final OkHttpClient client = new OkHttpClient();

	/** POSTs json to url and blocks until the answer's body comes back. */
	public static String doHttpsPost(String url, String json) throws IOException {
		Request request = new Request.Builder().url(url)
				.headers(Information.getHeaders())
				.post(RequestBody.create(Information.MEDIA_TYPE_JSON, json)).build();
		// Try-with-resources closes the response and frees its connection; OkHttp does not throw
		// on an error status, so an error body is returned like any other.
		try (Response response = client.newCall(request).execute()) {
			return response.body().string();
		}
	}
}
