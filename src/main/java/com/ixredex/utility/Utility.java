package com.ixredex.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Random;

/**
 * Connectivity, random numbers and the colour theme.
 */
public class Utility {

	/**
	 * True once an ad has been opened
	 */
	public static boolean mAdMobOpen = false;

	/**
	 * Colour themes, in the order nextColor moves through them
	 */
	public enum Color {
		BLUE, YELLOW, ORANGE, GREEN
	}

	/**
	 * Static, so the theme carries across screens for as long as the process lives.
	 */
	private static Color mActualColor = Color.BLUE;

	private static final Random RANDOM = new Random();

	/**
	 * @return true when a network is connected
	 */
	public static boolean isOnline(final Context pContext) {
		final ConnectivityManager manager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * @return a random number from pMin to pMax, both included
	 */
	public static int generateFromRange(final int pMin, final int pMax) {
		// pMax - pMin + 1 must be positive, or nextInt throws. For example, (0, 3) gives 0 +
		// nextInt(4), one of 0..3.
		return pMin + RANDOM.nextInt(pMax - pMin + 1);
	}

	public static void generateRandomColor() {
		mActualColor = Color.values()[generateFromRange(0, Color.values().length - 1)];
	}

	public static Color getActualColor() {
		return mActualColor;
	}

	public static void nextColor() {
		// Wraps past the last value: GREEN moves to BLUE.
		mActualColor = Color.values()[(mActualColor.ordinal() + 1) % Color.values().length];
	}
}
