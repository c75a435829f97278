/*
 * Plays levels to their end under Robolectric and checks the score dialog and what each of its
 * buttons does. A won level passes level + 1, the total score and the size to a new play screen,
 * and moves the colour theme on by one. The tenth level and a time-out both end the game and start
 * nothing. The last two tests rebuild or leave the screen as the level ends, and check that the
 * end dialog then shows exactly once.
 */
package com.ixredex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.ixredex.activity.PlayActivity;
import com.ixredex.utility.Preferences;
import com.ixredex.utility.Utility;

@RunWith(RobolectricTestRunner.class)
public class LevelEndTest {

	@Test
	public void levelWonLeadsToTheNextLevel() throws Exception {
		// Size 3 with level index 0 (shown as "Level 1") and a starting score of 50.
		PlayActivity play = Board.start(3, 0, 50).get();
		Board.solve(play);
		// After the last pair, the remaining seconds are counted into the score while the timer
		// text runs down to zero. The bar keeps where it stopped.
		Board.idle(2000);

		// 3 pairs, and the seconds left (where the bar stopped) move into the score
		int left = ((ProgressBar) play.findViewById(R.id.play_timer_progress)).getProgress();
		assertTrue(left > 100);
		// Each of the 3 pairs scores 10, so with 118 seconds left the total is 50 + 30 + 118 =
		// 198.
		int score = 50 + 30 + left;
		// The timer text is padded to three characters.
		assertEquals("  0", Board.text(play.getWindow().getDecorView(), R.id.play_timer_text));
		Dialog dialog = Board.dialogs(R.id.dialog_play_score_value).get(0);
		assertEquals(String.valueOf(score), Board.text(dialog.getWindow().getDecorView(), R.id.dialog_play_score_value));
		assertEquals("Level 1", Board.text(dialog.getWindow().getDecorView(), R.id.dialog_play_title_up));
		assertEquals("completed", Board.text(dialog.getWindow().getDecorView(), R.id.dialog_play_title_bottom));

		Utility.Color color = Utility.getActualColor();
		dialog.findViewById(R.id.dialog_play_next_level_root).performClick();
		Intent next = shadowOf(play).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("INTENT_ACTUAL_LEVEL", -1));
		assertEquals(score, next.getIntExtra("INTENT_ACTUAL_SCORE", -1));
		assertEquals(3, next.getIntExtra("INTENT_ACTUAL_SIZE", -1));
		assertTrue(play.isFinishing());
		// Four colours, so the theme moves on by one and wraps from the last back to the first.
		assertEquals((color.ordinal() + 1) % 4, Utility.getActualColor().ordinal());
	}

	@Test
	public void withoutTimeTheScoreIsThePairsOnly() throws Exception {
		// With the timer turned off, there are no seconds to add.
		new Preferences(RuntimeEnvironment.getApplication()).setTimeGame(false);
		PlayActivity play = Board.start(3, 0, 0).get();
		Board.solve(play);
		Board.idle(10);
		Dialog dialog = Board.dialogs(R.id.dialog_play_score_value).get(0);
		// 3 pairs at 10 each, from a starting score of 0.
		assertEquals("30", Board.text(dialog.getWindow().getDecorView(), R.id.dialog_play_score_value));
	}

	@Test
	public void tenthLevelWonEndsTheGame() throws Exception {
		// Level index 9 is the tenth level, the last one.
		PlayActivity play = Board.start(3, 9, 0).get();
		Board.solve(play);
		Board.idle(2000);
		Dialog dialog = Board.dialogs(R.id.dialog_play_score_value).get(0);
		assertEquals("Congratulations", Board.text(dialog.getWindow().getDecorView(), R.id.dialog_play_title_up));

		dialog.findViewById(R.id.dialog_play_next_level_root).performClick();
		// The button finishes the screen without starting another one.
		assertNull(shadowOf(play).getNextStartedActivity());
		assertTrue(play.isFinishing());
	}

	@Test
	public void timeOutEndsTheGame() {
		PlayActivity play = Board.start(3, 9, 0).get();
		// 31 seconds is longer than the countdown at this level, so the time-out dialog comes up
		// without any card being tapped.
		Board.idle(31000);
		Dialog dialog = Board.dialogs(R.id.dialog_play_score_value).get(0);
		assertEquals("Game over", Board.text(dialog.getWindow().getDecorView(), R.id.dialog_play_title_up));
		assertEquals("  0", Board.text(play.getWindow().getDecorView(), R.id.play_timer_text));

		dialog.findViewById(R.id.dialog_play_next_level_root).performClick();
		assertNull(shadowOf(play).getNextStartedActivity());
		assertTrue(play.isFinishing());
	}

	@Test
	public void timeOutStaysOverWhenTheScreenIsRebuilt() {
		ActivityController<PlayActivity> controller = Board.start(3, 9, 0);
		Board.idle(31000);
		// Rebuilding after the time-out must not add a second end dialog. The HashSet removes any
		// dialog listed twice.
		controller.recreate();
		Board.idle(5000);
		assertEquals(1, new HashSet<Dialog>(Board.dialogs(R.id.dialog_play_score_value)).size());
	}

	@Test
	public void leavingAsTheLevelEndsShowsItsDialogOnReturn() throws Exception {
		ActivityController<PlayActivity> controller = Board.start(3, 0, 0);
		Board.solve(controller.get());
		// The screen is left right after the last pair and its state is saved, while the
		// end-of-level counting still has time to run.
		controller.pause().stop().saveInstanceState(new Bundle());
		Board.idle(2000);
		controller.restart().resume();
		Board.idle(10);
		// On return the end dialog is showing, and only once.
		assertEquals(1, Board.dialogs(R.id.dialog_play_score_value).size());
	}
}
