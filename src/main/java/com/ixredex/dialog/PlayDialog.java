/*
 * Shows an end-of-level or end-of-game screen as a frameless, full-screen dialog that is built
 * from the arguments given to newInstance. onCreate reads the level, score, size and outcome back
 * from the argument bundle into fields. onCreateView then picks the icon and title strings from
 * the outcome, and the colour theme from Utility's current colour. Clicking the button area first
 * advances the colour through Utility. For a won level it then relaunches PlayActivity with the
 * same level, score and size; otherwise it only finishes the host activity. Every path ends with a
 * zoom transition.
 */
package com.ixredex.dialog;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixredex.R;
import com.ixredex.activity.PlayActivity;
import com.ixredex.utility.Utility;

public class PlayDialog extends DialogFragment {

	private int mLevel;

	private int mScore;

	private int mSize;

	private DialogType mType;

	/**
	 * The outcome chooses the icon, the titles and the click action. It is passed as its ordinal,
	 * so reordering these constants changes which outcome a stored argument maps back to.
	 */
	public enum DialogType {
		LEVEL_WON, GAME_WON, GAME_LOOSE
	}

	/**
	 * The values go into the fragment's arguments rather than fields because arguments survive
	 * when the system recreates the fragment. onCreate reads them back under the same four keys.
	 */
	public static PlayDialog newInstance(int pLevel, int pScore, int pSize, DialogType pType) {
		PlayDialog f = new PlayDialog();
		Bundle args = new Bundle();
		args.putInt("level", pLevel);
		args.putInt("score", pScore);
		args.putInt("size", pSize);
		args.putInt("type", pType.ordinal());
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These keys must match the ones used in newInstance. A missing key reads back as 0, which
		// for "type" would select LEVEL_WON.
		mLevel = getArguments().getInt("level");
		mScore = getArguments().getInt("score");
		mSize = getArguments().getInt("size");
		mType = DialogType.values()[getArguments().getInt("type")];

		// The dialog cannot be cancelled, so the back key and outside touches do not close it. The
		// only way out is the click handler below.
		setCancelable(false);
		// A frameless, translucent, full-screen theme lets the layout cover the whole game screen.
		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.dialog_play, container, false);

		// Set typeface
		final Typeface font1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/comic-webfont.ttf");

		// Up text view
		final TextView upTextView = (TextView) view.findViewById(R.id.dialog_play_title_up);
		upTextView.setTypeface(font1);

		// Bottom text view
		final TextView bottomTextView = (TextView) view.findViewById(R.id.dialog_play_title_bottom);
		bottomTextView.setTypeface(font1);

		// Score textview
		final TextView scoreTitleTextView = (TextView) view.findViewById(R.id.dialog_play_score_title);
		scoreTitleTextView.setTypeface(font1);

		// Score value textview
		final TextView scoreValueTextView = (TextView) view.findViewById(R.id.dialog_play_score_value);
		scoreValueTextView.setTypeface(font1);
		// The score is shown as plain decimal digits; for example, 1250 is shown as "1250".
		scoreValueTextView.setText(String.valueOf(mScore));

		// Next level image view
		final ImageView nextImageView = (ImageView) view.findViewById(R.id.dialog_play_next_level_btn);

		// Set image theme
		switch (mType) {
		// Only a won level gets the next-level icon. Both game-ending outcomes show the menu icon
		// because the button then leaves the game.
		case LEVEL_WON:
			nextImageView.setImageDrawable(getResources().getDrawable(R.drawable.play_selector_next_level));
			break;
		case GAME_WON:
			nextImageView.setImageDrawable(getResources().getDrawable(R.drawable.play_selector_menu_level));
			break;
		case GAME_LOOSE:
			nextImageView.setImageDrawable(getResources().getDrawable(R.drawable.play_selector_menu_level));
			break;
		}

		// Set title
		switch (mType) {
		case LEVEL_WON:
			// The title is the localized prefix, a space and the level number; for example, level
			// 3 gives the prefix followed by " 3".
			upTextView.setText(getString(R.string.play_dialog_level) + " " + String.valueOf(mLevel));
			bottomTextView.setText(getString(R.string.play_dialog_completed));
			break;
		case GAME_WON:
			upTextView.setText(getString(R.string.play_dialog_game_won_up));
			bottomTextView.setText(getString(R.string.play_dialog_game_won_bottom));
			break;
		case GAME_LOOSE:
			upTextView.setText(getString(R.string.play_dialog_game_over_up));
			bottomTextView.setText(getString(R.string.play_dialog_game_over_bottom));
			break;
		}

		// Images background
		final ImageView imageBackground = (ImageView) view.findViewById(R.id.dialog_play_score_background);

		// Utility's current colour chooses the score background and the colour of the lower title.
		// Any colour other than blue, yellow or orange falls through to the green theme.
		if (Utility.getActualColor() == Utility.Color.BLUE) {
			imageBackground.setImageDrawable(getResources().getDrawable(R.drawable.play_selector_score_blue));
			bottomTextView.setTextColor(getResources().getColor(R.color.play_color_blue));
		} else if (Utility.getActualColor() == Utility.Color.YELLOW) {
			imageBackground.setImageDrawable(getResources().getDrawable(R.drawable.play_selector_score_yellow));
			bottomTextView.setTextColor(getResources().getColor(R.color.play_color_yellow));
		} else if (Utility.getActualColor() == Utility.Color.ORANGE) {
			imageBackground.setImageDrawable(getResources().getDrawable(R.drawable.play_selector_score_orange));
			bottomTextView.setTextColor(getResources().getColor(R.color.play_color_orange));
		} else {
			imageBackground.setImageDrawable(getResources().getDrawable(R.drawable.play_selector_score_green));
			bottomTextView.setTextColor(getResources().getColor(R.color.play_color_green));
		}

		// Next level layout
		final RelativeLayout nextLevelRelativeLayout = (RelativeLayout) view.findViewById(R.id.dialog_play_next_level_root);
		// The whole layout around the icon acts as the button, not just the image.
		nextLevelRelativeLayout.setOnClickListener(new View.OnClickListener() {
			// Utility.nextColor runs for each outcome before the branch, so the colour advances
			// even when the game ends.
			@Override
			public void onClick(View v) {

				// Update colors
				Utility.nextColor();

				// Next level case
				if (mType == DialogType.LEVEL_WON) {
					// Launch the next level
					final Intent intent = new Intent(getActivity(), PlayActivity.class);
					// Level, score and size are forwarded unchanged; this dialog does not
					// increment the level itself.
					intent.putExtra("INTENT_ACTUAL_LEVEL", mLevel);
					intent.putExtra("INTENT_ACTUAL_SCORE", mScore);
					intent.putExtra("INTENT_ACTUAL_SIZE", mSize);
					// The dialog is dismissed, the new game started, and this activity finished,
					// so the new game replaces the old one instead of stacking on top of it.
					dismiss();
					startActivity(intent);
					getActivity().finish();
					// overridePendingTransition applies to the transition just requested, so it
					// has to follow startActivity and finish.
					getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_exit);
				} else if (mType == DialogType.GAME_WON) {
					// Back to menu
					dismiss();
					// Finishing the host activity drops back to the previous activity on the stack
					// without starting anything new.
					getActivity().finish();
					getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_exit);
				} else {
					// Back to menu
					dismiss();
					getActivity().finish();
					getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_exit);
				}
			}
		});

		// Root layout
		final RelativeLayout root = (RelativeLayout) view.findViewById(R.id.dialog_play_root);
		// Runs from 0 to 1 alpha, so it fades the dialog in over 2000 ms;
		// fill-after keeps it opaque afterwards.
		final Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(2000);
		fadeIn.setFillAfter(true);
		root.startAnimation(fadeIn);
		return view;
	}
}
