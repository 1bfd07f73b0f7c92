/*
 * Runs the app's main screen as overlapping forms that are shown and hidden in place; screen
 * changes go through Action.process and are carried out mostly by runnables posted to playHandler,
 * which run on the main thread in posting order. A recording opens an AudioRecord, starts a
 * capture thread and two one-second timer tasks, and finishRecording stops them. The list screens
 * rebuild filesList or filesList_raw and keep the selection as flags on the gListItem rows.
 * Playback uses one lazily created MediaPlayer whose progress mUpdateTimeTask polls. Ads, in-app
 * purchase and a password lock depend on isPro.
 */
package com.melredor.guniversalrecorder.plus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.device.ads.AdLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melredor.guniversalrecorder.plus.billing.IabHelper;
import com.melredor.guniversalrecorder.plus.billing.OnIabPurchaseFinishedListener;
import com.melredor.guniversalrecorder.plus.billing.OnQueryInventoryFinishedListener;
import com.melredor.guniversalrecorder.plus.billing.Purchase;
import com.melredor.guniversalrecorder.plus.guide.CirclesStyledLayout;
import com.melredor.guniversalrecorder.plus.view.viewgroup.FlyDownContainer;
import com.melredor.guniversalrecorder.plus.view.viewgroup.FlyDownState;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The main screen: recorder, recordings list and player in one activity, driven by Action.process.
 * Its shared state is static, so the receivers, services and the gHomeActivity$* classes reach it
 * through instance.
 */
public class gHomeActivity extends Activity {

	static {
		// Loads the native LAME library when the class is first loaded, before any initEncoder or
		// encodeFile call; if loading fails, an UnsatisfiedLinkError is thrown and the class
		// cannot be used.
		System.loadLibrary("mp3lame");
	}

	/**
	 * Set in onCreate; static helpers such as showToast check it for null, while startFAQ, promote
	 * and setPwd assume it is set.
	 */
	public static gHomeActivity instance = null;
	/**
	 * Default preferences, assigned in onCreate; they hold the gain, the lock password, the
	 * recovery e-mail and the first-start guide flag.
	 */
	public static SharedPreferences prefs = null;
	/**
	 * Read by loadPhoneNumbers and by the mp3 rename listener, so it must be open before either
	 * runs.
	 */
	public static gFileAttDataSource datasource = null;

	/**
	 * The mp3 rows on screen; populateList_mp3 swaps in a new list object, so a reference taken
	 * earlier keeps the old rows. currentFileIndex indexes into it.
	 */
	public static ArrayList<gListItem> filesList = new ArrayList<gListItem>();
	/**
	 * Raw capture rows; currentList uses them instead of filesList whenever Action.state is
	 * LIST_RAW.
	 */
	public static ArrayList<gListItem> filesList_raw = new ArrayList<gListItem>();
	/**
	 * Row cache keyed by file name; UpdateRecording and lockSelectedFiles remove entries so that
	 * changed files are read again.
	 */
	public static Map<String, gListItem> filesMap = new HashMap<String, gListItem>();
	public static Map<String, gContact> contactsMap = null;
	/**
	 * Each number is mapped to itself, so a lookup is a key check; loadPhoneNumbers replaces the
	 * whole map.
	 */
	public static Map<String, String> alwaysRecord = new HashMap<String, String>();

	/**
	 * Shared sort key and direction, changed by the sort listeners; they start as Date and
	 * descending, and refreshSortIcon shows them.
	 */
	public static OrderBy orderBy = OrderBy.Date;
	public static boolean isDescending = true;
	/**
	 * The sort and search listeners treat empty text as no filter; populateList_mp3 passes the
	 * text to MP3Manager.
	 */
	public static TextView searchText;

	public static ScrollView note_scroll;
	public static TextView status_msg;
	public static TextView note1;
	public static TextView note2;
	public static LinearLayout footer_ad;
	static AdView adView;

	/**
	 * Created in onCreate on the main thread and static so the listener and runnable classes can
	 * post to it.
	 */
	public static Handler playHandler;
	public static ReentrantLock lock = new ReentrantLock();
	/**
	 * Disposed and set to null in Exit; fixGoogleBug checks it for null first.
	 */
	public static IabHelper mHelper;
	/**
	 * setPwd stores this value as the password recovery e-mail.
	 */
	public static String payload = "";

	// Recorder
	public static final int SAMPLE_RATE = 44100;
	/**
	 * Released and replaced on each startRecorder; finishRecording stops it but keeps the object.
	 */
	public static AudioRecord mRecorder;
	/**
	 * Holds half as many samples as the buffer has bytes, since each 16-bit sample is two bytes;
	 * detectSilence reads it on the timer thread.
	 */
	public static short[] mBuffer;
	/**
	 * volatile, so a value written on the main thread by startRecorder or finishRecording is seen
	 * at once by other threads.
	 */
	public static volatile boolean recorderActive = false;
	/**
	 * Raw file of the current or last recording; startPendingEncode and startPendingDelete read
	 * it, so they need startRecorder to have run first.
	 */
	public static File mRawFile;
	/**
	 * Set by the raw-list item click before compressSelectedFile, and read by onDemandEncode.
	 */
	public static File mRawFile_onDemand;
	/**
	 * Recorded seconds: incremented once per timer tick, only in RECORDER_RECORDING, and reset to
	 * 0 at start, cancel and encode.
	 */
	public static long countUp = 0;
	public static int auto_exit_time = 0;

	public static String storageRoot;
	public static String externalStorageRoot;
	public static String internalStorageRoot;

	public static int screenWidth;
	public static int screenHeight;
	public static int statusBarHeight;

	/**
	 * Non-null only while the ad refresh is scheduled; launchAdRequest creates it only when it is
	 * null, so repeated resumes do not stack timers.
	 */
	private static Timer adTimer;
	/**
	 * Drives the record-time and silence tasks; finishRecording cancels it and sets it to null.
	 */
	private static Timer recordTimer;

	/**
	 * Gates ads in launchAdRequest and the lock in initLock.
	 */
	public boolean isPro = false;
	/**
	 * Once the right password is entered this stays true for this activity object, so later locked
	 * actions skip the prompt.
	 */
	public boolean is_authenticated_user = false;
	/**
	 * One of populateList, lock_files, backup or restore; doPendingAction ignores any other value.
	 */
	public String pendingAction = "";
	/**
	 * Read from prefs at each recording start, defaulting to 1.0.
	 */
	public float gain = 1.0f;
	/**
	 * finishRecording sets this to the opposite of encode, so true means the recording is being
	 * discarded.
	 */
	public boolean isCancel = false;
	public long encodedUpto = 0;
	// The event the starting intent asks for (a recording), sent once the activity has resumed
	private Event startEvent = null;
	/**
	 * Mirrors the select-all checkbox; updateSelectAllCheckbox recomputes it and the select-all
	 * listener flips it.
	 */
	boolean selectAll = false;
	/**
	 * Set by queryInAppItems so the next store price opens the offer dialog; inAppPro clears it,
	 * so later prices only update proPrice.
	 */
	boolean showOffer = false;
	String proPrice = "";

	// Views
	FlyDownContainer root;
	RelativeLayout activityRoot;
	LinearLayout ad_top;
	AdLayout ad_view;
	LinearLayout footer_note;
	LinearLayout header_title;
	LinearLayout list_header;
	LinearLayout orderby;
	LinearLayout list_context_menu;
	LinearLayout recorder_tab_focus;
	LinearLayout list_tab_focus;
	LinearLayout player_tab_focus;
	View recorder_focus;
	View list_focus;
	View player_focus;
	/**
	 * Screens are switched by changing which of these forms are visible, not by starting
	 * activities.
	 */
	LinearLayout main_form_home;
	LinearLayout main_form_recorder;
	LinearLayout main_form_list;
	LinearLayout main_form_list_converter;
	LinearLayout main_form_player;
	Chronometer time;
	ImageButton pauseButton;
	ImageButton stopButton;
	ImageButton btnPlay;
	View btnNext;
	View btnPrevious;
	ImageView select_all;
	ImageView search;
	ImageView asc_des;
	ImageView locked_list;
	TextView sort;
	View upload;
	View rename;
	TextView lock_files;
	TextView songTitleLabel;
	TextView songCurrentDurationLabel;
	TextView songTotalDurationLabel;
	SeekBar songProgressBar;
	ListView list;
	ListView list_raw;
	ListView menu_list;
	gListAdapter adapter;
	MenuAdapter menuAdapter;

	// Player
	MediaPlayer mp;
	int seekForwardTime = 5000;
	int seekBackwardTime = 5000;
	/**
	 * Index into filesList of the playing song; startListPlayer clamps it when the list has
	 * shrunk, so 7 with 5 rows becomes 4.
	 */
	int currentFileIndex = 0;
	/**
	 * Scroll position saved by doSelectListRow before the list is redrawn.
	 */
	int firstVisibleIndex = 0;

	// Encoder natives, over LAME (src/main/jni)
	private native void initEncoder(int mode, int sampleRate, int bitRate, int numChannels, int quality);
	/**
	 * Static, so encodeSegment can call it without an activity; encodeSegment treats 0 as success.
	 */
	private static native int encodeFile(String sourcePath, String targetPath);
	native void destroyEncoder();

	/**
	 * Each runnable is built once per activity, so the same object can later be removed with
	 * removeCallbacks, as is done for mUpdateTimeTask, checkAutoExit and startVolumeEvent.
	 */
	final Runnable startHideForStateChange = new gHomeActivity$HideForStateChangeRunnable(this);
	final Runnable startInitHome = new gHomeActivity$InitHomeRunnable(this);
	final Runnable startListActivity = new gHomeActivity$ShowListRunnable(this);
	final Runnable startPopulateList = new gHomeActivity$PopulateListRunnable(this);
	final Runnable startList_rawActivity = new gHomeActivity$ShowRawListRunnable(this);
	final Runnable startPopulateList_raw = new gHomeActivity$PopulateRawListRunnable(this);
	final Runnable startListFocus = new gHomeActivity$ListFocusRunnable(this);
	final Runnable startPlayerFocus = new gHomeActivity$PlayerFocusRunnable(this);
	final Runnable startPlayerActivity = new gHomeActivity$ShowPlayerRunnable(this);
	final Runnable startshowUriPlayer = new gHomeActivity$ShowUriPlayerRunnable(this);
	final Runnable mUpdateTimeTask = new gHomeActivity$UpdateTimeRunnable(this);
	final Runnable initAdRequestRunnable = new gHomeActivity$InitAdRequestRunnable(this);
	final Runnable startVolumeEvent = new gHomeActivity$VolumeEventRunnable(this);
	final Runnable startInitMenu = new gHomeActivity$InitMenuRunnable(this);
	final Runnable checkAutoExit = new gHomeActivity$CheckAutoExitRunnable(this);
	/**
	 * Purchase and inventory callbacks passed to mHelper by inAppPro and queryInAppItems.
	 */
	final OnIabPurchaseFinishedListener mPurchaseFinishedListener = new gHomeActivity$2(this);
	final OnQueryInventoryFinishedListener mGotInventoryListener = new gHomeActivity$79(this);

	final Runnable startRecorderFocus = new Runnable() {
		public void run() {
			// All three tabs go back to the same dark colour before the recorder tab is
			// highlighted, so only one tab looks selected.
			recorder_tab_focus.setBackgroundColor(Color.parseColor("#1a1a1a"));
			list_tab_focus.setBackgroundColor(Color.parseColor("#1a1a1a"));
			player_tab_focus.setBackgroundColor(Color.parseColor("#1a1a1a"));
			recorder_tab_focus.setBackgroundResource(R.drawable.tab_focus);
		}
	};

	/**
	 * Opens the guide screen; onCreate posts it with a one-second delay on first start only.
	 */
	final Runnable startWhatsNew = new Runnable() {
		public void run() {
			startActivity(new Intent(instance, CirclesStyledLayout.class));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		// The handler is created here, so every posted runnable runs on the main thread.
		playHandler = new Handler();
		// Set before the views and listeners are wired, since the handlers and static helpers
		// reach the activity only through instance.
		instance = this;
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Open recordings on external storage, locked ones in the app's private folder, raw
		// capture files in the temp folder.
		externalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		storageRoot = getFilesDir().getAbsolutePath();
		internalStorageRoot = externalStorageRoot + Constants.EXTERNAL_TEMP_DIR;
		Utilities.makeStorageFolder(externalStorageRoot + "/" + Constants.STORAGE_FOLDER);
		Utilities.makeStorageFolder(storageRoot + "/" + Constants.STORAGE_FOLDER);
		// All three folders are created up front, so the later file writes find their folder.
		Utilities.makeStorageFolder(internalStorageRoot);

		// Initialize DataSource and the custom list of numbers
		playHandler.post(new gHomeActivity$LoadPhoneNumbersRunnable(this));

		// Each cast must match the view type in the layout, or a ClassCastException is thrown here
		// at start.
		root = (FlyDownContainer) findViewById(R.id.root);
		activityRoot = (RelativeLayout) findViewById(R.id.activityRoot);
		ad_top = (LinearLayout) findViewById(R.id.ad_top);
		adView = (AdView) findViewById(R.id.adview);
		ad_view = (AdLayout) findViewById(R.id.ad_view);
		footer_ad = (LinearLayout) findViewById(R.id.footer_ad);
		footer_note = (LinearLayout) findViewById(R.id.footer_note);
		note_scroll = (ScrollView) findViewById(R.id.note_scroll);
		status_msg = (TextView) findViewById(R.id.status_msg);
		note1 = (TextView) findViewById(R.id.note1);
		note2 = (TextView) findViewById(R.id.note2);
		header_title = (LinearLayout) findViewById(R.id.header_title);
		list_header = (LinearLayout) findViewById(R.id.list_header);
		orderby = (LinearLayout) findViewById(R.id.orderby);
		list_context_menu = (LinearLayout) findViewById(R.id.list_context_menu);
		recorder_tab_focus = (LinearLayout) findViewById(R.id.recorder_tab_focus);
		list_tab_focus = (LinearLayout) findViewById(R.id.list_tab_focus);
		player_tab_focus = (LinearLayout) findViewById(R.id.player_tab_focus);
		recorder_focus = findViewById(R.id.recorder_focus);
		list_focus = findViewById(R.id.list_focus);
		player_focus = findViewById(R.id.player_focus);
		main_form_home = (LinearLayout) findViewById(R.id.main_form_home);
		main_form_recorder = (LinearLayout) findViewById(R.id.main_form_recorder);
		main_form_list = (LinearLayout) findViewById(R.id.main_form_list);
		main_form_list_converter = (LinearLayout) findViewById(R.id.main_form_list_converter);
		main_form_player = (LinearLayout) findViewById(R.id.main_form_player);
		time = (Chronometer) findViewById(R.id.time);
		pauseButton = (ImageButton) findViewById(R.id.pauseButton);
		stopButton = (ImageButton) findViewById(R.id.stopButton);
		btnPlay = (ImageButton) findViewById(R.id.btnPlay);
		btnNext = findViewById(R.id.btnNext);
		btnPrevious = findViewById(R.id.btnPrevious);
		select_all = (ImageView) findViewById(R.id.select_all);
		search = (ImageView) findViewById(R.id.search);
		searchText = (TextView) findViewById(R.id.searchText);
		asc_des = (ImageView) findViewById(R.id.asc_des);
		locked_list = (ImageView) findViewById(R.id.locked_list);
		sort = (TextView) findViewById(R.id.sort);
		upload = findViewById(R.id.upload);
		rename = findViewById(R.id.rename);
		lock_files = (TextView) findViewById(R.id.lock_files);
		songTitleLabel = (TextView) findViewById(R.id.songTitleLabel);
		songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
		songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
		list = (ListView) findViewById(R.id.list);
		list_raw = (ListView) findViewById(R.id.list_raw);

		// Tabs, recorder and player controls
		findViewById(R.id.menu_button).setOnClickListener(new gHomeActivity$MenuButtonClickListener(this));
		recorder_tab_focus.setOnClickListener(new gHomeActivity$RecorderTabClickListener(this));
		list_tab_focus.setOnClickListener(new gHomeActivity$ListTabClickListener(this));
		player_tab_focus.setOnClickListener(new gHomeActivity$PlayerTabClickListener(this));
		findViewById(R.id.record_button).setOnClickListener(new gHomeActivity$RecordButtonClickListener(this));
		time.setOnChronometerTickListener(new gHomeActivity$ChronometerTickListener(this));
		stopButton.setOnClickListener(new gHomeActivity$StopButtonClickListener(this));
		pauseButton.setOnClickListener(new gHomeActivity$PauseButtonClickListener(this));
		findViewById(R.id.discard).setOnClickListener(new gHomeActivity$DiscardClickListener(this));
		btnPlay.setOnClickListener(new gHomeActivity$PlayButtonClickListener(this));
		findViewById(R.id.btnForward).setOnClickListener(new gHomeActivity$ForwardButtonClickListener(this));
		findViewById(R.id.btnBackward).setOnClickListener(new gHomeActivity$BackwardButtonClickListener(this));
		btnNext.setOnClickListener(new gHomeActivity$NextButtonClickListener(this));
		btnPrevious.setOnClickListener(new gHomeActivity$PreviousButtonClickListener(this));

		// Recordings list, its header, sort options and context menu
		list.setOnItemClickListener(new gHomeActivity$ListItemClickListener(this));
		list.setOnItemLongClickListener(new gHomeActivity$ListItemLongClickListener(this));
		list_raw.setOnItemClickListener(new gHomeActivity$RawListItemClickListener(this));
		// The raw list reuses the long-click listener type of the mp3 list, but its taps go to a
		// separate listener that starts compression.
		list_raw.setOnItemLongClickListener(new gHomeActivity$ListItemLongClickListener(this));
		search.setOnClickListener(new gHomeActivity$SearchClickListener(this));
		sort.setOnClickListener(new gHomeActivity$SortClickListener(this));
		locked_list.setOnClickListener(new gHomeActivity$LockedListClickListener(this));
		select_all.setOnClickListener(new gHomeActivity$SelectAllClickListener(this));
		asc_des.setOnClickListener(new gHomeActivity$SortDirectionClickListener(this));
		findViewById(R.id.select_none).setOnClickListener(new gHomeActivity$SelectNoneClickListener(this));
		findViewById(R.id.sort_close).setOnClickListener(new gHomeActivity$SortCloseClickListener(this));
		rename.setOnClickListener(new gHomeActivity$RenameClickListener(this));
		findViewById(R.id.share).setOnClickListener(new gHomeActivity$ShareClickListener(this));
		findViewById(R.id.delete).setOnClickListener(new gHomeActivity$DeleteClickListener(this));
		lock_files.setOnClickListener(new gHomeActivity$LockFilesClickListener(this));
		findViewById(R.id.context_select_all).setOnClickListener(new gHomeActivity$ContextSelectAllClickListener(this));
		findViewById(R.id.raw_button).setOnClickListener(new gHomeActivity$RawButtonClickListener(this));
		upload.setOnClickListener(new gHomeActivity$UploadClickListener(this));
		findViewById(R.id.sort_alpha).setOnClickListener(new gHomeActivity$SortAlphaClickListener(this));
		findViewById(R.id.sort_date).setOnClickListener(new gHomeActivity$SortDateClickListener(this));
		findViewById(R.id.sort_size).setOnClickListener(new gHomeActivity$SortSizeClickListener(this));

		// Screen size, keyboard and banner height on every layout pass
		activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(new gHomeActivity$ActivityRootLayoutListener(this));

		adView.setAdListener(new gHomeActivity$AdMobAdListener(this));
		// Posted, so the menu is built on a later main-thread pass, after onCreate has returned.
		playHandler.post(startInitMenu);

		// The background service records calls and keeps the notification
		startService(new Intent(this, gHelper.class));

		// In-app billing: setup, then the inventory query decides isPro
		mHelper = new IabHelper(this, Constants.MASTER_KEY);
		mHelper.startSetup(new gHomeActivity$78(this));

		// InitHome sets HOME_IDLE at once but only posts the view changes, so the home screen is
		// drawn on a later main-thread pass.
		InitHome();

		// The guide is shown once, on the first start
		if (prefs.getBoolean(Constants.whats_new_show, true)) {
			// commit writes synchronously, so the flag is stored before the guide opens and the
			// guide shows only once.
			prefs.edit().putBoolean(Constants.whats_new_show, false).commit();
			playHandler.postDelayed(startWhatsNew, 1000);
		}

		// Started from the notification or by a call: a recording starts once the home is ready.
		// onResume posts it, after the home screen that RESUME lays out, so that the recording
		// screen is the one left showing.
		if (getIntent().getIntExtra(Constants.START_HOME_ACTIVITY, 0) == Constants.START_RECORDING_ACTIVITY_VALUE) {
			// VOLUME_UP_DOWN is the same event that startVolumeEvent sends, so a start from the
			// notification is handled like a volume-button start.
			startEvent = Event.VOLUME_UP_DOWN;
		} else if (gHelper.initByCall && gHelper.callState == TelephonyManager.CALL_STATE_OFFHOOK) {
			// Only when gHelper marked the start as caused by a call and that call is still off
			// hook.
			startEvent = Event.CALL_STATE_OFFHOOK;
		}
		// The launch intent is checked here because onNewIntent sees only the intents that arrive
		// later.
		handlePlayUri(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent; onCreate's start-event checks
		// do not run for it.
		setIntent(intent);
		handlePlayUri(intent);
	}

	// An audio file opened from another app is played on the player screen
	private void handlePlayUri(Intent intent) {
		// Only ACTION_PLAY_URI with data is handled; the intent is kept in Action.uriIntent, where
		// getFileUri later reads its data.
		if (Constants.ACTION_PLAY_URI.equals(intent.getAction()) && intent.getData() != null) {
			Action.uriIntent = intent;
			playHandler.post(new gHomeActivity$PlayUriRunnable(this));
		}
	}

	@Override
	protected void onResume() {
		// Same order as gContactPickerActivity: RESUME first, then the volume or call starter
		// minimises once and arms the auto exit.
		Action.process(instance, Event.RESUME);
		if (gHelper.volumeStarter_doMinimize) {
			stopAd();
			Action.process(instance, Event.HOME_BUTTON);
			gHelper.volumeStarter_doMinimize = false;
			// Removing first keeps at most one pending auto-exit check, which fires 30 seconds
			// later.
			playHandler.removeCallbacks(checkAutoExit);
			playHandler.postDelayed(checkAutoExit, 30000);
		} else {
			launchAdRequest();
		}
		if (startEvent != null) {
			// The event is copied and the field cleared before posting, so a second onResume
			// cannot send it again.
			final Event event = startEvent;
			startEvent = null;
			playHandler.post(new Runnable() {
				public void run() {
					Action.process(instance, event);
				}
			});
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The ad timer is cancelled whenever the screen leaves the foreground; onResume restarts
		// it unless it is minimising.
		stopAd();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// instance is cleared only if it still points here, so destroying an older activity does
		// not wipe a newer one.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so Back does not finish the activity; Action decides what Back
		// does.
		Action.process(instance, Event.BACK_BUTTON);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks the key as handled; other keys fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			Action.process(instance, Event.HOME_BUTTON);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/********************************* Screens *****************************************/

	protected void hideForStateChange() {
		// Unlike InitHome, this runs the hide runnable directly, so it must be called on the main
		// thread.
		startHideForStateChange.run();
	}

	protected void InitHome() {
		// The state is set at once, before the posted hide and init runnables run, so an event
		// processed in between already sees HOME_IDLE.
		Action.state = State.HOME_IDLE;
		playHandler.post(startHideForStateChange);
		playHandler.post(startInitHome);
	}

	protected void setRecorderFocus() {
		playHandler.post(startRecorderFocus);
	}

	protected void setListFocus() {
		playHandler.post(startListFocus);
	}

	protected void setPlayerFocus() {
		playHandler.post(startPlayerFocus);
	}

	protected void pause() {
		playHandler.post(new gHomeActivity$StopAdRunnable(this));
	}

	protected void resume() {
		playHandler.post(new gHomeActivity$LaunchAdRequestRunnable(this));
	}

	protected void minimizeAndKeepRunning() {
		playHandler.post(new gHomeActivity$MinimizeRunnable());
	}

	protected void killAndExit() {
		new AlertDialog.Builder(this).setTitle(R.string.home_exit_title).setMessage(R.string.home_exit_msg)
				.setPositiveButton(R.string.ok, new gHomeActivity$KillAndExitDialogListener(this))
				.setNegativeButton(R.string.cancel, new gHomeActivity$CancelDialogListener(this)).show();
	}

	/**
	 * Leaves the app; the gHelper service keeps recording calls.
	 */
	protected void Exit() {
		// Ads and the pending auto-exit check stop first; player updates are removed before
		// release, so mUpdateTimeTask cannot touch a released player.
		stopAd();
		playHandler.removeCallbacks(checkAutoExit);
		gHelper.ok_to_auto_exit = false;
		gHelper.initByCall = false;
		if (mp != null) {
			playHandler.removeCallbacks(mUpdateTimeTask);
			mp.release();
			mp = null;
		}
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
		// The state machine is left in NOTIFICATION_IDLE when the screen closes.
		Action.state = State.NOTIFICATION_IDLE;
		finish();
	}

	protected void showStorageAlert() {
		note2.setText(R.string.home_storage_low);
	}

	protected void recordingInProgress() {
		showToast(R.string.home_recording_in_progress);
	}

	protected void playInProgress() {
		showToast(R.string.home_playback_in_progress);
	}

	protected void compressionInProgress() {
		showToast(R.string.compressing);
	}

	protected void processingPreviousRequest() {
		playHandler.post(new gHomeActivity$ProcessingPreviousToastRunnable(this));
	}

	/**
	 * Despite the name, this writes to the status line, like gContactPickerActivity's. It may be
	 * called from any thread.
	 */
	public static void showToast(final String text) {
		// Returns without a message when no activity is live, for example after onDestroy has
		// cleared instance.
		if (instance == null) {
			return;
		}
		// runOnUiThread runs at once on the main thread and posts otherwise; scrolling to the top
		// keeps the new status in view.
		instance.runOnUiThread(new Runnable() {
			public void run() {
				status_msg.setText(text);
				note_scroll.scrollTo(0, 0);
			}
		});
	}

	public static void showToast(int resId) {
		if (instance != null) {
			showToast(instance.getString(resId));
		}
	}

	public void addFileNotification(String data) {
		// Clearing encodingFileName makes the uri player show its normal playing note again.
		gHelper.encodingFileName = "";
		showToast(getString(R.string.attachment_added_success_msg) + data);
	}

	/********************************* Menu ********************************************/

	protected void doSlideMenu(View view) {
		// closeMenu also only posts, so the menu opens or closes on a later main-thread pass
		// either way.
		if (root.state == FlyDownState.OPEN) {
			closeMenu();
		} else {
			playHandler.post(new gHomeActivity$OpenMenuRunnable(this));
		}
	}

	public void closeMenu() {
		playHandler.post(new gHomeActivity$CloseMenuRunnable(this));
	}

	public static void startFAQ() {
		// Uses instance, so it must only be called while an activity is live.
		instance.startActivity(new Intent(instance, FaqActivity.class));
	}

	public static void promote() {
		new AlertDialog.Builder(instance).setTitle(R.string.thanks).setMessage(R.string.home_thanks_msg)
				.setPositiveButton(R.string.home_rate, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						instance.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + instance.getPackageName())));
					}
				})
				.setNegativeButton(R.string.cancel, new gHomeActivity$CancelDialogListener(instance)).show();
	}

	/********************************* Recorder *****************************************/

	/**
	 * Opens the microphone and runs $CaptureLoopRunnable on its own thread. A call recording is
	 * named after the other party, a memo after the time only.
	 */
	protected void startRecorder(boolean startedByVolume) {
		// The state is set first, so incrementRecordTime starts counting from the first tick.
		Action.state = State.RECORDER_RECORDING;
		gain = prefs.getFloat("gain", 1.0f);
		// Locale.US keeps the digits Western on every device language, so the names sort the same
		// everywhere.
		String stamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
		// A call recording gets the call prefix, the other party and the stamp; a memo gets the
		// voice prefix and the stamp.
		String name = Action.isCallRecording ? Constants.CALL_FILE_PREFIX + gHelper.inCallWith + "_" + stamp
				: Constants.VOICE_FILE_PREFIX + stamp;
		mRawFile = new File(externalStorageRoot + "/" + Constants.STORAGE_FOLDER, name + Constants.RAW_FILE_EXTENTION);
		Utilities.makeStorageFolder(internalStorageRoot);
		encodedUpto = 0;
		countUp = 0;
		isCancel = false;

		// Any earlier recorder is released before a new one is made, so two recorders are never
		// open at once.
		if (mRecorder != null) {
			mRecorder.release();
		}
		// getMinBufferSize returns a negative error code for unsupported settings; max with 4096
		// still gives a usable 4096 bytes then.
		int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), 4096);
		// 16-bit samples: 4096 bytes give 2048 shorts.
		mBuffer = new short[bufferSize / 2];
		// The recorder's own buffer is twice the read size, so it can hold two reads before it
		// overruns.
		mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
		// The encoder is set up before capture starts, using the Encoder constants and
		// SAMPLE_RATE.
		initEncoder(Encoder.MODE, SAMPLE_RATE, Encoder.BITRATE, Encoder.NUM_CHANNELS, Encoder.QUALITY);
		mRecorder.startRecording();
		recorderActive = true;
		new Thread(new gHomeActivity$CaptureLoopRunnable(mRawFile)).start();

		// Both tasks run on the timer's own thread, first after one second and then every second,
		// so countUp and gHelper.isSilence are written from there.
		recordTimer = new Timer();
		recordTimer.schedule(new gHomeActivity$RecordTimeTask(), 1000, 1000);
		recordTimer.schedule(new gHomeActivity$DetectSilenceTask(), 1000, 1000);
		// The base is set to now, so the clock on screen starts at zero.
		time.setBase(SystemClock.elapsedRealtime());
		time.start();
		// Runs directly, so startRecorder must be called on the main thread.
		showRecordingActivity();
	}

	protected void showRecordingActivity() {
		hideForStateChange();
		startRecorderFocus.run();
		header_title.setVisibility(View.VISIBLE);
		recorder_focus.setVisibility(View.VISIBLE);
		main_form_recorder.setVisibility(View.VISIBLE);
		// Showing countUp rather than zero keeps the recorded time when the screen is drawn again,
		// for example on pause.
		time.setText(getDurationString(countUp));
		status_msg.setText(R.string.home_recording);
		note1.setText(mRawFile.getName().replace(Constants.RAW_FILE_EXTENTION, Constants.FILE_EXTENTION));
	}

	protected void showPausedRecordingActivity() {
		showRecordingActivity();
		pauseButton.setImageResource(R.drawable.ic_resume);
		status_msg.setText(R.string.home_recording_paused);
	}

	protected void pause_recording() {
		// Only the clock on screen stops here; countUp stops only if the state leaves
		// RECORDER_RECORDING.
		time.stop();
		showPausedRecordingActivity();
	}

	protected void undoPause() {
		// Putting the state back to RECORDER_RECORDING lets incrementRecordTime count again.
		Action.state = State.RECORDER_RECORDING;
		time.start();
		showRecordingActivity();
	}

	// Ends $CaptureLoopRunnable: it hands the last part to the encoder or, if cancelled, deletes it
	protected void finishRecording(boolean encode) {
		if (recordTimer != null) {
			recordTimer.cancel();
			recordTimer = null;
		}
		time.stop();
		// Set before recorderActive is cleared, so anything that sees the recording end can
		// already tell a discard from a save.
		isCancel = !encode;
		if (encode && mRawFile != null) {
			// The target name is set only when encoding; the uri player then shows its compressing
			// note.
			gHelper.encodingFileName = mRawFile.getName().replace(Constants.RAW_FILE_EXTENTION, Constants.FILE_EXTENTION);
		}
		recorderActive = false;
		if (mRecorder != null) {
			// stop throws IllegalStateException if the recorder was never initialised or is
			// already stopped; that is ignored so finishing can go on.
			try {
				mRecorder.stop();
			} catch (IllegalStateException e) {
			}
		}
		// Cleared so the next startRecorder names a voice memo unless a call sets it again.
		Action.isCallRecording = false;
	}

	protected void startEncoding() {
		playHandler.post(new gHomeActivity$StartEncodingRunnable(this));
	}

	protected void confirmDiscard() {
		new AlertDialog.Builder(this).setMessage(R.string.home_discard_msg)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The discard goes through Action, which decides whether cancelRecording
						// runs.
						Action.process(instance, Event.CANCEL_RECORD_BUTTON);
					}
				})
				.setNegativeButton(R.string.cancel, new gHomeActivity$DiscardOrDeleteCancelDialogListener(this)).show();
	}

	protected void cancelRecording() {
		playHandler.post(new Runnable() {
			public void run() {
				// Same steps as StartEncodingRunnable, but with finishRecording(false), so the
				// capture is discarded.
				finishRecording(false);
				countUp = 0;
				hideForStateChange();
				InitHome();
			}
		});
	}

	// hh:mm:ss of a count in seconds
	protected String getDurationString(long seconds) {
		// For example, 3725 seconds gives 01:02:05; above 99 hours the hour field grows past two
		// digits.
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
	}

	public static void incrementRecordTime() {
		if (Action.state == State.RECORDER_RECORDING) {
			countUp++;
		}
	}

	public static void detectSilence() {
		// A local copy is taken because startRecorder may replace the field while this timer
		// thread reads it.
		short[] buffer = mBuffer;
		if (buffer == null) {
			return;
		}
		int peak = 0;
		for (short sample : buffer) {
			// The peak is the largest absolute sample; the int math handles -32768, so [-300, 120,
			// 50] gives 300.
			peak = Math.max(peak, Math.abs(sample));
		}
		// A peak below the threshold marks silence.
		gHelper.isSilence = peak < Constants.SILENCE_THRESHOLD;
	}

	/**
	 * Encodes one raw segment with the activity's encoder and appends its frames to the
	 * recording's MP3. 0 on success.
	 */
	public static int encodeSegment(String segmentPath, String mp3Path) {
		String segmentMp3 = segmentPath.replace(Constants.RAW_FILE_EXTENTION, Constants.FILE_EXTENTION);
		// The temporary mp3 sits next to the segment and is deleted afterwards whether encoding
		// and appending worked or not.
		int result = encodeFile(segmentPath, segmentMp3);
		try {
			if (result == 0) {
				Utilities.appendFile(new File(segmentMp3), new File(mp3Path));
			}
		} catch (IOException e) {
			// A failed append turns a successful encode into -1.
			result = -1;
		}
		new File(segmentMp3).delete();
		return result;
	}

	protected void queueVolumeEvent() {
		// Debounce: each press reschedules the event, so a burst of presses yields one event
		// VOLUME_EVENT_TIME_WINDOW after the last press.
		playHandler.removeCallbacks(startVolumeEvent);
		playHandler.postDelayed(startVolumeEvent, Constants.VOLUME_EVENT_TIME_WINDOW);
	}

	protected void fileReady(String path) {
		Action.process(this, Event.RAW_FILE_READY);
	}

	protected void startPendingEncode() {
		// The path is read now, when the call is made, not when the runnable runs later.
		playHandler.post(new gHomeActivity$ClearPendingStatesRunnable(this, mRawFile.getAbsolutePath(),
				mRawFile.getAbsolutePath(), Constants.PENDING_ENCODING, true));
	}

	protected void startPendingDelete() {
		playHandler.post(new gHomeActivity$ClearPendingStatesRunnable(this, mRawFile.getAbsolutePath(),
				mRawFile.getAbsolutePath(), Constants.PENDING_DELETE, false));
	}

	/********************************* Recordings list **********************************/

	protected void startList() {
		// State first, then the hide, focus and show runnables, which run in that order.
		Action.state = State.LIST_IDLE;
		playHandler.post(startHideForStateChange);
		playHandler.post(startListFocus);
		playHandler.post(startListActivity);
	}

	protected void startList_raw() {
		Action.state = State.LIST_RAW;
		playHandler.post(startHideForStateChange);
		playHandler.post(startListFocus);
		playHandler.post(startList_rawActivity);
	}

	protected void populateList() {
		// The kind of list is taken from the state at the time of the call.
		new gHomeActivity$doPopulateList().execute(Action.state == State.LIST_RAW ? "raw" : "mp3");
	}

	protected void populateList_mp3() {
		ArrayList<gListItem> items = new MP3Manager(searchText.getText().toString(), orderBy).getPlayList();
		// filesList is replaced only after sorting, so readers never see it unsorted.
		Collections.sort(items);
		filesList = items;
		playHandler.post(startPopulateList);
	}

	protected void populateList_raw() {
		playHandler.post(startPopulateList_raw);
	}

	private ArrayList<gListItem> currentList() {
		return Action.state == State.LIST_RAW ? filesList_raw : filesList;
	}

	protected int getNumSelected() {
		int count = 0;
		for (gListItem item : currentList()) {
			if (item.selected) {
				count++;
			}
		}
		return count;
	}

	protected void selectAll(boolean selected) {
		for (gListItem item : currentList()) {
			item.selected = selected;
		}
	}

	protected void updateSelectAllCheckbox() {
		// An empty list counts as not all selected; otherwise 0 == 0 would tick the box.
		selectAll = currentList().size() > 0 && getNumSelected() == currentList().size();
		select_all.setImageResource(selectAll ? R.drawable.ic_selected : R.drawable.ic_not_selected);
	}

	public void doSelectListRow(int position) {
		ArrayList<gListItem> items = currentList();
		// Positions outside the current list are ignored.
		if (position < 0 || position >= items.size()) {
			return;
		}
		items.get(position).selected = !items.get(position).selected;
		firstVisibleIndex = list.getFirstVisiblePosition();
		if (Action.state == State.LIST_RAW) {
			// Raw rows are rebuilt from disk on reload, so the selection is redrawn in place
			adapter.notifyDataSetChanged();
			boolean any = getNumSelected() > 0;
			// While any row is selected the header gives way to the context menu; rename shows
			// only with exactly one selected.
			list_header.setVisibility(any ? View.INVISIBLE : View.VISIBLE);
			list_context_menu.setVisibility(any ? View.VISIBLE : View.INVISIBLE);
			rename.setVisibility(getNumSelected() == 1 ? View.VISIBLE : View.INVISIBLE);
		} else {
			// The mp3 list is rebuilt, so the flipped flag is redrawn by a full reload.
			populateList();
		}
	}

	// The lock action shows Unlock when every selected recording is locked
	protected void setLockRecordingMode() {
		boolean allLocked = true;
		for (gListItem item : currentList()) {
			// A row is locked when Image_Url is "locked"; with nothing selected allLocked stays
			// true and the action reads Unlock.
			if (item.selected && !"locked".equals(item.Image_Url)) {
				allLocked = false;
			}
		}
		lock_files.setText(allLocked ? R.string.home_unlock : R.string.home_lock);
	}

	protected void refreshSearchIcon() {
		// Shows the clear icon while a filter is set, matching the two actions of the search
		// listener.
		search.setImageResource(searchText.getText().length() > 0 ? R.drawable.ic_search_clear : R.drawable.ic_search);
	}

	protected void refreshSortIcon() {
		// Any key other than Alpha or Size gets the date label.
		sort.setText(orderBy == OrderBy.Alpha ? R.string.home_sort_name
				: orderBy == OrderBy.Size ? R.string.home_sort_size : R.string.home_sort_date);
		asc_des.setImageResource(isDescending ? R.drawable.ic_sort_desc : R.drawable.ic_sort_asc);
	}

	protected void searchString() {
		EditText input = new EditText(this);
		new AlertDialog.Builder(this).setTitle(R.string.home_search_title).setView(input)
				.setPositiveButton(R.string.ok, new gHomeActivity$SearchDialogListener(this, input))
				.setNegativeButton(R.string.cancel, new gHomeActivity$SearchCancelDialogListener(this)).show();
	}

	protected void renameFile() {
		// Only the first selected row is renamed.
		gListItem record = null;
		for (gListItem item : currentList()) {
			if (item.selected) {
				record = item;
				break;
			}
		}
		if (record == null) {
			return;
		}
		EditText input = new EditText(this);
		// The name is shown without its extension, since the listeners append ".raw" or ".mp3".
		input.setText(Utilities.fileNameWithoutExtension(record.Title));
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.home_rename).setView(input);
		// The raw and mp3 listeners differ: only the mp3 one updates the data source and the row
		// cache.
		if (Action.state == State.LIST_RAW) {
			builder.setPositiveButton(R.string.ok, new gHomeActivity$RenameRawDialogListener(this, record, input))
					.setNegativeButton(R.string.cancel, new gHomeActivity$RenameRawCancelDialogListener(this));
		} else {
			builder.setPositiveButton(R.string.ok, new gHomeActivity$RenameMp3DialogListener(this, record, input))
					.setNegativeButton(R.string.cancel, new gHomeActivity$RenameMp3CancelDialogListener(this));
		}
		builder.show();
	}

	// The cached row of a renamed recording is dropped, so the list reads it again
	protected void UpdateRecording(String oldName, String newName) {
		// Both names are removed, so a stale entry under the new name is dropped too.
		filesMap.remove(oldName);
		filesMap.remove(newName);
	}

	protected void deleteSelectedFiles() {
		new AlertDialog.Builder(this).setMessage(R.string.home_delete_msg)
				.setPositiveButton(R.string.ok, new gHomeActivity$DeleteSelectedDialogListener(this, currentList()))
				.setNegativeButton(R.string.cancel, new gHomeActivity$DiscardOrDeleteCancelDialogListener(this)).show();
	}

	public static void createShareIntent() {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		// Only filesList is read, so rows selected in the raw list are not shared.
		for (gListItem item : filesList) {
			if (item.selected) {
				uris.add(Uri.fromFile(new File(item.Path)));
			}
		}
		// With nothing selected no chooser opens.
		if (uris.size() == 0) {
			return;
		}
		Intent share;
		// One file uses ACTION_SEND with a single stream; more use ACTION_SEND_MULTIPLE with a
		// list of streams.
		if (uris.size() == 1) {
			share = new Intent(Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_STREAM, uris.get(0));
		} else {
			share = new Intent(Intent.ACTION_SEND_MULTIPLE);
			share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		}
		share.setType("audio/mpeg");
		instance.startActivity(Intent.createChooser(share, instance.getString(R.string.home_share_title)));
	}

	protected void confirmUploadSelectedFiles() {
		new AlertDialog.Builder(this).setMessage(R.string.home_upload_msg)
				.setPositiveButton(R.string.ok, new gHomeActivity$UploadDialogListener(this))
				.setNegativeButton(R.string.cancel, new gHomeActivity$UploadCancelDialogListener(this)).show();
	}

	protected void uploadToGoogleDrive() {
		// Marks the upload in Action before the Drive activity starts; the account comes from
		// prefs, empty by default.
		Action.isUploading = true;
		Intent intent = new Intent(this, SaveToDriveActivity.class);
		intent.putExtra(Constants.ENCODE_DONE_FILE, "");
		intent.putExtra(Constants.ON_DEMAND_UPLOAD, Constants.ON_DEMAND_UPLOAD);
		intent.putExtra(Constants.GOOGLE_DRIVE_ACCOUNT, prefs.getString("googleAccount", ""));
		startActivity(intent);
	}

	protected void compressSelectedFile() {
		// Compression goes through Action, so the state machine decides whether onDemandEncode
		// runs.
		Action.process(this, Event.COMPRESS_RAW);
	}

	protected void onDemandEncode() {
		// Needs mRawFile_onDemand set by the raw-list click; the name is set before posting so the
		// uri player shows it.
		gHelper.encodingFileName = mRawFile_onDemand.getName().replace(Constants.RAW_FILE_EXTENTION, Constants.FILE_EXTENTION);
		playHandler.post(new gHomeActivity$OnDemandEncodeRunnable(this));
	}

	/********************************* Player *******************************************/

	protected void startPlayer() {
		playHandler.post(startHideForStateChange);
		playHandler.post(startPlayerFocus);
		playHandler.post(startPlayerActivity);
	}

	protected void showPlayer() {
		// Unlike the uri player, this view shows next and previous.
		header_title.setVisibility(View.VISIBLE);
		player_tab_focus.setBackgroundResource(R.drawable.tab_focus);
		player_focus.setVisibility(View.VISIBLE);
		main_form_player.setVisibility(View.VISIBLE);
		btnNext.setVisibility(View.VISIBLE);
		btnPrevious.setVisibility(View.VISIBLE);
	}

	protected void startListPlayer() {
		if (filesList.size() == 0) {
			note1.setText(R.string.no_recordings_to_play);
			return;
		}
		// For example, index 7 with 5 rows becomes 4.
		currentFileIndex = Math.min(currentFileIndex, filesList.size() - 1);
		playSong(currentFileIndex);
	}

	protected void playSong(int index) {
		// The index must lie within filesList; this lookup happens before the try in
		// playSong(String).
		playSong(filesList.get(index).Path);
	}

	protected void playSong(String path) {
		try {
			// One player is created and kept; its completion listener marks the state paused and
			// resets the play icon.
			if (mp == null) {
				mp = new MediaPlayer();
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer player) {
						Action.state = State.PLAYER_PAUSED;
						btnPlay.setImageResource(R.drawable.ic_play);
					}
				});
			}
			// reset returns the player to idle, so setDataSource can be called again for a new
			// file.
			mp.reset();
			// A "://" in the path marks a URI, which needs the context overload; a plain path goes
			// to the file overload.
			if (path.contains("://")) {
				mp.setDataSource(this, Uri.parse(path));
			} else {
				mp.setDataSource(path);
			}
			// prepare blocks until the source is ready, on the calling thread.
			mp.prepare();
			mp.start();
			Action.state = State.PLAYER_PLAYING;
			// The title is the last path segment: "/rec/a.mp3" gives "a.mp3".
			songTitleLabel.setText(getString(R.string.home_playing) + Uri.parse(path).getLastPathSegment());
			btnPlay.setImageResource(R.drawable.ic_pause);
			songProgressBar.setProgress(0);
			// Progress is a percentage, so the bar runs from 0 to 100.
			songProgressBar.setMax(100);
			// Removed first so only one update loop runs.
			playHandler.removeCallbacks(mUpdateTimeTask);
			playHandler.postDelayed(mUpdateTimeTask, 100);
		} catch (Exception e) {
			// Any failure only shows the play-failed message; the state is not changed.
			playHandler.post(new gHomeActivity$showToastRunnalbe(this, R.string.home_play_failed));
		}
	}

	protected void player_pause() {
		if (mp != null && mp.isPlaying()) {
			mp.pause();
		}
		// The state and icon change even when nothing was playing.
		Action.state = State.PLAYER_PAUSED;
		btnPlay.setImageResource(R.drawable.ic_play);
	}

	protected void undoPausePlay() {
		if (mp == null) {
			// With no player yet, resuming starts playback from the list.
			startListPlayer();
			return;
		}
		mp.start();
		Action.state = State.PLAYER_PLAYING;
		btnPlay.setImageResource(R.drawable.ic_pause);
		playHandler.postDelayed(mUpdateTimeTask, 100);
	}

	protected void resetPlayInfo() {
		// The update loop is removed before the release, so it cannot read the released player.
		playHandler.removeCallbacks(mUpdateTimeTask);
		if (mp != null) {
			mp.release();
			mp = null;
		}
		songTitleLabel.setText("");
		songCurrentDurationLabel.setText("");
		songTotalDurationLabel.setText("");
		songProgressBar.setProgress(0);
		btnPlay.setImageResource(R.drawable.ic_play);
	}

	protected void startUriPlayer() {
		playHandler.post(new gHomeActivity$StartUriPlayerRunnable(this));
	}

	protected Uri getFileUri() {
		// Needs Action.uriIntent set by handlePlayUri; resetUriIntent clears it.
		return Action.uriIntent.getData();
	}

	protected void resetUriIntent() {
		Action.uriIntent = null;
	}

	/********************************* Numbers to record ********************************/

	public static void loadPhoneNumbers() {
		// A new map is filled and then assigned, so readers see either the old or the new full
		// map.
		Map<String, String> numbers = new HashMap<String, String>();
		for (String number : datasource.getPhoneNumbers()) {
			numbers.put(number, number);
		}
		alwaysRecord = numbers;
	}

	// Back from the custom list: the numbers are read again, reopening the data source if needed
	public static void loadPickedPhoneNumbers() {
		playHandler.post(new gHomeActivity$LoadPickedPhoneNumbersRunnable());
	}

	/********************************* Ads **********************************************/

	public void launchAdRequest() {
		// A non-Pro user with ads blocked is offered the upgrade.
		if (!isPro && Utilities.isAdBlocked()) {
			queryInAppItems();
		}
		if (!isPro) {
			// First ad after 5 s, then one every 30 s
			if (adTimer == null) {
				adTimer = new Timer();
				adTimer.schedule(new gHomeActivity$NewAdTask(this), 5000, 30000);
			}
		} else {
			// For Pro the timer stops and the top ad is hidden.
			stopAd();
			playHandler.post(new gHomeActivity$HideTopAdRunnable());
		}
	}

	protected void timeToGetNewAd() {
		// Posting moves the ad request onto the main thread.
		playHandler.post(initAdRequestRunnable);
	}

	// The Amazon layout asks first; AdMob is asked too and $AdMobAdListener swaps it in once loaded
	protected void sendAmazonAdRequest(Location loc) {
		ad_view.loadAd();
		adView.loadAd(new AdRequest.Builder().build());
	}

	public static void stopAd() {
		// Both steps check for null, so this can be called repeatedly or before any ad was
		// started.
		if (adTimer != null) {
			adTimer.cancel();
			adTimer = null;
		}
		if (adView != null) {
			adView.pause();
		}
	}

	// 90 dp on screens that fit a 728 dp leaderboard, else 50 dp
	protected int detectBannerSize() {
		int leaderboard = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 728, getResources().getDisplayMetrics());
		// At density 2.0 a 728 dp leaderboard is 1456 px; a 1440 px wide screen gets 50 dp, which
		// is 100 px.
		int height = getResources().getDisplayMetrics().widthPixels >= leaderboard ? 90 : 50;
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
	}

	/********************************* Pro: store, lock, backup *************************/

	protected String getSKU() {
		return "pro_version";
	}

	protected String getDeveloperPayload() {
		// The package name, a dot and the SKU.
		return getPackageName() + "." + getSKU();
	}

	protected boolean verifyDeveloperPayload(Purchase purchase) {
		// A purchase counts only if its payload matches exactly.
		return getDeveloperPayload().equals(purchase.getDeveloperPayload());
	}

	protected void fixGoogleBug() {
		if (mHelper != null) {
			// flagEndAsync clears the helper's in-progress flag, so a new async call is not
			// refused.
			mHelper.flagEndAsync();
		}
	}

	// Offers the upgrade once the store has answered with its price (inAppPro)
	public void queryInAppItems() {
		// Set before the query, so the price it returns opens the offer.
		showOffer = true;
		fixGoogleBug();
		mHelper.queryInventoryAsync(mGotInventoryListener);
	}

	protected void inAppPro(String price) {
		proPrice = price;
		// Without a pending offer the price is only stored.
		if (!showOffer) {
			return;
		}
		showOffer = false;
		new AlertDialog.Builder(this).setTitle(R.string.pro).setMessage(getString(R.string.home_pro_offer) + price)
				.setPositiveButton(R.string.home_pro_buy, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						fixGoogleBug();
						// The purchase result arrives through mPurchaseFinishedListener.
						mHelper.launchPurchaseFlow(instance, getSKU(), 10001, mPurchaseFinishedListener, getDeveloperPayload());
					}
				})
				.setNegativeButton(R.string.cancel, new gHomeActivity$CancelDialogListener(this)).show();
	}

	/**
	 * Runs pendingAction once the password is right; Pro only. With no password set, setPwd asks
	 * for one first.
	 */
	public void initLock() {
		if (!isPro) {
			// Non-Pro users are offered the upgrade; pendingAction stays set.
			queryInAppItems();
			return;
		}
		if (is_authenticated_user) {
			doPendingAction();
			return;
		}
		final String password = prefs.getString(Constants.LOCK_PASSWORD, "");
		// With no password stored, setPwd asks for one and calls initLock again once it is saved.
		if (password.length() == 0) {
			setPwd();
			return;
		}
		final EditText input = new EditText(this);
		// The input is masked as a password field.
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(this).setTitle(R.string.home_pwd_enter).setView(input)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// A wrong password only shows a message; pendingAction is kept.
						if (password.equals(input.getText().toString())) {
							is_authenticated_user = true;
							doPendingAction();
						} else {
							showToast(R.string.home_pwd_wrong);
						}
					}
				})
				.setNegativeButton(R.string.cancel, new gHomeActivity$CancelDialogListener(this)).show();
	}

	protected void doPendingAction() {
		String action = pendingAction;
		// Cleared before running, so each action runs once and may safely queue another.
		pendingAction = "";
		if (action.equals("populateList")) {
			locked_list.setImageResource(R.drawable.ic_lock_open);
			populateList();
		} else if (action.equals("lock_files")) {
			lockSelectedFiles();
		} else if (action.equals("backup")) {
			new gBackupManager(this).Backup();
		} else if (action.equals("restore")) {
			new gBackupManager(this).Restore();
		}
	}

	// Open recordings move into the private folder, locked ones back out
	protected void lockSelectedFiles() {
		String openFolder = externalStorageRoot + "/" + Constants.STORAGE_FOLDER + "/";
		String lockedFolder = storageRoot + "/" + Constants.STORAGE_FOLDER + "/";
		for (gListItem item : filesList) {
			if (item.selected) {
				File file = new File(item.Path);
				// A locked row moves to the open folder and any other row to the private one: a
				// locked "a.mp3" goes to externalStorageRoot/STORAGE_FOLDER/a.mp3.
				String target = ("locked".equals(item.Image_Url) ? openFolder : lockedFolder) + file.getName();
				// The private folder may be on another file system, where only a copy moves it
				try {
					if (!file.renameTo(new File(target))) {
						Utilities.copyFile(file, new File(target));
						// The original is deleted only after the copy returns without throwing.
						file.delete();
					}
					// The cached row is dropped so the reload reads the file at its new place.
					filesMap.remove(file.getName());
				} catch (IOException e) {
					// A failed move shows the error text, and the loop goes on with the next row.
					showToast(e.getMessage());
				}
			}
		}
		// The list is redrawn once after all selected rows are handled.
		populateList();
	}

	public static void setPwd() {
		// The dialog stacks the password field above a spinner of account names.
		LinearLayout layout = new LinearLayout(instance);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText input = new EditText(instance);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(input);
		// The recovery e-mail is picked from the device's accounts
		ArrayList<String> emails = new ArrayList<String>();
		for (Account account : AccountManager.get(instance).getAccounts()) {
			emails.add(account.name);
		}
		Spinner spinner = new Spinner(instance);
		spinner.setAdapter(new ArrayAdapter<String>(instance, android.R.layout.simple_spinner_item, emails));
		spinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());
		layout.addView(spinner);
		new AlertDialog.Builder(instance).setTitle(R.string.home_pwd_new).setView(layout)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String password = input.getText().toString();
						// An empty password is refused with a message; the dialog still closes.
						if (password.length() == 0) {
							showToast(R.string.home_pwd_empty);
							return;
						}
						// Saves the password, turns the lock on and stores payload as the recovery
						// e-mail; commit writes synchronously.
						prefs.edit().putString(Constants.LOCK_PASSWORD, password)
								.putBoolean(Constants.ENABLE_PASSWORD_LOCK, true)
								.putString(Constants.PASSWORD_RECOVERY_EMAIL, payload).commit();
						showToast(R.string.home_pwd_set);
						// An action that waited for a password now asks for it
						if (instance.pendingAction.length() > 0) {
							instance.initLock();
						}
					}
				})
				.setNegativeButton(R.string.cancel, new gHomeActivity$CancelDialogListener(instance)).show();
	}
}
