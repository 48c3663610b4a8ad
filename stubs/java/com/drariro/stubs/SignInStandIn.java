/*
 * Stand-in for the sign-in, which is not part of this code. It writes who is signed in where
 * ACacheUtils reads it: the entries user_id, USER (the phone number) and registrationID (the push
 * id), one file a key in the folder ACache of the app's cache dir.
 */
package com.drariro.stubs;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SignInStandIn {
	public static void signIn(Context context, String userId, String mobile, String registrationId)
			throws IOException {
		File dir = new File(context.getCacheDir(), "ACache");
		dir.mkdirs();
		Files.write(new File(dir, "user_id").toPath(), userId.getBytes(StandardCharsets.UTF_8));
		Files.write(new File(dir, "USER").toPath(), mobile.getBytes(StandardCharsets.UTF_8));
		Files.write(new File(dir, "registrationID").toPath(),
				registrationId.getBytes(StandardCharsets.UTF_8));
	}
}
