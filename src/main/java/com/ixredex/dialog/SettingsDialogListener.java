package com.ixredex.dialog;

/**
 * Settings dialog listener
 */
public interface SettingsDialogListener {

	/**
	 * Actions to do when the dialog is loading
	 */
	public void onLoadAction();

	/**
	 * Actions to do when the dialog is dismissing
	 */
	public void onDismissAction();
}
