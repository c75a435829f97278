/*
 * Checks the home screen under Robolectric. The first test confirms that MainActivity is what the
 * launcher intent resolves to, that it shows the three level buttons, and that each creation adds
 * one to the stored launch count. The second test checks that the cloud animations are set while
 * the activity is resumed, cleared on pause and set again on resume.
 */
package com.ixredex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.ixredex.activity.MainActivity;
import com.ixredex.utility.Preferences;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/**
	 * Each cloud is checked for an attached animation.
	 */
	private static final int[] CLOUDS = { R.id.main_cloud_1, R.id.main_cloud_2, R.id.main_cloud_3, R.id.main_cloud_4 };

	@Test
	public void startShowsLevelButtonsAndCountsLaunches() {
		// The test resolves the launcher intent through the package manager, so it checks the
		// manifest entry and not just the class.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.ixredex");
		ResolveInfo start = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		assertEquals(MainActivity.class.getName(), start.activityInfo.name);

		// This reads the same stored settings the activity writes, so the count can be checked
		// after the start.
		Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
		Activity home = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

		assertEquals("Easy", ((Button) home.findViewById(R.id.main_easy_button)).getText().toString());
		assertEquals("Normal", ((Button) home.findViewById(R.id.main_normal_button)).getText().toString());
		assertEquals("Hard", ((Button) home.findViewById(R.id.main_hard_button)).getText().toString());
		// The first start counts one launch.
		assertEquals(1, preferences.getLaunch());

		// A second start, without an intent, still counts, which brings the total to 2.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(2, preferences.getLaunch());
	}

	@Test
	public void cloudsDriftWhileResumedOnly() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		for (int cloud : CLOUDS) {
			assertNotNull(controller.get().findViewById(cloud).getAnimation());
		}

		controller.pause();
		for (int cloud : CLOUDS) {
			assertNull(controller.get().findViewById(cloud).getAnimation());
		}

		controller.resume();
		for (int cloud : CLOUDS) {
			assertNotNull(controller.get().findViewById(cloud).getAnimation());
		}
	}
}
