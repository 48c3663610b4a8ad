package com.drariro.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * String cache kept in files, one file a key, in the folder ACache of the app's cache dir.
 */
public class ACacheUtils {
	private final File cacheDir;

	private ACacheUtils(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static ACacheUtils get(Context ctx) {
		// Only names the folder; nothing is created here, and a missing folder simply holds no
		// keys.
		return new ACacheUtils(new File(ctx.getCacheDir(), "ACache"));
	}

	/** The string saved under key, or null when there is none. */
	public String getAsString(String key) {
		// The key is used as a file name, so a key with a separator names a file in a subfolder.
		File file = new File(cacheDir, key);
		if (!file.exists()) {
			return null;
		}
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// An unreadable file reads the same as a missing one.
			return null;
		}
	}
}
