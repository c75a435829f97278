package com.dst;

import android.app.Activity;

/**
 * Stand-in for the outside ad SDK: the app calls it on each card tap, and it shows no ad.
 */
public class ull {

	public static void showpp(final Activity pActivity) {
	}
}
