package com.drariro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drariro.stubs.BackendStandIn;
import com.drariro.stubs.SignInStandIn;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in on a data file, signs the owner in, and waits for the app. */
public class AppHarness {
	/**
	 * Must match the owner's mobilePhoneNumber in each test's users.
	 */
	public static final String OWNER_MOBILE = "13800000001";

	public static BackendStandIn startBackend(File data) throws Exception {
		BackendStandIn backend = new BackendStandIn(data);
		backend.start();
		SignInStandIn.signIn(RuntimeEnvironment.getApplication(), "owner1", OWNER_MOBILE, "reg-owner1");
		return backend;
	}

	public static BackendStandIn startBackend(String json) throws Exception {
		File data = File.createTempFile("data", ".json");
		// Data is written with single quotes, and each one becomes a double quote, so values
		// cannot hold an apostrophe.
		Files.write(data.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
		return startBackend(data);
	}

	/** Runs the main looper, delayed posts up to ms later too, until done holds. */
	public static void waitFor(long ms, BooleanSupplier done) throws InterruptedException {
		// Delayed posts within ms run first; replies from the backend's threads are then picked up
		// by polling.
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
		// Polls every 20 ms and gives up after about 10 seconds.
		for (int i = 0; !done.getAsBoolean(); i++) {
			if (i > 500) {
				throw new AssertionError("the app did not get there in time");
			}
			Thread.sleep(20);
			// Runs whatever background work has posted to the main looper since the last pass.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Pulls the list down from its top and lets go. */
	public static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		// All events share one time. A 395 px move opens the header about 219 px, past 60 dp at
		// densities up to 3.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 400, 0));
	}

	/** The text each row of the list shows, the header and footer left out. */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		// Positions count the header rows first, so data rows start at getHeaderViewsCount.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			rows.add(text(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** The visible text in view and its children, separated by "|". */
	public static String text(View view) {
		// Hidden views add nothing, so a hidden button is absent from the row text.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String t = text(((ViewGroup) view).getChildAt(i));
				if (!t.isEmpty()) {
					sb.append(sb.length() > 0 ? "|" : "").append(t);
				}
			}
		}
		return sb.toString();
	}
}
