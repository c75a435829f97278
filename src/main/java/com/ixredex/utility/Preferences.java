package com.ixredex.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored settings: launch count, rated, sound and time game.
 */
public class Preferences {

	/**
	 * Renaming this file or any key leaves the values already stored under the old names unread.
	 */
	private static final String PREFERENCES_NAME = "com.ixredex";

	private static final String KEY_LAUNCH = "launch";

	private static final String KEY_RATED = "rated";

	private static final String KEY_SOUND_ON = "sound_on";

	private static final String KEY_TIME_GAME = "time_game";

	private final SharedPreferences mSharedPreferences;

	public Preferences(final Context pContext) {
		mSharedPreferences = pContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public int getLaunch() {
		// 0 until a launch count has been stored.
		return mSharedPreferences.getInt(KEY_LAUNCH, 0);
	}

	public void setLaunch(final int pLaunch) {
		// commit blocks the calling thread until the write is done.
		mSharedPreferences.edit().putInt(KEY_LAUNCH, pLaunch).commit();
	}

	public boolean isRated() {
		return mSharedPreferences.getBoolean(KEY_RATED, false);
	}

	public void setRated(final boolean pRated) {
		mSharedPreferences.edit().putBoolean(KEY_RATED, pRated).commit();
	}

	/**
	 * @return true until the sound is turned off in the settings
	 */
	public boolean isSoundOn() {
		return mSharedPreferences.getBoolean(KEY_SOUND_ON, true);
	}

	public void setSoundOn(final boolean pSoundOn) {
		mSharedPreferences.edit().putBoolean(KEY_SOUND_ON, pSoundOn).commit();
	}

	/**
	 * @return true until the timer is turned off in the settings
	 */
	public boolean isTimeGame() {
		return mSharedPreferences.getBoolean(KEY_TIME_GAME, true);
	}

	public void setTimeGame(final boolean pTimeGame) {
		mSharedPreferences.edit().putBoolean(KEY_TIME_GAME, pTimeGame).commit();
	}
}
