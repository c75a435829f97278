/*
 * Opens the "more games" dialog from the home screen's plus icon and checks its five titles. It
 * also checks the store search a row starts, and that a row with no store app leaves the dialog
 * open. Close and back each slide the dialog out and dismiss it. A second tap on the plus icon
 * while the dialog is open adds no second dialog.
 */
package com.ixredex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ixredex.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MoreDialogTest {

	@Test
	public void plusIconListsGamesThatOpenTheStore() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog dialog = open(home);
		// Titles in the order of their rows.
		String[] titles = { "Piano for kids", "Fruit memory", "Animals memory", "Princess memory", "Animals memory 2" };
		int[] texts = { R.id.more_piano_text, R.id.more_fruit_text, R.id.more_animals_text, R.id.more_princess_text,
				R.id.more_animals2_text };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], Board.text(dialog.getWindow().getDecorView(), texts[i]));
		}

		dialog.findViewById(R.id.more_fruit_bgr).performClick();
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The space in the title is URI-encoded as %20.
		assertEquals("market://search?q=Fruit%20memory", store.getDataString());
	}

	@Test
	public void withoutStoreARowDoesNothing() {
		// With activity checking on, an intent that nothing resolves makes startActivity throw
		// ActivityNotFoundException, which the row's catch absorbs.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Dialog dialog = open(Robolectric.buildActivity(MainActivity.class).setup().get());
		dialog.findViewById(R.id.more_piano_bgr).performClick();
		assertTrue(dialog.isShowing());
	}

	@Test
	public void closeAndBackSlideItOutOneAtATime() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog dialog = open(home);
		// Tapping the icon again while the dialog is open still leaves a single showing dialog.
		home.findViewById(R.id.main_plus_icon_button).performClick();
		Board.idle(500);
		assertEquals(1, Board.dialogs(R.id.more_dialog_close).size());

		dialog.findViewById(R.id.more_dialog_close).performClick();
		// One second covers the slide-out, which must end before the dialog is dismissed.
		Board.idle(1000);
		assertFalse(dialog.isShowing());

		dialog = open(home);
		// Back goes through the dialog's key listener, not the default cancel.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Board.idle(1000);
		assertFalse(dialog.isShowing());
	}

	/**
	 * Taps the icon and waits 500 ms so the posted entrance work runs. It then returns the first
	 * showing dialog that holds the close button.
	 */
	private static Dialog open(MainActivity pHome) {
		pHome.findViewById(R.id.main_plus_icon_button).performClick();
		Board.idle(500);
		return Board.dialogs(R.id.more_dialog_close).get(0);
	}
}
