/*
 * Asks the user to rate the app in a full-screen dialog that slides and fades in and out. The
 * optional listener is told when the view is built and again on every dismissal. The rate button
 * opens the store page, records the rating in Preferences and dismisses at once. The close icon,
 * the later button and the back key all go through runTaskCallback to showOutAnimations, which
 * plays the exit animations and dismisses when the slide-out ends. The mDialogDismissing flag
 * makes sure that exit sequence starts only once.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixredex.R;
import com.ixredex.task.TaskDialogFragment;
import com.ixredex.utility.Preferences;

/**
 * Rate dialog
 */
public class RateDialog extends TaskDialogFragment {

	/** Rate dialog listener */
	private RateDialogListener mRateDialogListener;

	/** Root view animation */
	private View mRootView;

	/** Background view animation */
	private View mBackgroundView;

	/** Dialog dismissing */
	private boolean mDialogDismissing;

	/**
	 * @return new task dialog
	 */
	public static RateDialog newInstance() {
		final RateDialog f = new RateDialog();
		return f;
	}

	/**
	 * @param pListener
	 */
	public void setListener(final RateDialogListener pListener) {
		// The listener is kept only in this field. A fragment recreated by the system therefore
		// starts without one, and the null checks skip both callbacks.
		this.mRateDialogListener = pListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A translucent, untitled, full-screen theme lets the layout's own background view dim the
		// screen behind the panel.
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// The flag is reset for each new instance so the exit animation can run once for it.
		mDialogDismissing = false;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The back key is intercepted so it plays the exit animation instead of closing the dialog
		// immediately.
		dialog.setOnKeyListener(new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Both the key-down and key-up events of the back key reach this check. The guard
				// in showOutAnimations stops the second event from restarting the exit.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					runTaskCallback(new Runnable() {
						@Override
						public void run() {
							showOutAnimations();
						}
					});
					handled = true;
				}
				return handled;
			}
		});
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.dialog_rate, container, false);

		// Set typeface
		final Typeface font1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/blownormal.ttf");

		// Title
		final TextView titleTextView = (TextView) view.findViewById(R.id.rate_title);
		titleTextView.setTypeface(font1);

		// Text
		final TextView textTextView = (TextView) view.findViewById(R.id.rate_text);
		textTextView.setTypeface(font1);

		// Close
		final ImageView closeImageView = (ImageView) view.findViewById(R.id.rate_dialog_close);
		// The close icon takes the same animated exit path as the back key and the later button.
		closeImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				runTaskCallback(new Runnable() {
					@Override
					public void run() {
						showOutAnimations();
					}
				});
			}
		});

		// Rate
		final Button rateButton = (Button) view.findViewById(R.id.rate_rate_button);
		rateButton.setTypeface(font1);
		rateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rating redirection
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ixredex"));
				try {
					// startActivity throws ActivityNotFoundException when no installed app handles
					// the market URI.
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// No store app to rate in: nothing is recorded, and the dialog closes
					dismiss();
					return;
				}
				// Keep note that user have rated
				final Preferences pref = new Preferences(getActivity());
				// The rated flag is written only after the store opened successfully. The dismiss
				// that follows skips the exit animation, but onDismiss still notifies the
				// listener.
				pref.setRated(true);
				// Close dialog
				dismiss();
			}
		});

		// Later
		final Button laterButton = (Button) view.findViewById(R.id.rate_later_button);
		laterButton.setTypeface(font1);
		// "Later" records nothing, so the stored rated flag stays unchanged.
		laterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				runTaskCallback(new Runnable() {
					@Override
					public void run() {
						showOutAnimations();
					}
				});
			}
		});

		// Animation
		mBackgroundView = view.findViewById(R.id.rate_dialog_background);
		// Both views must be looked up before the animation callbacks run, because
		// showInAnimations and showOutAnimations read these fields.
		mRootView = view.findViewById(R.id.rate_dialog_root);
		runTaskCallback(new Runnable() {
			@Override
			public void run() {
				showInAnimations();
			}
		});
		// onLoadAction runs each time the view is built, right after the entry animation has been
		// requested.
		if (mRateDialogListener != null) {
			mRateDialogListener.onLoadAction();
		}
		return view;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		// dismiss() leads here from the store path, the missing-store path and the end of the
		// slide-out, so the listener hears about each closing.
		if (mRateDialogListener != null) {
			mRateDialogListener.onDismissAction();
		}
		super.onDismiss(dialogInterface);
	}

	/**
	 * Animation
	 */
	private void showInAnimations() {

		// The background is made visible before its fade-in starts so that the fade is seen.
		mBackgroundView.setVisibility(View.VISIBLE);

		final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.more_dialog_fade_in);

		// Both entry listeners are empty; finishing the entry animation triggers nothing.
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(final Animation pAnimation) {
			}

			@Override
			public void onAnimationRepeat(final Animation pAnimation) {
			}

			@Override
			public void onAnimationEnd(final Animation pAnimation) {
			}
		});

		mBackgroundView.startAnimation(animation);

		// Slide in animation
		final Animation animationSlideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.more_dialog_in);

		animationSlideIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(final Animation pAnimation) {
			}

			@Override
			public void onAnimationRepeat(final Animation pAnimation) {
			}

			@Override
			public void onAnimationEnd(final Animation pAnimation) {
			}
		});

		mRootView.startAnimation(animationSlideIn);
	}

	/**
	 * Dismiss dialog
	 */
	private synchronized void showOutAnimations() {
		// The back key, the close icon and the later button can all call this. The first call sets
		// the flag and later calls do nothing, so dismiss runs once. synchronized makes the check
		// and the set happen together.
		if (!mDialogDismissing) {
			mDialogDismissing = true;

			// Animation
			final Animation animationSlideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.more_dialog_out);

			// Quit
			animationSlideOut.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(final Animation pAnimation) {
				}

				@Override
				public void onAnimationRepeat(final Animation pAnimation) {
				}

				@Override
				public void onAnimationEnd(final Animation pAnimation) {
					// Closing waits only for the panel's slide-out. The background fade has no end
					// action, so its length does not delay dismissal.
					dismiss();
				}
			});

			mRootView.startAnimation(animationSlideOut);

			// Fade (background)
			final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.more_dialog_fade_out);

			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(final Animation pAnimation) {
				}

				@Override
				public void onAnimationRepeat(final Animation pAnimation) {
				}

				@Override
				public void onAnimationEnd(final Animation pAnimation) {
				}
			});
			mBackgroundView.startAnimation(animation);
		}
	}
}
