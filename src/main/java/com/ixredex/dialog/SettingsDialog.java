/*
 * Edits the sound and timer settings in a full-screen dialog that slides and fades in and out.
 * Each time the view is built, the stored values are copied from Preferences into fields, and the
 * checkboxes change only those fields. Save writes both fields back and mutes or unmutes the music
 * stream when the sound setting differs from the stored one, then runs the exit animation. Closing
 * by the icon or the back key leaves the stored settings untouched. Entry, exit, the
 * single-dismiss guard and the listener callbacks work as in the rate dialog.
 */
package com.ixredex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixredex.R;
import com.ixredex.task.TaskDialogFragment;
import com.ixredex.utility.Preferences;

/**
 * Settings dialog
 */
public class SettingsDialog extends TaskDialogFragment {

	/**
	 * Settings dialog listener.
	 */
	private SettingsDialogListener mSettingsDialogListener;

	/**
	 * Root view animation.
	 */
	private View mRootView;

	/**
	 * Background view animation.
	 */
	private View mBackgroundView;

	/**
	 * Dialog dismissing.
	 */
	private boolean mDialogDismissing;

	/**
	 * True if the sound is on.
	 */
	private boolean mIsSoundOn;

	/**
	 * True if the timer is on.
	 */
	private boolean mIsTimerOn;

	/**
	 * Preferences.
	 */
	private Preferences mPreferences;

	/**
	 * @return new task dialog
	 */
	public static SettingsDialog newInstance() {
		final SettingsDialog f = new SettingsDialog();
		return f;
	}

	/**
	 * @param pListener
	 */
	public void setListener(final SettingsDialogListener pListener) {
		// The listener is kept only in this field. A fragment recreated by the system starts
		// without one, and both callbacks are then skipped.
		this.mSettingsDialogListener = pListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// The flag is reset for each new instance so the exit animation can run once for it.
		mDialogDismissing = false;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Back plays the exit animation, and like the close icon it discards any toggles that were
		// not saved.
		dialog.setOnKeyListener(new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				boolean handled = false;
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
	public View onCreateView(final LayoutInflater pInflater, final ViewGroup pContainer, final Bundle pSavedInstanceState) {

		// Preference reference
		mPreferences = new Preferences(getActivity());

		// Load the current values
		if (mPreferences != null) {
			// The stored values are reloaded on every view build, so a rebuilt view shows the
			// saved settings, not unsaved toggles.
			mIsSoundOn = mPreferences.isSoundOn();
			mIsTimerOn = mPreferences.isTimeGame();
		}

		// View
		final View view = pInflater.inflate(R.layout.dialog_settings, pContainer, false);

		// Close
		final ImageView closeImageView = (ImageView) view.findViewById(R.id.settings_dialog_close);
		// Closing without Save leaves Preferences and the audio stream unchanged.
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

		// Set typeface
		final Typeface font1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/blownormal.ttf");

		// Title
		final TextView titleTextView = (TextView) view.findViewById(R.id.settings_title);
		titleTextView.setTypeface(font1);

		// Sound
		final TextView soundTextView = (TextView) view.findViewById(R.id.settings_sound_textview);
		soundTextView.setTypeface(font1);

		// Sound
		final CheckBox soundCheckBox = (CheckBox) view.findViewById(R.id.settings_sound_checkbox);
		// The initial state is set before the listener is attached, so setting it reports nothing.
		soundCheckBox.setChecked(mIsSoundOn);
		soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(final CompoundButton pCompoundButton, final boolean pIsChecked) {
				// Only the field changes here; nothing is stored until Save.
				mIsSoundOn = pIsChecked;
			}
		});

		// Timer
		final TextView timerTextView = (TextView) view.findViewById(R.id.settings_timer_textview);
		timerTextView.setTypeface(font1);

		// Timer
		final CheckBox timerCheckBox = (CheckBox) view.findViewById(R.id.settings_timer_checkbox);
		// As with sound, the timer toggle changes only the field until Save.
		timerCheckBox.setChecked(mIsTimerOn);
		timerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(final CompoundButton pCompoundButton, final boolean pIsChecked) {
				mIsTimerOn = pIsChecked;
			}
		});

		// Save
		final Button saveButton = (Button) view.findViewById(R.id.settings_save_button);
		saveButton.setTypeface(font1);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Older systems count mute requests, so one is sent only when the setting changes
				final boolean soundChanged = mPreferences == null || mPreferences.isSoundOn() != mIsSoundOn;

				// Save values
				if (mPreferences != null) {
					// These writes must come after soundChanged is computed. Once saved, the
					// stored value equals mIsSoundOn and the comparison would always be false. For
					// example, with sound stored on and the box unchecked, soundChanged is true
					// and the stream gets muted.
					mPreferences.setSoundOn(mIsSoundOn);
					mPreferences.setTimeGame(mIsTimerOn);
				}

				// Apply the change
				try {
					// Any exception from getting the service or muting is swallowed. The settings
					// are already saved and the dialog still closes.
					AudioManager mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
					if (soundChanged) {
						// The mute flag is the inverse of the setting: with sound off, the stream
						// is muted. Only the music stream is affected.
						mgr.setStreamMute(AudioManager.STREAM_MUSIC, !mIsSoundOn);
					}
				} catch (Exception e) {
					// Nothing
				}

				// Close dialog
				runTaskCallback(new Runnable() {
					@Override
					public void run() {
						showOutAnimations();
					}
				});
			}
		});

		// Animation
		mBackgroundView = view.findViewById(R.id.settings_dialog_background);
		// Both views must be looked up before the animation callbacks run, because both animation
		// methods read these fields.
		mRootView = view.findViewById(R.id.settings_dialog_root);
		runTaskCallback(new Runnable() {
			@Override
			public void run() {
				showInAnimations();
			}
		});
		// onLoadAction runs each time the view is built, right after the entry animation has been
		// requested.
		if (mSettingsDialogListener != null) {
			mSettingsDialogListener.onLoadAction();
		}
		return view;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		// Every dismiss, which here always comes from the end of the slide-out, notifies the
		// listener before the base class handles it.
		if (mSettingsDialogListener != null) {
			mSettingsDialogListener.onDismissAction();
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
		// The back key, the close icon and Save can all call this. Only the first call starts the
		// exit, so dismiss runs once. synchronized makes the check and the set happen together.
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
					// action.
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
