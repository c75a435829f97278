/*
 * Runs the home screen. Three start buttons open PlayActivity with level and score zero and a
 * board size of 3, 4 or 5, and two icons open the settings and "more" dialogs, each kept to one
 * copy by a flag that its listener clears on dismiss. The instance is retained, so onCreate runs
 * once while onCreateView and onActivityCreated repeat for every new activity; a flag limits
 * launch counting and rate prompts to the first activity. Four clouds get screen-width margins,
 * drift across on resume, switch to repeat animations loaded from resources when their first pass
 * ends, and are cleared on pause.
 */
package com.ixredex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixredex.R;
import com.ixredex.activity.PlayActivity;
import com.ixredex.dialog.MoreDialog;
import com.ixredex.dialog.MoreDialogListener;
import com.ixredex.dialog.RateDialog;
import com.ixredex.dialog.SettingsDialog;
import com.ixredex.dialog.SettingsDialogListener;
import com.ixredex.task.TaskFragment;
import com.ixredex.utility.Preferences;
import com.ixredex.utility.Utility;

public class MainFragment extends TaskFragment {
    private static final int PURCHASE_RETURN_ID = 10001;
    private static final String SKU_REMOVE_AD = "remove_ads";

    /**
     * Root of the inflated layout, replaced in every onCreateView because the retained instance
     * gets a fresh view hierarchy for each activity.
     */
    private View mRootView;

    private ImageView mImageViewPlus;
    private ImageView mImageViewMenu;

    private Button mButtonStartHard, mButtonStartMedium, mButtonStartEasy;

    /**
     * Cloud views are looked up again in every onCreateView, while the first-pass animations are
     * rebuilt in every startCloudAnimations run that finds an activity; onPause detaches their
     * listeners.
     */
    private ImageView mCloudImageView1, mCloudImageView2, mCloudImageView3, mCloudImageView4;
    private Animation mCloudAnim1, mCloudAnim2, mCloudAnim3, mCloudAnim4;

    private Preferences mPreferences;
    /**
     * The two dialog flags block a second copy of each dialog until its listener reports
     * dismissal; the launch flag turns true once this instance has counted a launch and survives
     * rotation with the retained instance.
     */
    private boolean mIsSettingsDialogOpened, mIsMoreDialogOpened, mIsLaunchCounted;

    /**
     * In-app billing public key, stored in parts
     */
    private String mPurchaseKeyA = "PLACEHOLDER_PURCHASE_KEY_PART_A";
    private String mPurchaseKeyB = "PLACEHOLDER_PURCHASE_KEY_PART_B";
    private String mPurchaseKeyC = "PLACEHOLDER_PURCHASE_KEY_PART_C";
    private String mPurchaseKeyD = "PLACEHOLDER_PURCHASE_KEY_PART_D";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the launch and dialog flags across configuration changes,
        // and means onCreate, with its color generation and Preferences creation, runs once per
        // instance rather than once per rotation.
        setRetainInstance(true);

        Log.i("density", getResources().getString(R.string.dpi));

        /**
         * Generate random color
         */
        Utility.generateRandomColor();

        /**
         * Initialize variables, objects, etc.
         */
        mPreferences = new Preferences(getActivity());
        mIsMoreDialogOpened = false;
        mIsSettingsDialogOpened = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself.
        mRootView = inflater.inflate(R.layout.fragment_main, container, false);

        if (Utility.isOnline(getActivity()) == true) {
            if (Utility.mAdMobOpen == false) {
                if (getResources().getString(R.string.ads).compareTo("true") == 0) {
                    mRootView.findViewById(R.id.adMobViewMain);
                } else {
                    mRootView.findViewById(R.id.adMobViewMain);
                }
            } else {
                mRootView.findViewById(R.id.adMobViewMain);
            }
        }

        // One typeface is loaded from assets per view creation and shared by all three start
        // buttons.
        Typeface font1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/blownormal.ttf");

        mButtonStartEasy = (Button) mRootView.findViewById(R.id.main_easy_button);
        mButtonStartEasy.setTypeface(font1);
        // All three start buttons send the same three extras and differ only in
        // INTENT_ACTUAL_SIZE: 3 here, 4 for the normal button and 5 for the hard one, with level
        // and score starting at 0.
        mButtonStartEasy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check skips the launch if the click arrives while the fragment is
                // detached from its activity.
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), PlayActivity.class);
                    intent.putExtra("INTENT_ACTUAL_LEVEL", 0);
                    intent.putExtra("INTENT_ACTUAL_SCORE", 0);
                    intent.putExtra("INTENT_ACTUAL_SIZE", 3);
                    startActivity(intent);
                    // overridePendingTransition has to follow startActivity to replace the default
                    // transition with the zoom animations.
                    getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_exit);
                }
            }
        });

        // Same launch as the easy button, with size 4.
        mButtonStartMedium = (Button) mRootView.findViewById(R.id.main_normal_button);
        mButtonStartMedium.setTypeface(font1);
        mButtonStartMedium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), PlayActivity.class);
                    intent.putExtra("INTENT_ACTUAL_LEVEL", 0);
                    intent.putExtra("INTENT_ACTUAL_SCORE", 0);
                    intent.putExtra("INTENT_ACTUAL_SIZE", 4);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_exit);
                }
            }
        });

        // Same launch as the easy button, with size 5.
        mButtonStartHard = (Button) mRootView.findViewById(R.id.main_hard_button);
        mButtonStartHard.setTypeface(font1);
        mButtonStartHard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), PlayActivity.class);
                    intent.putExtra("INTENT_ACTUAL_LEVEL", 0);
                    intent.putExtra("INTENT_ACTUAL_SCORE", 0);
                    intent.putExtra("INTENT_ACTUAL_SIZE", 5);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_exit);
                }
            }
        });

        mImageViewPlus = (ImageView) mRootView.findViewById(R.id.main_plus_icon_button);
        // Repeated taps open nothing more while mIsMoreDialogOpened is true.
        mImageViewPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDialog();
            }
        });

        mImageViewMenu = (ImageView) mRootView.findViewById(R.id.main_menu_icon_button);
        // Repeated taps open nothing more while mIsSettingsDialogOpened is true.
        mImageViewMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingsDialog();
            }
        });

        /**
         * Get cloud objects
         */
        mCloudImageView1 = (ImageView) mRootView.findViewById(R.id.main_cloud_1);
        mCloudImageView2 = (ImageView) mRootView.findViewById(R.id.main_cloud_2);
        mCloudImageView3 = (ImageView) mRootView.findViewById(R.id.main_cloud_3);
        mCloudImageView4 = (ImageView) mRootView.findViewById(R.id.main_cloud_4);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /**
         * Set Control Stream, for each activity that this retained instance joins
         */
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // A new activity after a rotation is no new launch
        if (mIsLaunchCounted) {
            return;
        }
        mIsLaunchCounted = true;

        /**
         * Code for rate app
         */
        int numberOfLaunches = mPreferences.getLaunch();
        boolean wasRated = mPreferences.isRated();

        // Each check matches a single count, so one launch schedules at most one prompt, and none
        // once the preferences report the app as rated. The 500 ms delay uses a Handler bound to
        // the main looper, because onActivityCreated runs on the main thread.
        if (numberOfLaunches == 2 && wasRated == false) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRateDialog();
                }
            }, 500);
        }

        // Second prompt, at a stored count of 6.
        if (numberOfLaunches == 6 && wasRated == false) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRateDialog();
                }
            }, 500);
        }

        // Last prompt, at a stored count of 10.
        if (numberOfLaunches == 10 && wasRated == false) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRateDialog();
                }
            }, 500);
        }

        // The counter increases on every launch, including launches past 10, so the prompts do not
        // come back.
        mPreferences.setLaunch(numberOfLaunches + 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The clouds drift while the home screen is resumed.
        runTaskCallback(new Runnable() {
            @Override
            public void run() {
                startCloudAnimations();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Listeners are detached before the animations are cleared, so no end callback reached
        // from here on can start a repeat animation on the paused screen.
        removeCloudAnimationListeners();
        stopCloudAnimations();
    }

    /**
     * Method activate animation
     */
    private void startCloudAnimations() {

        // Without an activity nothing is measured or started, and the animation fields keep
        // whatever an earlier run left in them.
        final Activity activity = getActivity();

        if (activity != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            // The display width in pixels sets every starting margin below, while the translate
            // distances are fractions of the parent's width.
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            final int width = metrics.widthPixels;

            RelativeLayout.LayoutParams layoutParams;
            int leftMargin;

            layoutParams = (RelativeLayout.LayoutParams) mCloudImageView1.getLayoutParams();
            // Cloud 1 starts half the screen width in; a 1080 px wide display gives a left margin
            // of 540.
            leftMargin = (width * 50 / 100);
            layoutParams.setMargins(leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            mCloudImageView1.setLayoutParams(layoutParams);

            // Only X moves, from the view's own position by 0.5 of the parent's width, so with a
            // parent as wide as a 1080 px display the cloud travels 540 px, from 540 to 1080.
            mCloudAnim1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

            // The linear interpolator gives constant speed; with durations of 19, 37, 22 and 34 s
            // each cloud moves at its own pace.
            mCloudAnim1.setDuration(19000);
            // Fill-after keeps the view drawn at its end offset until the end handler clears the
            // animation, so the cloud does not snap back to its margin first.
            mCloudAnim1.setFillAfter(true);
            mCloudAnim1.setInterpolator(new LinearInterpolator());
            mCloudAnim1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The activity is fetched again here because the fragment may have been
                    // detached during the 19 s pass.
                    final Activity act = getActivity();
                    final Animation cloudAnim1Repeat = AnimationUtils.loadAnimation(act, R.anim.anim_cloud_1_repeat);

                    if (act != null) {
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCloudImageView1.getLayoutParams();
                                // The margin is reset to 0 so the repeat animation starts from the
                                // parent's left side instead of from the first-pass margin of 50%.
                                layoutParams.setMargins(0, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                                mCloudImageView1.setLayoutParams(layoutParams);

                                // Clearing drops the filled-after first pass before the repeat
                                // animation takes over the view.
                                mCloudImageView1.clearAnimation();
                                mCloudImageView1.startAnimation(cloudAnim1Repeat);
                            }
                        });
                    }
                }
            });


            layoutParams = (RelativeLayout.LayoutParams) mCloudImageView2.getLayoutParams();
            // Integer math on a 1080 px width gives 1080 * -1 * 10 / 100 = -108, a tenth of the
            // screen off the left edge; Java division truncates toward zero, so 1085 also gives
            // -108.
            leftMargin = (width * -1 * 10 / 100);
            layoutParams.setMargins(leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            mCloudImageView2.setLayoutParams(layoutParams);

            // Moving 1.10 of the parent's width from -10% ends at 100%: with a parent as wide as a
            // 1080 px display, -108 + 1188 = 1080.
            mCloudAnim2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, 1.10f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

            // Clouds 2 and 4 share the same start and path, and only this 37 s duration versus 34
            // s separates them.
            mCloudAnim2.setDuration(37000);
            mCloudAnim2.setFillAfter(true);
            mCloudAnim2.setInterpolator(new LinearInterpolator());
            mCloudAnim2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    final Activity act = getActivity();
                    final Animation cloudAnim2Repeat = AnimationUtils.loadAnimation(act, R.anim.anim_cloud_2_repeat);

                    if (act != null) {
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCloudImageView2.getLayoutParams();
                                layoutParams.setMargins(0, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                                mCloudImageView2.setLayoutParams(layoutParams);

                                mCloudImageView2.clearAnimation();
                                mCloudImageView2.startAnimation(cloudAnim2Repeat);
                            }
                        });
                    }
                }
            });

            layoutParams = (RelativeLayout.LayoutParams) mCloudImageView3.getLayoutParams();
            // Cloud 3 starts at 55%, 594 px on a 1080 px screen.
            leftMargin = (width * 55 / 100);
            layoutParams.setMargins(leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            mCloudImageView3.setLayoutParams(layoutParams);

            // Moving 0.45 of the parent's width carries cloud 3 from 594 by 486 px to 1080 when
            // the parent matches the display width.
            mCloudAnim3 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, 0.45f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

            mCloudAnim3.setDuration(22000);
            mCloudAnim3.setFillAfter(true);
            mCloudAnim3.setInterpolator(new LinearInterpolator());
            mCloudAnim3.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    final Activity act = getActivity();
                    final Animation cloudAnim3Repeat = AnimationUtils.loadAnimation(act, R.anim.anim_cloud_3_repeat);

                    if (act != null) {
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCloudImageView3.getLayoutParams();
                                layoutParams.setMargins(0, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                                mCloudImageView3.setLayoutParams(layoutParams);

                                mCloudImageView3.clearAnimation();
                                mCloudImageView3.startAnimation(cloudAnim3Repeat);
                            }
                        });
                    }
                }
            });

            layoutParams = (RelativeLayout.LayoutParams) mCloudImageView4.getLayoutParams();
            // Cloud 4 uses cloud 2's -10% start, -108 px on a 1080 px screen.
            leftMargin = (width * -1 * 10 / 100);
            layoutParams.setMargins(leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            mCloudImageView4.setLayoutParams(layoutParams);

            mCloudAnim4 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, 1.10f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

            mCloudAnim4.setDuration(34000);
            mCloudAnim4.setFillAfter(true);
            mCloudAnim4.setInterpolator(new LinearInterpolator());
            mCloudAnim4.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    final Activity act = getActivity();
                    final Animation cloudAnim4Repeat = AnimationUtils.loadAnimation(act, R.anim.anim_cloud_4_repeat);

                    if (act != null) {
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCloudImageView4.getLayoutParams();
                                layoutParams.setMargins(0, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                                mCloudImageView4.setLayoutParams(layoutParams);

                                mCloudImageView4.clearAnimation();
                                mCloudImageView4.startAnimation(cloudAnim4Repeat);
                            }
                        });
                    }
                }
            });

            // The four first passes start together, and each hands over to its own repeat
            // animation separately when its duration ends.
            mCloudImageView1.startAnimation(mCloudAnim1);
            mCloudImageView2.startAnimation(mCloudAnim2);
            mCloudImageView3.startAnimation(mCloudAnim3);
            mCloudImageView4.startAnimation(mCloudAnim4);
        }
    }

    private void stopCloudAnimations() {
        // Clears whatever each view is running, first pass or repeat.
        mCloudImageView1.clearAnimation();
        mCloudImageView2.clearAnimation();
        mCloudImageView3.clearAnimation();
        mCloudImageView4.clearAnimation();
    }

    private void removeCloudAnimationListeners() {
        // Only the first-pass animations carry listeners; the repeat animations loaded in the end
        // handlers have none to remove.
        mCloudAnim1.setAnimationListener(null);
        mCloudAnim2.setAnimationListener(null);
        mCloudAnim3.setAnimationListener(null);
        mCloudAnim4.setAnimationListener(null);
    }

    /**
     * Dialogs
     */
    private void showRateDialog() {
        // This runs from the delayed Handler, so the activity may be gone by then, in which case
        // no dialog is shown.
        if (getActivity() != null) {
            RateDialog newFragment = RateDialog.newInstance();
            // RateListener holds this fragment but its callbacks are empty, so the dialog's load
            // and dismissal change nothing here.
            newFragment.setListener(new RateListener(this));
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

            // Added with a null tag and no container, the dialog cannot be found by tag, and each
            // call adds another instance.
            ft.add(newFragment, null);
            // commitAllowingStateLoss avoids the exception a plain commit throws after the
            // activity has saved its state, at the cost of losing the dialog if that state is
            // later restored.
            ft.commitAllowingStateLoss();
        }
    }

    private void showSettingsDialog() {
        // The flag stays true until onDismissAction runs, so taps in between add no second
        // settings dialog.
        if (getActivity() != null && mIsSettingsDialogOpened == false) {
            mIsSettingsDialogOpened = true;

            final SettingsDialogListener listener = new SettingsDialogListener() {

                @Override
                public void onLoadAction() {
                }

                @Override
                public void onDismissAction() {
                    // Within this class, clearing here is the only way the menu icon can open the
                    // dialog again.
                    mIsSettingsDialogOpened = false;
                }

            };

            SettingsDialog newFragment = SettingsDialog.newInstance();
            newFragment.setListener(listener);
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

            ft.add(newFragment, null);
            ft.commitAllowingStateLoss();
        }
    }

    private void showMoreDialog() {
        // Same one-copy guard as the settings dialog, using mIsMoreDialogOpened.
        if (getActivity() != null && mIsMoreDialogOpened == false) {
            mIsMoreDialogOpened = true;

            final MoreDialogListener listener = new MoreDialogListener() {

                @Override
                public void onLoadAction() {
                }

                @Override
                public void onDismissAction() {
                    // Within this class, clearing here is the only way the plus icon can open the
                    // dialog again.
                    mIsMoreDialogOpened = false;
                }
            };

            MoreDialog newFragment = MoreDialog.newInstance();
            newFragment.setListener(listener);
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

            ft.add(newFragment, null);
            ft.commitAllowingStateLoss();
        }
    }
}
