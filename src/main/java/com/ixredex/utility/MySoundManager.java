/*
 * Holds the game's four sounds in one static SoundPool that every play method shares. Until
 * initSounds has run, mSoundPool is null and the play methods do nothing. Calling initSounds again
 * releases the old pool and loads all four sounds afresh. Each play call reads the sound setting
 * anew, so turning sound off silences the next sound without a reload.
 */
package com.ixredex.utility;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.ixredex.R;

/**
 * Game sounds, played on the music stream while the sound setting is on.
 */
public class MySoundManager {

	private static SoundPool mSoundPool;

	private static Preferences mPreferences;

	private static int mRightAnswer, mWrongAnswer, mGameWin, mGameOver;

	/**
	 * Load the sounds (again, releasing the ones loaded before)
	 */
	public static void initSounds(final Context pContext) {
		if (mSoundPool != null) {
			mSoundPool.release();
		}
		mPreferences = new Preferences(pContext.getApplicationContext());
		// Up to four sounds can play at once, on the music stream.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mRightAnswer = mSoundPool.load(pContext, R.raw.right_answer, 1);
		mWrongAnswer = mSoundPool.load(pContext, R.raw.wrong_answer, 1);
		mGameWin = mSoundPool.load(pContext, R.raw.game_win, 1);
		mGameOver = mSoundPool.load(pContext, R.raw.game_over, 1);
	}

	public static void playRightAnswer() {
		play(mRightAnswer);
	}

	public static void playWrongAnswer() {
		play(mWrongAnswer);
	}

	public static void playGameWin() {
		play(mGameWin);
	}

	public static void playGameOver() {
		play(mGameOver);
	}

	private static void play(final int pSoundId) {
		// The null check comes first, so before initSounds the stored preferences are never read.
		if (mSoundPool != null && mPreferences.isSoundOn()) {
			mSoundPool.play(pSoundId, 1f, 1f, 1, 0, 1f);
		}
	}
}
