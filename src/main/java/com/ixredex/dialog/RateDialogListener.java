package com.ixredex.dialog;

/**
 * Rate dialog listener
 */
public interface RateDialogListener {

	/**
	 * Actions to do when the dialog is loading
	 */
	public void onLoadAction();

	/**
	 * Actions to do when the dialog is dismissing
	 */
	public void onDismissAction();
}
