/*
 * Shows a full-screen "more games" dialog whose rows each open a store search for one game title.
 * onCreateView wires the close button and the rows, then posts the entrance animations through
 * runTaskCallback so they start on the UI thread only while the fragment is attached. The close
 * button and the back key both go through showOutAnimations. The mDialogDismissing flag lets the
 * slide-out run once, and dismiss() comes only when it ends. An optional listener hears when the
 * view loads and when the dialog is dismissed.
 */
package com.ixredex.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ixredex.R;
import com.ixredex.task.TaskDialogFragment;

/**
 * More games dialog
 */
public class MoreDialog extends TaskDialogFragment {

	/** Rows of the games, in the order of their titles */
	private static final int[] GAME_ROWS = { R.id.more_piano_bgr, R.id.more_fruit_bgr, R.id.more_animals_bgr,
			R.id.more_princess_bgr, R.id.more_animals2_bgr };

	/** Titles of the games */
	private static final int[] GAME_TITLES = { R.string.more_title_piano, R.string.more_title_fruit,
			R.string.more_title_animals, R.string.more_title_princess, R.string.more_title_animals_2 };

	/** More dialog listener */
	private MoreDialogListener mMoreDialogListener;

	/** Root view animation */
	private View mRootView;

	/** Background view animation */
	private View mBackgroundView;

	/** Dialog dismissing */
	private boolean mDialogDismissing;

	/**
	 * @return new task dialog
	 */
	public static MoreDialog newInstance() {
		// The listener is a plain field and is not put into the fragment arguments, so setListener
		// must be called on each instance before its view is created.
		return new MoreDialog();
	}

	/**
	 * @param pListener
	 */
	public void setListener(final MoreDialogListener pListener) {
		// Null is allowed; onCreateView and onDismiss both check for it before calling.
		this.mMoreDialogListener = pListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle only takes effect before the dialog is built, which is why it sits in onCreate.
		// The translucent full-screen theme leaves the dialog's own background view to draw the
		// backdrop.
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// Each new instance starts able to run its exit animation once.
		mDialogDismissing = false;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Back plays the exit animation instead of closing the dialog at once
		dialog.setOnKeyListener(new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				// Consuming back stops the default cancel from closing the dialog before the
				// slide-out plays. Every other key returns false and is handled as usual.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					showOutAnimations();
					return true;
				}
				return false;
			}
		});
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Not attached to the container here; the dialog fragment places the returned view itself.
		final View view = inflater.inflate(R.layout.dialog_more, container, false);

		// Set typeface
		final Typeface font1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/blownormal.ttf");
		((TextView) view.findViewById(R.id.more_dialog_title)).setTypeface(font1);

		// Close
		view.findViewById(R.id.more_dialog_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOutAnimations();
			}
		});

		// Each row opens the store search for its game
		for (int i = 0; i < GAME_ROWS.length; i++) {
			final String title = getString(GAME_TITLES[i]);
			view.findViewById(GAME_ROWS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(title))));
					} catch (ActivityNotFoundException e) {
						// No store app: the row does nothing
					}
				}
			});
		}

		// Animation
		mBackgroundView = view.findViewById(R.id.more_dialog_background);
		// Both views are kept in fields because showOutAnimations animates them again on the way
		// out.
		mRootView = view.findViewById(R.id.more_dialog_root);
		// Posted rather than run in place, so the animations start after the view has been
		// returned and attached. Nothing runs if the fragment is detached before then.
		runTaskCallback(new Runnable() {
			@Override
			public void run() {
				// The background becomes visible just as its fade-in starts.
				mBackgroundView.setVisibility(View.VISIBLE);
				mBackgroundView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.more_dialog_fade_in));
				mRootView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.more_dialog_in));
			}
		});
		// Called on every view creation, so a rebuilt view notifies the listener again.
		if (mMoreDialogListener != null) {
			mMoreDialogListener.onLoadAction();
		}
		return view;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		// Runs for every way the dialog closes, including the dismiss() at the end of the
		// slide-out. The listener hears of it before the fragment's own teardown.
		if (mMoreDialogListener != null) {
			mMoreDialogListener.onDismissAction();
		}
		super.onDismiss(dialogInterface);
	}

	/**
	 * Slide out, then dismiss
	 */
	private synchronized void showOutAnimations() {
		// A second close tap or back press during the slide-out finds the flag set and does
		// nothing, so dismiss() is requested only once.
		if (!mDialogDismissing) {
			mDialogDismissing = true;

			// Only the root slide-out carries a listener. The background fade runs alongside it,
			// so the slide-out's length decides when the dialog closes.
			final Animation animationSlideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.more_dialog_out);
			animationSlideOut.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(final Animation pAnimation) {
				}

				@Override
				public void onAnimationRepeat(final Animation pAnimation) {
				}

				@Override
				public void onAnimationEnd(final Animation pAnimation) {
					dismiss();
				}
			});
			mRootView.startAnimation(animationSlideOut);
			mBackgroundView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.more_dialog_fade_out));
		}
	}
}
