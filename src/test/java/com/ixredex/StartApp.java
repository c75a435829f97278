package com.ixredex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric, as the launcher does, and shows its home screen: the
 * screen is written to target/home.png and its buttons are printed. README's start command runs
 * it; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The activity is resolved from the manifest's launcher entry rather than named, so the
		// entry itself is exercised.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.ixredex");
		ResolveInfo start = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		Activity home = Robolectric.buildActivity(Class.forName(start.activityInfo.name).asSubclass(Activity.class), launcher)
				.setup().get();
		Board.idle(3000);

		View screen = home.getWindow().getDecorView();
		// The size comes from the layout that setup() ran. The class's NATIVE graphics mode lets
		// draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must already exist, or this throws FileNotFoundException.
		FileOutputStream out = new FileOutputStream("target/home.png");
		// PNG is lossless, so Android ignores the quality argument.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		System.out.println(start.activityInfo.name + " shows the home screen (target/home.png):");
		for (int button : new int[] { R.id.main_easy_button, R.id.main_normal_button, R.id.main_hard_button }) {
			System.out.println("  [" + ((Button) home.findViewById(button)).getText() + "]");
		}
		for (int cloud : new int[] { R.id.main_cloud_1, R.id.main_cloud_2, R.id.main_cloud_3, R.id.main_cloud_4 }) {
			// A non-null animation means one was set on the view.
			System.out.println("  cloud drifting: " + (home.findViewById(cloud).getAnimation() != null));
		}
	}
}
