package com.ixredex.task;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Fragment that runs task callbacks on the UI thread while it is attached to an activity.
 */
public class TaskFragment extends Fragment {

	/**
	 * @param pRunnable
	 */
	public void runTaskCallback(final Runnable pRunnable) {
		runTaskCallback(this, pRunnable);
	}

	/**
	 * Runs the callback on the UI thread; it is dropped when the fragment is not attached, also
	 * when it gets detached before a callback posted from another thread runs.
	 * 
	 * @param pFragment
	 * @param pRunnable
	 */
	static void runTaskCallback(final Fragment pFragment, final Runnable pRunnable) {
		final Activity activity = pFragment.getActivity();
		// Not attached: the callback is dropped at once, not queued.
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Checked again on the UI thread, because the fragment may detach between
					// posting and running.
					if (pFragment.getActivity() != null) {
						pRunnable.run();
					}
				}
			});
		}
	}
}
