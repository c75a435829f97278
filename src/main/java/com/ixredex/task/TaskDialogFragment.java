package com.ixredex.task;

import android.support.v4.app.DialogFragment;

/**
 * Dialog fragment that runs task callbacks on the UI thread while it is attached to an activity.
 */
public class TaskDialogFragment extends DialogFragment {

	/**
	 * @param pRunnable
	 */
	public void runTaskCallback(final Runnable pRunnable) {
		// Uses TaskFragment's attach checks, so dialogs drop their callbacks after detaching too.
		TaskFragment.runTaskCallback(this, pRunnable);
	}
}
