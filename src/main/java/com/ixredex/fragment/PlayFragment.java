package com.ixredex.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixredex.R;
import com.ixredex.dialog.PlayDialog;
import com.ixredex.game.MemoryCard;
import com.ixredex.game.OpenedCard;
import com.ixredex.task.TaskFragment;
import com.ixredex.task.TaskManager;
import com.ixredex.utility.MySoundManager;
import com.ixredex.utility.Preferences;
import com.ixredex.utility.Utility;
import com.ixredex.view.FlipAnimation;
import com.dst.ull;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment for game playing.
 * 
 */
public class PlayFragment extends TaskFragment implements TaskManager {

	/**
	 * Count of Rows
	 */
	private int mRowCount = 5;

	/**
	 * Count of Columns
	 */
	private int mColumnCount = 4;

	/**
	 * Delay before the two turned cards are checked (1400 ms = 1,4s)
	 */
	private static final int CARD_TIME = 1400;

	/**
	 * Progress bar
	 */
	private ProgressBar mProgress;

	/**
	 * Progress bar status
	 */
	private int mProgressStatus = 100;

	/**
	 * Max status for progress bar
	 */
	private int mProgressStatusMax = 100;

	/**
	 * Time on / off
	 */
	private boolean mIsTimeOn;

	/**
	 * Refresh Rate
	 */
	private final static int REFRESH_RATE = 1000;

	/**
	 * The text value for time
	 */
	private TextView mTextViewTime;

	/**
	 * The text value for score
	 */
	private TextView mTextViewScoreRight;

	/**
	 * The label for score
	 */
	private TextView mTextViewScoreLeft;

	/**
	 * The text for actual level
	 */
	private TextView mLevelLeft;

	/**
	 * The text value for level
	 */
	private TextView mLevelRight;

	/**
	 * Messages for Handler
	 */
	private static final int MSG_START_TIMER = 0;
	/**
	 * Stops the countdown and redraws the remaining time once, so the label shows the exact value
	 * at the moment of stopping.
	 */
	private static final int MSG_STOP_TIMER = 1;
	private static final int MSG_UPDATE_TIMER = 2;

	/**
	 * Ticks every 10 ms. This is only how fast the leftover time is converted into score after a
	 * win, not a game clock.
	 */
	private final static int REFRESH_RATE_SCORE = 10; // 0,01 s

	/**
	 * These codes reuse the values 0, 1 and 2 of the timer codes. They stay apart only because
	 * they go to mScoreHandler, a different handler.
	 */
	private static final int MSG_START_SCORE_TIMER = 0;
	private static final int MSG_STOP_SCORE_TIMER = 1;
	private static final int MSG_UPDATE_SCORE_TIMER = 2;

	/**
	 * Object on which lock mechanism will be used
	 */
	private Object mLock = new Object();

	private ArrayList<MemoryCard> mImages;

	/**
	 * The dekoration of cards
	 */
	private Drawable mCardImage;

	private Preferences mPreferences;

	private View mRootView;
	private TableLayout mMainTableLayout;
	private Context mRootViewContext;

	private RelativeLayout mTimerRootRelativeLayout;

	/**
	 * Height of single card
	 */
	private int mPexesoHeight = 0;

	/**
	 * Width of single card
	 */
	private int mPexesoWidth = 0;

	/**
	 * Number of Rows/Columns (depended on difficulty level)
	 */
	private int mSize;

	/**
	 * The actual game level
	 */
	private int mLevel;

	/**
	 * Counter for the right answers
	 */
	private int mRightAnswers = 0;

	/**
	 * First opened card
	 */
	private OpenedCard mFirstCard;

	/**
	 * Second opened card
	 */
	private OpenedCard mSecondCard;

	/**
	 * Pexeso score
	 */
	private int mPexesoScore = 0;

	/**
	 * Pexeso right answer score
	 */
	private static final int PEXESO_RIGHT_ANSWER_POINT = 10;

	/**
	 * Array of Pexeso cards
	 */
	private int[][][] mCards;

	/**
	 * Info if game is in running state or not
	 */
	private boolean mIsGameStarted;

	/**
	 * Info if game is initialized or not
	 */
	private boolean mIsGameInitializated;

	/**
	 * Info if game has ended or not
	 */
	private boolean mIsGameEnded;

	/**
	 * Info about if game has ended in state State won or loose
	 */
	private boolean mIsGameWon;

	/**
	 * The handler used for manage timer of playing game.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_START_TIMER:
				if (!mIsGameStarted) {
					mIsGameStarted = true;
					// Starts the once-per-second tick only if the clock is not already running. A
					// repeated start message would otherwise queue a second tick chain and the
					// time would drop twice as fast.
					mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMER,
							REFRESH_RATE);
				}
				break;

			case MSG_STOP_TIMER:
				mIsGameStarted = false;
				mHandler.removeMessages(MSG_UPDATE_TIMER);

				runTaskCallback(new Runnable() {
					@Override
					public void run() {
						mTextViewTime
								.setText(PlayFragment.this.getTimeText(mProgressStatus));
					}
				});

				break;

			case MSG_UPDATE_TIMER:
				if (mIsGameStarted) {
					// Update progress bar
					if (mProgressStatus > 0) {
						mProgressStatus--;
					}

					runTaskCallback(new Runnable() {
						@Override
						public void run() {
							mProgress.setProgress(mProgressStatus);
							mTextViewTime
									.setText(PlayFragment.this.getTimeText(mProgressStatus));
						}
					});

					// The time ran out. A game already won is not ended as lost here, and no
					// further tick is queued, so the chain stops.
					if (mProgressStatus <= 0 && !mIsGameWon) {
						endMemoryGame(false);
					} else {
						mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMER,
								REFRESH_RATE);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handler used for posting score after finish the game if time game is on.
	 */
	private Handler mScoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_START_SCORE_TIMER:
				mScoreHandler.sendEmptyMessageDelayed(MSG_UPDATE_SCORE_TIMER,
						REFRESH_RATE_SCORE);
				break;

			case MSG_STOP_SCORE_TIMER:
				mScoreHandler.removeMessages(MSG_UPDATE_SCORE_TIMER);
				break;

			case MSG_UPDATE_SCORE_TIMER:
				// Moves the leftover seconds into the score, two per tick, one point for each
				// second. With 5 seconds left the values go 5→3→1→0, adding 2, 2 and 1. The score
				// always grows by exactly the seconds that were left.
				if (mProgressStatus > 0) {
					if (mProgressStatus > 1) {
						mProgressStatus--;
						mPexesoScore++;
					}
					mProgressStatus--;
					mPexesoScore++;
					if (isResumed()) {
						runTaskCallback(new Runnable() {
							@Override
							public void run() {
								mTextViewTime
										.setText(PlayFragment.this
												.getTimeText(mProgressStatus));
								mTextViewScoreRight.setText(" "
										+ String.valueOf(mPexesoScore));
							}
						});
					}
					mScoreHandler.sendEmptyMessageDelayed(
							MSG_UPDATE_SCORE_TIMER, REFRESH_RATE_SCORE);
				} else {
					// mLevel was already increased in endMemoryGame, so 10 means the level with
					// index 9 was just finished and the whole game is won.
					if (mLevel == 10) {
						runTaskCallback(new Runnable() {
							@Override
							public void run() {
								mTextViewTime
										.setText(PlayFragment.this
												.getTimeText(mProgressStatus));
								mTextViewScoreRight.setText(" "
										+ String.valueOf(mPexesoScore));
								showGameWonDialog();
							}
						});
					} else {
						runTaskCallback(new Runnable() {
							@Override
							public void run() {
								mTextViewTime
										.setText(PlayFragment.this
												.getTimeText(mProgressStatus));
								mTextViewScoreRight.setText(" "
										+ String.valueOf(mPexesoScore));
								showLevelWonDialog();
							}
						});
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MySoundManager.initSounds(getActivity());

		// Keeps this fragment instance, with its board, score and timers, across configuration
		// changes instead of building a new game.
		setRetainInstance(true);

		// Reset game state flags
		mIsGameEnded = false;
		mIsGameStarted = false;
		mIsGameWon = false;

		// Take the intent values
		Intent myIntent = getActivity().getIntent();
		// Score, level and size carry over from the previous screen. With no extras, the game
		// starts at level 0, score 0 and the small size.
		mPexesoScore = myIntent.getIntExtra("INTENT_ACTUAL_SCORE", 0);
		mLevel = myIntent.getIntExtra("INTENT_ACTUAL_LEVEL", 0);
		mSize = myIntent.getIntExtra("INTENT_ACTUAL_SIZE", 3);

		mPreferences = new Preferences(getActivity());
		mIsTimeOn = mPreferences.isTimeGame();

		mRightAnswers = 0;

		// Small difficulty level - 3x2 (3 pairs)
		if (mSize == 3) {
			mRowCount = 3;
			mColumnCount = 2;
			// Medium difficulty level - 4x3 (6 pairs)
		} else if (mSize == 4) {
			mRowCount = 4;
			mColumnCount = 3;
			// Hard difficulty level - 5x4 (10 pairs)
		} else if (mSize == 5) {
			mRowCount = 5;
			mColumnCount = 4;
		}

		// Small difficulty level timer calculation (120 seconds) decreasing with
		// every new level
		if (mSize == 3) {
			// Each level takes time off the base. For example, size 3 at level 2 gives 120 - 2*10
			// = 100 seconds, which also becomes the bar maximum.
			mProgressStatus = 120;
			mProgressStatus = mProgressStatus - (mLevel * 10);
			mProgressStatusMax = mProgressStatus;
			// Medium difficulty level timer calculation (195 seconds)
			// decreasing with every new level
		} else if (mSize == 4) {
			mProgressStatus = 195;
			mProgressStatus = mProgressStatus - (mLevel * 15);
			mProgressStatusMax = mProgressStatus;
			// Hard difficulty level timer calculation (270 seconds) decreasing
			// with every new level
		} else if (mSize == 5) {
			mProgressStatus = 270;
			mProgressStatus = mProgressStatus - (mLevel * 20);
			mProgressStatusMax = mProgressStatus;
		}

		// Order matters. loadCards takes its cards from mImages, so the images must be loaded
		// first.
		loadResourcesImages();
		loadCards();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_play, container, false);

		if (Utility.isOnline(this.getActivity())) {
			if (!Utility.mAdMobOpen) {
				if (getResources().getString(R.string.ads).compareTo("true") == 0) {
					mRootView.findViewById(R.id.adMobViewPlay);
				} else {
					mRootView.findViewById(R.id.adMobViewPlay);
				}
			} else {
				mRootView.findViewById(R.id.adMobViewPlay);
			}
		}

		mRootViewContext = mRootView.getContext();

		mButtonListener = new ButtonListener();

		mProgress = (ProgressBar) mRootView.findViewById(R.id.play_timer_progress);

		Typeface font1 = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/comic-webfont.ttf");
		mTextViewTime = (TextView) mRootView.findViewById(R.id.play_timer_text);
		mTextViewTime.setTypeface(font1);

		mTextViewScoreRight = (TextView) mRootView.findViewById(R.id.play_score_right);
		mTextViewScoreRight.setTypeface(font1);

		mTextViewScoreLeft = (TextView) mRootView.findViewById(R.id.play_score_left);
		mTextViewScoreLeft.setTypeface(font1);

		mLevelLeft = (TextView) mRootView.findViewById(R.id.play_level_left);
		mLevelLeft.setTypeface(font1);

		mLevelRight = (TextView) mRootView.findViewById(R.id.play_level_right);
		mLevelRight.setTypeface(font1);

		mTimerRootRelativeLayout = (RelativeLayout) mRootView.findViewById(R.id.play_timer_root);

		if (!mIsTimeOn) {
			mTimerRootRelativeLayout.setVisibility(View.GONE);
		}

		mRootMemoryLayout = (RelativeLayout) mRootView.findViewById(R.id.play_memory_root);
		if (Utility.getActualColor() == Utility.Color.BLUE) {
			mCardImage = getResources().getDrawable(R.drawable.background_1);
			mTextViewTime.setTextColor(getResources().getColor(
					R.color.play_color_blue));
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_blue));
		} else if (Utility.getActualColor() == Utility.Color.YELLOW) {
			mCardImage = getResources().getDrawable(R.drawable.background_4);
			mTextViewTime.setTextColor(getResources().getColor(
					R.color.play_color_yellow));
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_yellow));
		} else if (Utility.getActualColor() == Utility.Color.ORANGE) {
			mCardImage = getResources().getDrawable(R.drawable.background_3);
			mTextViewTime.setTextColor(getResources().getColor(
					R.color.play_color_orange));
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_orange));
		} else {
			mCardImage = getResources().getDrawable(R.drawable.background_2);
			mTextViewTime.setTextColor(getResources().getColor(
					R.color.play_color_green));
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_green));
		}

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mTextViewScoreRight.setText(" " + String.valueOf(mPexesoScore));

		mLevelRight.setText(" " + String.valueOf(mLevel + 1));

		mProgress.setMax(mProgressStatusMax);
		mProgress.setProgress(mProgressStatus);

		mIsGameInitializated = false;
		// A global layout listener fires on every layout pass. mIsGameInitializated makes the
		// board get built only once, and only after the table root has a real non-zero size to
		// measure the cards from.
		mRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						runTaskCallback(new Runnable() {
							@Override
							public void run() {
								RelativeLayout tableRootRelativeLayout = (RelativeLayout) mRootView
										.findViewById(R.id.play_table_root);

								// Game is initializated when the root layout
								// for Pexeso Table is completely created
								if (!mIsGameInitializated
										&& tableRootRelativeLayout.getWidth() != 0
										&& tableRootRelativeLayout.getHeight() != 0) {
									mIsGameInitializated = true;
									calculatePexesoWidthAndHeigh(tableRootRelativeLayout);
									startNewGame();
								}
							}
						});
					}
				});

	}

	@Override
	public void onResume() {
		super.onResume();

		// The countdown that onPause stopped goes on.
		runTaskCallback(new Runnable() {
			@Override
			public void run() {
				startTimer();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();

		// The countdown stops while the fragment is paused. startTimer can start it again unless
		// the game has ended.
		if (mIsTimeOn)
			mHandler.sendEmptyMessage(MSG_STOP_TIMER);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Calculate width and height for single card.
	 * 
	 * @param memoryGameView
	 */
	private void calculatePexesoWidthAndHeigh(View memoryGameView) {

		int marginDefault = 10;
		switch (mSize) {
		case 3:
			marginDefault = (int) getResources().getDimension(
					R.dimen.play_memory_card_margin_easy);
			break;
		case 4:
			marginDefault = (int) getResources().getDimension(
					R.dimen.play_memory_card_margin_medium);
			break;
		case 5:
			marginDefault = (int) getResources().getDimension(
					R.dimen.play_memory_card_margin_hard);
			break;
		}

		// The gaps between cards are removed before dividing, because only inner edges get
		// margins. For example, width 400, 4 columns and margin 10 give (400 - 3*20) / 4 = 85.
		int pexesoWidth = (memoryGameView.getWidth() - ((mColumnCount - 1) * marginDefault * 2))
				/ mColumnCount;
		int pexesoHeight = (memoryGameView.getHeight() - ((mRowCount - 1) * marginDefault * 2))
				/ mRowCount;

		// The smaller of the two sizes is used for both sides, so cards are square and fit in both
		// directions.
		if (pexesoWidth < pexesoHeight) {
			mPexesoWidth = pexesoWidth;
			mPexesoHeight = mPexesoWidth;
		} else {
			mPexesoWidth = pexesoHeight;
			mPexesoHeight = mPexesoWidth;
		}
	}

	/**
	 * Load list of random resources images.
	 */
	private void loadResourcesImages() {
		mImages = new ArrayList<MemoryCard>();
		int insertedPexeso = 0;
		// There are 22 possible faces, numbered 0..21. Each one drawn is used at most once and
		// adds two cards, so the grid may need at most 11 pairs. The largest grid uses 10.
		boolean[] choosedPexeso = new boolean[22];

		while (insertedPexeso < (mRowCount * mColumnCount)) {
			int random = Utility.generateFromRange(0, 21);
			if (!choosedPexeso[random]) {
				int idFlag = getResources().getIdentifier("p"
						+ String.valueOf(random), "drawable",
						"com.ixredex");
				// The two cards of a pair get consecutive positions that match their index in
				// mImages, and they share the same number. Matching is done on that number.
				MemoryCard insert = new MemoryCard(insertedPexeso, idFlag,
						random);
				mImages.add(insert);

				insertedPexeso++;
				insert = new MemoryCard(insertedPexeso, idFlag, random);
				mImages.add(insert);

				choosedPexeso[random] = true;
				insertedPexeso++;
			}
		}
	}

	/**
	 * Method that calls at the beginning of every game. The new game will be
	 * generated.
	 */
	private void startNewGame() {
		LinearLayout linearLayout = (LinearLayout) mRootView
				.findViewById(R.id.table);
		linearLayout.removeAllViews();

		mMainTableLayout = new TableLayout(mRootViewContext);
		linearLayout.addView(mMainTableLayout);

		for (int i = 0; i < mRowCount; i++) {
			mMainTableLayout.addView(createRow(i));
		}
		mFirstCard = null;

		initializateButtons();

		// If time game is on; a board rebuilt after the game ended keeps its clock stopped
		if (mIsTimeOn) {
			mTextViewTime.setText(getTimeText(mProgressStatus));
			startTimer();
		}
	}

	/**
	 * Create new row for Pexeso Table.
	 * 
	 * @param y
	 *            - Row number
	 * @return - Table row for Pexeso Table
	 */
	private TableRow createRow(int y) {
		TableRow row = new TableRow(mRootViewContext);
		row.setHorizontalGravity(Gravity.CENTER);
		row.setPadding(0, 0, 0, 0);

		for (int x = 0; x < mColumnCount; x++) {
			row.addView(createImageButton(x, y));
		}

		return row;
	}

	/**
	 * Create new card for Pexeso game.
	 * 
	 * @param x
	 *            - column number in Pexeso Table
	 * @param y
	 *            - row number in Pexeso Table
	 * @return - new card LinearLayout
	 */
	private View createImageButton(int x, int y) {
		LinearLayout linearLayout = new LinearLayout(mRootViewContext);

		// The id packs column and row as x*100 + y, and onClick unpacks it with /100 and %100.
		// This works only while there are fewer than 100 rows.
		linearLayout.setId(x * 100 + y);

		// Set transparent background
		linearLayout.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		linearLayout.setOnClickListener(mButtonListener);

		linearLayout.setBackgroundColor(getResources().getColor(
				R.color.transparent));

		ImageView image = new ImageView(getActivity());
		image.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		image.setBackgroundColor(getResources().getColor(R.color.transparent));
		image.setImageDrawable(mCardImage);

		// The face image is offset by 10000 so its id cannot collide with any card container id.
		image.setId((x * 100) + y + 10000);
		image.setPadding(0, 0, 0, 0);

		linearLayout.addView(image);

		// Pairs already matched stay hidden whenever the board is rebuilt.
		if (mCards[x][y][2] == 1) {
			linearLayout.setVisibility(View.INVISIBLE);
		}

		return linearLayout;
	}

	/**
	 * Load Cards for Pexeso game.
	 */
	private void loadCards() {
		try {
			// The array is indexed [column][row]. Slot 0 holds the position into mImages, slot 1
			// the pair number, and slot 2 is 1 once the pair has been matched.
			mCards = new int[mColumnCount][mRowCount][3];
			int size = mRowCount * mColumnCount;

			boolean[] selectedFlags = new boolean[size];

			int insertedFlags = 0;
			// Shuffles the cards by drawing unused indexes at random, then fills the grid row by
			// row. With 4 columns, the fifth card drawn (insertedFlags 4) goes to x=0, y=1.
			while (insertedFlags < size) {
				int r = Utility.generateFromRange(0, size - 1);
				if (!selectedFlags[r]) {
					selectedFlags[r] = true;
					MemoryCard insert = mImages.get(r);

					mCards[insertedFlags % mColumnCount][insertedFlags
							/ mColumnCount][0] = insert.getPosition();

					mCards[insertedFlags % mColumnCount][insertedFlags
							/ mColumnCount][1] = insert.getNumber();

					mCards[insertedFlags % mColumnCount][insertedFlags
							/ mColumnCount][2] = 0;
					insertedFlags++;
				}
			}

		} catch (Exception e) {
			Log.e("loadCards()", e + "");
		}
	}

	/**
	 * Initializate Cards for Pexeso game (set up the dimensions, margins,
	 * padding and gravity).
	 */
	private void initializateButtons() {

		for (int i = 0; i < mColumnCount; i++) {
			for (int j = 0; j < mRowCount; j++) {

				int marginDefault = 10;
				switch (mSize) {
				case 3:
					marginDefault = (int) getResources().getDimension(
							R.dimen.play_memory_card_margin_easy);
					break;
				case 4:
					marginDefault = (int) getResources().getDimension(
							R.dimen.play_memory_card_margin_medium);
					break;
				case 5:
					marginDefault = (int) getResources().getDimension(
							R.dimen.play_memory_card_margin_hard);
					break;
				}

				int marginTop = marginDefault;
				int marginBottom = marginDefault;
				int marginLeft = marginDefault;
				int marginRight = marginDefault;

				// Outer edges get no margin, matching the gap total that
				// calculatePexesoWidthAndHeigh subtracts.
				if (j == 0)
					marginTop = 0;
				if (j == mRowCount - 1)
					marginBottom = 0;

				if (i == 0)
					marginLeft = 0;
				if (i == mColumnCount - 1)
					marginRight = 0;

				LinearLayout linearLayout = (LinearLayout) mRootView
						.findViewById(i * 100 + j);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout
						.getLayoutParams();

				// This changes the layout params object in place, so the margins set below still
				// apply after setLayoutParams.
				linearLayout.getLayoutParams().height = mPexesoHeight;
				linearLayout.getLayoutParams().width = mPexesoWidth;

				linearLayout.setLayoutParams(layoutParams);
				linearLayout.setPadding(0, 0, 0, 0);
				linearLayout.setGravity(Gravity.CENTER);
				layoutParams.setMargins(marginLeft, marginTop, marginRight,
						marginBottom);
			}
		}
	}

	/**
	 * Set up the FlipAnimation for card flip.
	 * 
	 * @param forward
	 *            - flip the card forward
	 * @param btn1
	 *            - first button
	 * @param btn2
	 *            - second button
	 * @param layout
	 *            - LinearLayout with animation
	 */
	private void applyRotation(boolean forward, ImageView btn1, ImageView btn2,
			LinearLayout layout) {

		final FlipAnimation animation = new FlipAnimation(btn1, btn2, forward,
				500);
		animation.initialize(btn1.getWidth(), btn1.getHeight(),
				layout.getWidth(), layout.getHeight());

		layout.startAnimation(animation);
	}

	/**
	 * Check the actual turned cards and post the score/time if the game is ended
	 */
	public void checkCards() {
		// The cards match
		if (mCards[mSecondCard.x][mSecondCard.y][1] == mCards[mFirstCard.x][mFirstCard.y][1]) {
			// The cards match when their pair numbers in slot 1 are equal.
			MySoundManager.playRightAnswer();

			// Marks the pair as matched so a rebuilt board keeps these cards hidden.
			mCards[mSecondCard.x][mSecondCard.y][2] = 1;
			mCards[mFirstCard.x][mFirstCard.y][2] = 1;

			mFirstCard.mLinearLayout.setVisibility(View.INVISIBLE);
			mSecondCard.mLinearLayout.setVisibility(View.INVISIBLE);

			mRightAnswers++;
			mPexesoScore += PEXESO_RIGHT_ANSWER_POINT;
			mTextViewScoreRight.setText(" " + String.valueOf(mPexesoScore));

			// The game is over
			if (mRightAnswers == (mRowCount * mColumnCount) / 2) {
				// Every pair is found once the number of right answers equals half the card count.
				endMemoryGame(true);
			}
			// The cards do not match
		} else {
			MySoundManager.playWrongAnswer();

			// Remove all from layout
			mSecondCard.mLinearLayout.clearAnimation();
			mSecondCard.mLinearLayout.removeAllViews();

			mFirstCard.mLinearLayout.clearAnimation();
			mFirstCard.mLinearLayout.removeAllViews();

			// Create imageButton for first turned on card
			Drawable map = getResources().getDrawable(
					mImages.get(mCards[mFirstCard.x][mFirstCard.y][0])
							.getDrawable());

			ImageView image = new ImageView(getActivity());
			image.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			image.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			image.setImageDrawable(map);
			image.setPadding(0, 0, 0, 0);

			mFirstCard.mLinearLayout.addView(image);

			// Hidden on backside for first turned on card
			ImageView image1 = new ImageView(getActivity());
			image1.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			image1.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			image1.setImageDrawable(mCardImage);
			image1.setPadding(0, 0, 0, 0);

			mFirstCard.mLinearLayout.addView(image1);

			// First card have to be hidden
			image1.setVisibility(View.GONE);
			applyRotation(false, image, image1, mFirstCard.mLinearLayout);

			// Create imageButton for second card
			Drawable map2 = getResources().getDrawable(
					mImages.get(mCards[mSecondCard.x][mSecondCard.y][0])
							.getDrawable());

			ImageView image2 = new ImageView(getActivity());
			image2.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			image2.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			image2.setImageDrawable(map2);
			image2.setPadding(0, 0, 0, 0);

			mSecondCard.mLinearLayout.addView(image2);

			// Hidden on backside for second card
			ImageView image22 = new ImageView(getActivity());
			image22.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			image22.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			image22.setImageDrawable(mCardImage);
			image22.setPadding(0, 0, 0, 0);

			mSecondCard.mLinearLayout.addView(image22);

			// Second card have to be hidden
			image22.setVisibility(View.GONE);
			applyRotation(false, image2, image22, mSecondCard.mLinearLayout);
		}

		// Clearing both cards lets onClick accept new taps again.
		mFirstCard = null;
		mSecondCard = null;
	}

	/**
	 * Start the timer
	 */
	public void startTimer() {
		// Does nothing once the game has ended, while the clock already runs, or in games without
		// time.
		if (mIsGameEnded == false && mIsGameStarted == false && mIsTimeOn) {
			runTaskCallback(new Runnable() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(MSG_START_TIMER);
				}
			});
		}
	}

	/**
	 * Method that calls while the game is over. The fading of root view will be
	 * generated.
	 */
	private void endMemoryGame(boolean won) {
		// The flags are set before the timer stop, so a pending tick cannot end the game a second
		// time.
		mIsGameEnded = true;
		mIsGameWon = won;

		if (mIsTimeOn)
			mHandler.sendEmptyMessage(MSG_STOP_TIMER);

		// If user answered all questions
		if (won) {
			runTaskCallback(new Runnable() {
				@Override
				public void run() {
					MySoundManager.playGameWin();
					// The level is raised before the dialogs, so they receive the next level, and
					// the check against 10 sees the new value.
					mLevel = mLevel + 1;
					if (mIsTimeOn) {
						mScoreHandler.sendEmptyMessage(MSG_START_SCORE_TIMER);
					} else {
						if (mLevel == 10)
							showGameWonDialog();
						else
							showLevelWonDialog();
					}
				}
			});
			// If time run out
		} else {
			runTaskCallback(new Runnable() {
				@Override
				public void run() {
					MySoundManager.playGameOver();
					if (mIsTimeOn)
						mTextViewTime
								.setText(PlayFragment.this
										.getTimeText(mProgressStatus));
					showGameLooseDialog();
				}
			});

		}
	}

	/**
	 * Method that calls while the game is won. The game won dialog will be
	 * generated.
	 */
	void showGameWonDialog() {

		AlphaAnimation alpha = new AlphaAnimation(1F, 0F);
		alpha.setDuration(2000);
		alpha.setFillAfter(true);
		mRootMemoryLayout.startAnimation(alpha);

		PlayDialog newFragment = PlayDialog.newInstance(mLevel, mPexesoScore,
				mSize, PlayDialog.DialogType.GAME_WON);
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.add(newFragment, null);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Method that calls while the level is won. The level won dialog will be
	 * generated.
	 */
	void showLevelWonDialog() {

		AlphaAnimation alpha = new AlphaAnimation(1F, 0F);
		alpha.setDuration(2000);
		alpha.setFillAfter(true);
		mRootMemoryLayout.startAnimation(alpha);

		PlayDialog newFragment = PlayDialog.newInstance(mLevel, mPexesoScore,
				mSize, PlayDialog.DialogType.LEVEL_WON);
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.add(newFragment, null);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Method that calls while the game is lost. The game loose dialog will be
	 * generated.
	 */
	void showGameLooseDialog() {
		AlphaAnimation alpha = new AlphaAnimation(1F, 0F);
		alpha.setDuration(2000);
		alpha.setFillAfter(true);
		mRootMemoryLayout.startAnimation(alpha);

		PlayDialog newFragment = PlayDialog.newInstance(mLevel, mPexesoScore,
				mSize, PlayDialog.DialogType.GAME_LOOSE);
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.add(newFragment, null);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Format the timer text (number of digits)
	 * 
	 * @param Progress
	 *            progress bar step position
	 * @return string the timer value
	 */
	private String getTimeText(int Progress) {
		// Pads the value to at least three characters so the label width stays steady. For
		// example, 7 becomes "  7" and 42 becomes " 42".
		String timeLeft = String.valueOf(Progress);

		if (timeLeft != null) {
			if (timeLeft.length() == 1)
				timeLeft = "  " + timeLeft;
			else if (timeLeft.length() == 2)
				timeLeft = " " + timeLeft;
		}

		return timeLeft;
	}

	private RelativeLayout mRootMemoryLayout;

	/**
	 * Manage the playing game. This class is responsible to make turn card and
	 * initialize checking method for two turned on cards.
	 * 
	 */
	private class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ull.showpp(getActivity());

			synchronized (mLock) {
				// Ignores taps while two cards are open and waiting for checkCards.
				if (mFirstCard == null || mSecondCard == null) {
					int id = v.getId();
					int x = id / 100;
					int y = id % 100;
					turnCard((LinearLayout) v, x, y);
				}
			}
		}

		/**
		 * This is core of the game, where two cards are turned.
		 * 
		 * @param linearLayout
		 *            - LinearLayout for given card
		 * @param x
		 *            - column position in Pexeso Table (for given card)
		 * @param y
		 *            - row position in Pexeso Table (for given card)
		 */
		private void turnCard(LinearLayout linearLayout, int x, int y) {

			// The face starts hidden and the back visible. The forward rotation then swaps them to
			// show the face.
			if (mFirstCard == null) {
				mFirstCard = new OpenedCard(linearLayout, x, y);

				// Create imageButton for first turned on card
				Drawable map = getResources()
						.getDrawable(
								mImages.get(mCards[x][y][0]).getDrawable());
				linearLayout.removeAllViews();

				ImageView image = new ImageView(getActivity());
				image.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
				image.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				image.setImageDrawable(map);
				image.setPadding(0, 0, 0, 0);

				linearLayout.addView(image);

				// First card have to be hidden
				image.setVisibility(View.GONE);

				// Hidden on backside for first turned on card
				ImageView image1 = new ImageView(getActivity());
				image1.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
				image1.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				image1.setImageDrawable(mCardImage);
				image1.setPadding(0, 0, 0, 0);

				linearLayout.addView(image1);
				applyRotation(true, image1, image, linearLayout);

			} else if (mFirstCard.x != x || mFirstCard.y != y) {
				mSecondCard = new OpenedCard(linearLayout, x, y);

				// Create imageButton for second turned on card
				Drawable map2 = getResources().getDrawable(
						mImages.get(mCards[x][y][0]).getDrawable());

				linearLayout.removeAllViews();

				ImageView image2 = new ImageView(getActivity());
				image2.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
				image2.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				image2.setImageDrawable(map2);
				image2.setPadding(0, 0, 0, 0);

				linearLayout.addView(image2);

				// Second card have to be hidden
				image2.setVisibility(View.GONE);

				// Hidden on backside for second turned on card
				ImageView image22 = new ImageView(getActivity());
				image22.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
				image22.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				image22.setImageDrawable(mCardImage);
				image22.setPadding(0, 0, 0, 0);

				linearLayout.addView(image22);
				applyRotation(true, image22, image2, linearLayout);

				// The TimerTask runs off the main thread, so the check is handed to
				// runTaskCallback. CARD_TIME gives the player time to see both faces first.
				// A new non-daemon Timer is created for each pair of cards turned, and cancelled
				// by its task, so its thread ends.
				final Timer timer = new Timer(false);
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						try {
							// Acquire the lock on mLock before checking the cards
							synchronized (mLock) {

								runTaskCallback(new Runnable() {
									@Override
									public void run() {
										checkCards();
									}
								});
							}
						} catch (Exception e) {
							Log.e("E1", "chyba" + e.toString());
						}
						timer.cancel();
					}
				};

				timer.schedule(timerTask, CARD_TIME);
			}
		}
	}

	private ButtonListener mButtonListener;
}
