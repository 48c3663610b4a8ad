package com.drariro.UI;

import android.os.AsyncTask;

/**
 * Holds only the nested task type PreReadTask.
 */
public class AsyncImageLoader {
	/**
	 * A task whose work runs in the background, as the screens' reads of server data do.
	 */
	public abstract static class PreReadTask<Params, Progress, Result> extends
			AsyncTask<Params, Progress, Result> {
	}
}
