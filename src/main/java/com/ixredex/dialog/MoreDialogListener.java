/*
 * Callbacks a dialog fires when it loads and when it is dismissed.
 */
package com.ixredex.dialog;

public interface MoreDialogListener {

	public void onLoadAction();

	public void onDismissAction();

}
