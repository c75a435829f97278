package com.ixredex.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ixredex.R;

/**
 * Launcher activity; its layout holds the home screen.
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All home screen behaviour comes from this layout; the activity adds nothing.
		setContentView(R.layout.activity_main);
	}
}
