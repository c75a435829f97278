/*
 * Drives the rate prompt that MainActivity shows at start by setting the stored launch count
 * before building the activity, then finding the dialogs that hold the rate button. Stored counts
 * of 2 and 10 bring the prompt up and 3 does not; once the app is rated, no prompt returns, even
 * at 6.
 */
package com.ixredex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ixredex.activity.MainActivity;
import com.ixredex.utility.Preferences;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

	private final Preferences mPreferences = new Preferences(RuntimeEnvironment.getApplication());

	@Test
	public void thirdStartAsksForRatingUntilRated() {
		mPreferences.setLaunch(2);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets 600 ms pass before looking for the prompt; get(0) throws if no prompt was shown.
		Board.idle(600);
		Dialog dialog = Board.dialogs(R.id.rate_rate_button).get(0);

		dialog.findViewById(R.id.rate_rate_button).performClick();
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store link uses the market scheme with the app's own package id, and tapping rate
		// records the rating at once.
		assertEquals("market://details?id=com.ixredex", store.getDataString());
		assertTrue(mPreferences.isRated());
		Board.idle(10);
		assertFalse(dialog.isShowing());

		// The rated flag is still set at count 6, so it alone must keep the prompt away.
		mPreferences.setLaunch(6);
		Robolectric.buildActivity(MainActivity.class).setup();
		Board.idle(600);
		assertTrue(Board.dialogs(R.id.rate_rate_button).isEmpty());
	}

	@Test
	public void otherStartsDoNotAsk() {
		mPreferences.setLaunch(3);
		Robolectric.buildActivity(MainActivity.class).setup();
		Board.idle(600);
		assertTrue(Board.dialogs(R.id.rate_rate_button).isEmpty());
	}

	@Test
	public void laterSlidesOutWithoutRating() {
		Dialog dialog = prompt(10);
		dialog.findViewById(R.id.rate_later_button).performClick();
		Board.idle(1000);
		assertFalse(dialog.isShowing());
		assertFalse(mPreferences.isRated());
	}

	@Test
	public void rateWithoutStoreRecordsNothing() {
		// With activity checking on, Robolectric throws when no activity resolves the store
		// intent, which stands for a device without a store: the dialog still closes, but no
		// rating is stored.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Dialog dialog = prompt(2);
		dialog.findViewById(R.id.rate_rate_button).performClick();
		Board.idle(10);
		assertFalse(dialog.isShowing());
		assertFalse(mPreferences.isRated());
	}

	/** The prompt that a start with that launch count shows */
	private Dialog prompt(int pLaunch) {
		mPreferences.setLaunch(pLaunch);
		Robolectric.buildActivity(MainActivity.class).setup();
		Board.idle(600);
		return Board.dialogs(R.id.rate_rate_button).get(0);
	}
}
