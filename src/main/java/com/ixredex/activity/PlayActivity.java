package com.ixredex.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ixredex.R;

/**
 * Play screen; its layout holds the game fragment, which reads the INTENT_ACTUAL_LEVEL,
 * INTENT_ACTUAL_SCORE and INTENT_ACTUAL_SIZE extras.
 */
public class PlayActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras stay on the intent; the layout's game fragment reads them itself.
		setContentView(R.layout.activity_play);
	}
}
