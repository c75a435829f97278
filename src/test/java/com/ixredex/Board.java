/*
 * Test helper that drives the play screen under Robolectric's paused main looper: it starts the
 * activity, taps cards, and advances or drains the looper. It reads the game fragment's private
 * fields (mCards, mSecondCard) and MySoundManager's pool by reflection, so it depends on those
 * names and types. solve() builds on pairs() and turn() to clear the whole board.
 */
package com.ixredex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.ixredex.activity.PlayActivity;
import com.ixredex.utility.MySoundManager;

/**
 * Drives the play screen as a player does: starts it, taps cards and waits for the check.
 */
class Board {

	static void idle(long pMillis) {
		// Moves the main looper's clock forward and runs each task that falls due inside that
		// window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pMillis));
	}

	static ActivityController<PlayActivity> start(int pSize, int pLevel, int pScore) {
		// The extra names are the keys the play fragment reads its size, level and score from.
		Intent intent = new Intent().putExtra("INTENT_ACTUAL_SIZE", pSize).putExtra("INTENT_ACTUAL_LEVEL", pLevel)
				.putExtra("INTENT_ACTUAL_SCORE", pScore);
		return start(intent);
	}

	static ActivityController<PlayActivity> start(Intent pIntent) {
		ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class, pIntent).setup();
		// The short idle lets the callbacks posted during setup run, such as the first timer tick.
		idle(10);
		return controller;
	}

	/** A field of the game */
	static Object field(FragmentActivity pActivity, String pName) throws Exception {
		// getDeclaredField searches only the fragment's own class, not its superclasses.
		Fragment fragment = pActivity.getSupportFragmentManager().findFragmentById(R.id.play_fragment);
		Field field = fragment.getClass().getDeclaredField(pName);
		field.setAccessible(true);
		return field.get(fragment);
	}

	/** The pair number of each card, [column][row], as the game dealt them */
	static int[][] pairs(FragmentActivity pActivity) throws Exception {
		// mCards is read as [column][row][values], with the pair number at index 1.
		int[][][] cards = (int[][][]) field(pActivity, "mCards");
		int[][] pairs = new int[cards.length][cards[0].length];
		for (int x = 0; x < cards.length; x++) {
			for (int y = 0; y < cards[0].length; y++) {
				pairs[x][y] = cards[x][y][1];
			}
		}
		return pairs;
	}

	static LinearLayout card(FragmentActivity pActivity, int pX, int pY) {
		// Card views are found by the id column * 100 + row, so column 2, row 3 is id 203.
		return (LinearLayout) pActivity.findViewById(pX * 100 + pY);
	}

	/** The drawable that the card shows now */
	static int shown(LinearLayout pCard) {
		// Returns the resource the first visible child image was made from. It returns 0 when no
		// child is visible.
		for (int i = 0; i < pCard.getChildCount(); i++) {
			View child = pCard.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				return shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId();
			}
		}
		return 0;
	}

	/** Taps two cards and runs the game's check when its timer hands it on */
	static void turn(FragmentActivity pActivity, int pX1, int pY1, int pX2, int pY2) throws Exception {
		card(pActivity, pX1, pY1).performClick();
		card(pActivity, pX2, pY2).performClick();
		// The game hands the check on from a timer outside the main looper, so real time must pass
		// before idle() can run it. Polling stops once mSecondCard is cleared, or after 100 tries
		// of 50 ms (about 5 s) without an error.
		for (int i = 0; i < 100 && field(pActivity, "mSecondCard") != null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Finds every pair on the board */
	static void solve(FragmentActivity pActivity) throws Exception {
		int[][] pairs = pairs(pActivity);
		int cards = pairs.length * pairs[0].length;
		for (int a = 0; a < cards; a++) {
			for (int b = a + 1; b < cards; b++) {
				// Cards are numbered across each row, with x = a % columns and y = a / columns.
				// With 2 columns, a = 3 gives x 1, y 1.
				int x1 = a % pairs.length, y1 = a / pairs.length, x2 = b % pairs.length, y2 = b / pairs.length;
				if (pairs[x1][y1] == pairs[x2][y2]) {
					// Since b > a, each equal pair is turned once. With every number dealt twice,
					// that finds each pair exactly once.
					turn(pActivity, x1, y1, x2, y2);
				}
			}
		}
	}

	/** Whether the game's sounds played that sound */
	static boolean played(int pSound) throws Exception {
		Field field = MySoundManager.class.getDeclaredField("mSoundPool");
		field.setAccessible(true);
		// Reads the pool as it stands now, so a later initSounds call replaces what can be
		// queried.
		return shadowOf((SoundPool) field.get(null)).wasResourcePlayed(pSound);
	}

	static String text(View pRoot, int pId) {
		return ((android.widget.TextView) pRoot.findViewById(pId)).getText().toString();
	}

	/** The showing dialogs that hold that view */
	static List<Dialog> dialogs(int pViewId) {
		List<Dialog> found = new ArrayList<Dialog>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Only dialogs still on screen count, and only those whose view tree holds the given
			// id.
			if (dialog.isShowing() && dialog.findViewById(pViewId) != null) {
				found.add(dialog);
			}
		}
		return found;
	}
}
