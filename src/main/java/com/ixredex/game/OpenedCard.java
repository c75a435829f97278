package com.ixredex.game;

import android.widget.LinearLayout;

/**
 * A turned card: its layout and its column and row in the table.
 */
public class OpenedCard {

	public LinearLayout mLinearLayout;

	public int x;

	public int y;

	/**
	 * The fields stay public and writable; nothing here checks the coordinates.
	 */
	public OpenedCard(final LinearLayout pLinearLayout, final int pX, final int pY) {
		this.mLinearLayout = pLinearLayout;
		this.x = pX;
		this.y = pY;
	}
}
