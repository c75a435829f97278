/*
 * Checks the settings dialog that the home menu icon opens: Save writes the sound and timer
 * choices, while the close button and the back key drop unsaved checkbox changes. Other checks
 * start a level to confirm that a saved choice takes effect there.
 */
package com.ixredex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ixredex.activity.MainActivity;
import com.ixredex.activity.PlayActivity;
import com.ixredex.utility.Preferences;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Preferences mPreferences = new Preferences(RuntimeEnvironment.getApplication());

	@Test
	public void timerTurnedOffLeavesTheLevelWithoutCountdown() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog dialog = open(home);
		// A second tap on the menu icon while the dialog is open must not stack another dialog.
		home.findViewById(R.id.main_menu_icon_button).performClick();
		Board.idle(500);
		assertEquals(1, Board.dialogs(R.id.settings_save_button).size());

		((CheckBox) dialog.findViewById(R.id.settings_timer_checkbox)).performClick();
		dialog.findViewById(R.id.settings_save_button).performClick();
		Board.idle(1000);
		assertFalse(dialog.isShowing());
		assertFalse(mPreferences.isTimeGame());
		// Only the timer box was tapped, so sound keeps its stored on value.
		assertTrue(mPreferences.isSoundOn());

		PlayActivity play = Board.start(PlayTest.startedBy(R.id.main_easy_button)).get();
		Board.idle(3000);
		// After three seconds of play the timer area is still gone and its text is empty, so no
		// countdown ran.
		assertEquals(View.GONE, play.findViewById(R.id.play_timer_root).getVisibility());
		assertEquals("", Board.text(play.getWindow().getDecorView(), R.id.play_timer_text));
	}

	@Test
	public void closeAndBackKeepTheStoredValues() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog dialog = open(home);
		((CheckBox) dialog.findViewById(R.id.settings_sound_checkbox)).performClick();
		dialog.findViewById(R.id.settings_dialog_close).performClick();
		Board.idle(1000);
		assertFalse(dialog.isShowing());

		dialog = open(home);
		// The sound tap before closing was dropped, so the box shows the stored on state again.
		assertTrue(((CheckBox) dialog.findViewById(R.id.settings_sound_checkbox)).isChecked());
		((CheckBox) dialog.findViewById(R.id.settings_timer_checkbox)).performClick();
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Board.idle(1000);
		assertFalse(dialog.isShowing());
		assertTrue(mPreferences.isSoundOn());
		assertTrue(mPreferences.isTimeGame());
	}

	@Test
	public void soundTurnedOffSilencesTheGame() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog dialog = open(home);
		((CheckBox) dialog.findViewById(R.id.settings_sound_checkbox)).performClick();
		dialog.findViewById(R.id.settings_save_button).performClick();
		// No idle comes first: the preference and the muted music stream are in place right after
		// the save click.
		assertFalse(mPreferences.isSoundOn());
		AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));

		PlayActivity play = Board.start(3, 0, 0).get();
		int[][] pairs = Board.pairs(play);
		int[] mate = PlayTest.mate(pairs, 0, 0);
		// Turning a card and its mate makes a match, which hides the card; with sound off, the
		// right-answer sound must not have played.
		Board.turn(play, 0, 0, mate[0], mate[1]);
		assertEquals(View.INVISIBLE, Board.card(play, 0, 0).getVisibility());
		assertFalse(Board.played(R.raw.right_answer));
	}

	/**
	 * Taps the menu icon, waits 500 ms, then returns the first dialog that holds a save button.
	 */
	private static Dialog open(MainActivity pHome) {
		pHome.findViewById(R.id.main_menu_icon_button).performClick();
		Board.idle(500);
		return Board.dialogs(R.id.settings_save_button).get(0);
	}
}
