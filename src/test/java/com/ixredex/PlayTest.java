/*
 * Checks play under Robolectric using the boards that the home screen's level buttons deal. It
 * covers the card backs shown for the colour theme, a face turning up, a mismatch turning back
 * with the wrong-answer sound, and a matched pair vanishing for 10 points with the right-answer
 * sound. It also checks that every face is dealt exactly twice for each button's board size. The
 * last tests check the starting time for each size and level, and that the countdown stops while
 * paused.
 */
package com.ixredex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.ixredex.activity.MainActivity;
import com.ixredex.activity.PlayActivity;
import com.ixredex.utility.Utility;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	/**
	 * Indexed by the colour's ordinal, in Color's order: BLUE, YELLOW, ORANGE, GREEN.
	 */
	private static final int[] BACKS = { R.drawable.background_1, R.drawable.background_4, R.drawable.background_3,
			R.drawable.background_2 };

	@Test
	public void easyLevelDealsCardsThatMatchOrTurnBack() throws Exception {
		// The intent comes from tapping the Easy button, which deals 2 columns by 3 rows.
		PlayActivity play = Board.start(startedBy(R.id.main_easy_button)).get();
		int[][] pairs = Board.pairs(play);
		assertEquals(2, pairs.length);
		assertEquals(3, pairs[0].length);
		int back = BACKS[Utility.getActualColor().ordinal()];
		for (int x = 0; x < 2; x++) {
			for (int y = 0; y < 3; y++) {
				assertEquals(back, Board.shown(Board.card(play, x, y)));
			}
		}

		// A card turns its face up
		int other = pairs[1][0] != pairs[0][0] ? 1 : 0;
		// If (1, 0) matches (0, 0), then (0, 1) cannot also match it, because each number is dealt
		// twice. So the chosen card always differs.
		int otherY = other == 1 ? 0 : 1;
		Board.card(play, 0, 0).performClick();
		// 600 ms covers the flip animation.
		Board.idle(600);
		// A face drawable is named "p" plus the pair number, so pair 7 shows p7.
		int face = play.getResources().getIdentifier("p" + pairs[0][0], "drawable", "com.ixredex");
		assertEquals(face, Board.shown(Board.card(play, 0, 0)));

		// Two different cards turn back
		Board.turn(play, 0, 0, other, otherY);
		Board.idle(600);
		assertEquals(back, Board.shown(Board.card(play, 0, 0)));
		assertEquals(back, Board.shown(Board.card(play, other, otherY)));
		// After a mismatch the score stays 0. It is shown with a leading space.
		assertEquals(" 0", Board.text(play.getWindow().getDecorView(), R.id.play_score_right));
		assertTrue(Board.played(R.raw.wrong_answer));

		// Two cards of one pair vanish and score 10
		int[] mate = mate(pairs, 0, 0);
		// Card (0, 0) has turned back, so it can be tapped again together with its mate.
		Board.turn(play, 0, 0, mate[0], mate[1]);
		assertEquals(View.INVISIBLE, Board.card(play, 0, 0).getVisibility());
		assertEquals(View.INVISIBLE, Board.card(play, mate[0], mate[1]).getVisibility());
		assertEquals(" 10", Board.text(play.getWindow().getDecorView(), R.id.play_score_right));
		assertTrue(Board.played(R.raw.right_answer));
	}

	@Test
	public void eachButtonDealsItsBoardWithEveryFaceTwice() throws Exception {
		int[][] buttons = { { R.id.main_easy_button, 2, 3 }, { R.id.main_normal_button, 3, 4 }, { R.id.main_hard_button, 4, 5 } };
		for (int[] button : buttons) {
			int[][] pairs = Board.pairs(Board.start(startedBy(button[0])).get());
			assertEquals(button[1], pairs.length);
			assertEquals(button[2], pairs[0].length);
			// Pair numbers must be below 22. Easy deals 6 cards (3 pairs), Normal 12 (6 pairs) and
			// Hard 20 (10 pairs).
			int[] count = new int[22];
			for (int[] column : pairs) {
				for (int number : column) {
					count[number]++;
				}
			}
			for (int number : count) {
				assertTrue(number == 0 || number == 2);
			}
		}
	}

	@Test
	public void startingTimeFallsWithTheLevel() {
		// Each case is size, level and expected seconds. The bar's maximum and its starting value
		// both equal the seconds.
		int[][] cases = { { 3, 0, 120 }, { 3, 4, 80 }, { 4, 2, 165 }, { 5, 9, 90 } };
		for (int[] level : cases) {
			ProgressBar bar = (ProgressBar) Board.start(level[0], level[1], 0).get().findViewById(R.id.play_timer_progress);
			assertEquals(level[2], bar.getMax());
			assertEquals(level[2], bar.getProgress());
		}
	}

	@Test
	public void countdownStopsOnPauseAndGoesOnAfterResume() {
		ActivityController<PlayActivity> controller = Board.start(3, 0, 0);
		ProgressBar bar = (ProgressBar) controller.get().findViewById(R.id.play_timer_progress);
		Board.idle(3000);
		// After 3 seconds: 120 - 3 = 117, one step of the bar per second.
		assertEquals(117, bar.getProgress());

		controller.pause();
		Board.idle(5000);
		// Five seconds while paused take nothing off the bar.
		assertEquals(117, bar.getProgress());

		controller.resume();
		Board.idle(2000);
		// Two more seconds after resume give 117 - 2 = 115, and the text shows the same value.
		assertEquals(115, bar.getProgress());
		assertEquals("115", Board.text(controller.get().getWindow().getDecorView(), R.id.play_timer_text));
	}

	static Intent startedBy(int pButton) {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(pButton).performClick();
		// Returns the intent the button would have started, without running it.
		return shadowOf(home).getNextStartedActivity();
	}

	static int[] mate(int[][] pPairs, int pX, int pY) {
		for (int x = 0; x < pPairs.length; x++) {
			for (int y = 0; y < pPairs[0].length; y++) {
				if ((x != pX || y != pY) && pPairs[x][y] == pPairs[pX][pY]) {
					return new int[] { x, y };
				}
			}
		}
		// Reached only when no other card carries the same pair number.
		throw new AssertionError("no mate");
	}
}
