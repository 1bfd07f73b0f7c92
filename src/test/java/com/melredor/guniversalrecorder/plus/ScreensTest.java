/*
 * Robolectric tests of the app's launch and its screens: the splash and licence dialog, the home
 * screen's status notes, the fly-down menu, the first-run guide, and the FAQ, settings, tuner and
 * thanks entries, plus the back and home keys. Robolectric records started activities and services
 * without running them, so each test reads the started intent from a shadow and builds the next
 * screen from it. Delays are passed by advancing the main looper's clock with idle or idleFor.
 * State held in static fields of gHomeActivity, gHelper and Action is shared across screens. Each
 * test starts with AppTestSupport.reset(), and tearDown stops the ad and removes the tuner test's
 * microphone source.
 */
package com.melredor.guniversalrecorder.plus;

import static com.melredor.guniversalrecorder.plus.AppTestSupport.idle;
import static com.melredor.guniversalrecorder.plus.AppTestSupport.startHome;
import static com.melredor.guniversalrecorder.plus.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melredor.guniversalrecorder.plus.guide.CirclesStyledLayout;
import com.melredor.guniversalrecorder.plus.view.viewgroup.FlyDownContainer;
import com.melredor.guniversalrecorder.plus.view.viewgroup.FlyDownState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The launch, the home screen, the guide, the menu and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void setUp() {
		// Called before every test so that no earlier test's shared state leaks in.
		AppTestSupport.reset();
	}

	@After
	public void tearDown() {
		// Stops the ad the home screen may have started, and clears the fake audio source so a
		// later test reads no fixed level.
		gHomeActivity.stopAd();
		ShadowAudioRecord.clearSource();
	}

	private static void idleFor(long ms) {
		// Moves the paused main looper's clock forward by ms, running every task that falls due in
		// that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The next activity that from started; it must be target. */
	private static Intent started(Activity from, Class<?> target) {
		// Takes the next start request from the activity's queue, so each call consumes one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(target.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void launchGoesFromSplashThroughLicenceToHomeAndLaterRunsSkipTheLicence() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
		// The licence title is the app name followed by " v1.0".
		assertEquals(app.getString(R.string.app_name) + " v1.0", shadowOf(eula).getTitle().toString());
		String text = shadowOf(eula).getMessage().toString();
		assertTrue(text.startsWith(app.getString(R.string.sms_recorder)) && text.endsWith(app.getString(R.string.sms_disclaimer)));
		eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The acceptance is stored by the dialog's handler, which runs on the main looper.
		idle();
		assertTrue(eulaAccepted());
		// A second later the splash opens the home screen and closes
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000);
		Intent next = started(splash, gHomeActivity.class);
		assertTrue(splash.isFinishing());

		gHomeActivity home = Robolectric.buildActivity(gHomeActivity.class, next).setup().get();
		idle();
		// Starting the home screen also starts the gHelper service.
		assertEquals(gHelper.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(View.VISIBLE, home.findViewById(R.id.main_form_home).getVisibility());
		assertEquals(app.getString(R.string.ready), gHomeActivity.status_msg.getText().toString());
		// One minute of recording per free MB; the storage alert only below 60 MB
		long freeMb = android.os.Environment.getExternalStorageDirectory().getUsableSpace() / 1048576L;
		String[] left = gHomeActivity.note1.getText().toString().split(" ");
		assertTrue(gHomeActivity.note1.getText().toString().startsWith(app.getString(R.string.time_left_prefix)));
		// The fourth- and second-last words are read as hours and minutes. For example, 2000 free
		// MB gives 33 and 20, and 33 * 60 + 20 = 2000. The 1024 tolerance allows free space to
		// change between the two readings.
		assertEquals(freeMb, Long.parseLong(left[left.length - 4]) * 60 + Long.parseLong(left[left.length - 2]), 1024);
		// The low-storage note appears only below 60 MB. Otherwise the second note is empty.
		assertEquals(freeMb < 60 ? app.getString(R.string.home_storage_low) : "", gHomeActivity.note2.getText().toString());

		// A later run skips the licence
		ShadowDialog.reset();
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNull(ShadowDialog.getLatestDialog());
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null, 10000);
		started(again, gHomeActivity.class);
	}

	private static boolean eulaAccepted() {
		Application app = RuntimeEnvironment.getApplication();
		// Acceptance is a default-preference flag keyed by "eula_" plus the package name.
		return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("eula_" + app.getPackageName(), false);
	}

	@Test
	public void declinedLicenceClosesTheApp() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button declines the licence.
		eula.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(splash.isFinishing());
		assertFalse(eulaAccepted());
		// Two seconds is past the splash's delay, so no home start means none was ever scheduled.
		idleFor(2000);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	private static void pressMenuButton(gHomeActivity home, FlyDownState expected) {
		home.findViewById(R.id.menu_button).performClick();
		// One second lets the menu's open or close animation finish before its state is checked.
		idleFor(1000);
		assertEquals(expected, ((FlyDownContainer) home.findViewById(R.id.root)).state);
	}

	private static List<String> menuTitles(gHomeActivity home) {
		ListView menu = (ListView) home.findViewById(R.id.menu_list);
		List<String> titles = new ArrayList<String>();
		// Counts only the rows the ListView has laid out as children.
		for (int i = 0; i < menu.getChildCount(); i++) {
			titles.add(((TextView) menu.getChildAt(i).findViewById(R.id.labelEditorRow)).getText().toString());
		}
		return titles;
	}

	/** Opens the menu with its button and taps the row titled titleId; the menu closes again. */
	static void runMenuEntry(gHomeActivity home, int titleId) {
		pressMenuButton(home, FlyDownState.OPEN);
		// indexOf gives -1 when no row has that title, which fails the assertion below.
		int row = menuTitles(home).indexOf(home.getString(titleId));
		assertTrue("no menu entry " + home.getString(titleId), row >= 0);
		((ListView) home.findViewById(R.id.menu_list)).getChildAt(row).findViewById(R.id.layoutEditorRow).performClick();
		idleFor(1000);
		assertEquals(FlyDownState.CLOSED, ((FlyDownContainer) home.findViewById(R.id.root)).state);
	}

	@Test
	public void menuButtonOpensAndClosesTheMenuWithItsEntries() {
		gHomeActivity home = startHome();
		// The root container's first child is the menu view. It stays GONE while the menu is
		// closed.
		View menuView = ((ViewGroup) home.findViewById(R.id.root)).getChildAt(0);
		assertEquals(View.GONE, menuView.getVisibility());
		pressMenuButton(home, FlyDownState.OPEN);
		assertEquals(View.VISIBLE, menuView.getVisibility());
		List<String> expected = new ArrayList<String>();
		// The ten entries, in the order the menu must show them.
		for (int id : new int[] {R.string.faq, R.string.preferences, R.string.tuner, R.string.raw, R.string.custom_lists,
				R.string.pro, R.string.set_pwd_pro, R.string.backup_pro, R.string.restore_pro, R.string.thanks}) {
			expected.add(home.getString(id));
		}
		assertEquals(expected, menuTitles(home));
		pressMenuButton(home, FlyDownState.CLOSED);
		assertEquals(View.GONE, menuView.getVisibility());

		// The entries without a screen test of their own
		runMenuEntry(home, R.string.custom_lists);
		started(home, gContactPickerActivity.class);
		runMenuEntry(home, R.string.raw);
		// The raw entry opens no screen. It switches home to the raw-file list.
		assertEquals(State.LIST_RAW, Action.state);
		assertEquals(View.VISIBLE, home.findViewById(R.id.main_form_list_converter).getVisibility());
	}

	@Test
	public void guideShowsItsPagesOnceAndClosesByButtonOrTapOutside() {
		gHomeActivity home = startHome();
		// Passes the delay after which a first home start opens the guide.
		idleFor(1100);
		Intent guideIntent = started(home, CirclesStyledLayout.class);

		CirclesStyledLayout guide = Robolectric.buildActivity(CirclesStyledLayout.class, guideIntent).setup().get();
		idle();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		// The guide has five pages. Page 0 describes phone calls, and the last page ends with the
		// tap-to-close hint.
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(home.getString(R.string.phonecalls_desc), shownText(pager));
		// A swipe to the left turns to the next page, one to the right back
		for (int page = 1; page < 5; page++) {
			// A negative dx moves the finger left, turning the page forward. Four swipes go from
			// page 0 to page 4.
			swipe(guide, pager, -150);
			assertEquals(page, pager.getCurrentItem());
		}
		assertEquals(home.getString(R.string.app_name) + ".\n" + home.getString(R.string.tap_to_close), shownText(pager));
		// One swipe right goes from page 4 back to page 3.
		swipe(guide, pager, 150);
		assertEquals(3, pager.getCurrentItem());
		assertFalse(guide.isFinishing());
		guide.findViewById(R.id.close_button).performClick();
		assertTrue(guide.isFinishing());

		// A second guide from the same intent, to test closing by touch.
		CirclesStyledLayout tapped = Robolectric.buildActivity(CirclesStyledLayout.class, guideIntent).setup().get();
		idle();
		long now = SystemClock.uptimeMillis();
		// A touch down at (1, 1), near the top-left corner, is enough to finish the guide.
		tapped.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(tapped.isFinishing());

		// The next start of the home screen shows no guide
		home.finish();
		// The earlier guide run marks it as shown, so this start schedules none.
		gHomeActivity next = startHome();
		idleFor(2000);
		assertNull(shadowOf(next).getNextStartedActivity());
	}

	/** A horizontal swipe across the middle of the view, sent through the activity's window. */
	private static void swipe(Activity activity, View view, float dx) {
		int[] at = new int[2];
		// Window coordinates, because the events go through the activity's window and not straight
		// to the view.
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Five moves, 10 ms apart, each adding dx / 5. For dx = -150, that is 30 px left per step.
		for (int step = 1; step <= 5; step++) {
			activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * step, MotionEvent.ACTION_MOVE, x + dx * step / 5, y, 0));
		}
		// The finger lifts at the full distance, 60 ms after the down event.
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x + dx, y, 0));
		idle();
	}

	private static String shownText(ViewGroup pager) {
		// Reads the text of the first child of the pager's first child view.
		return ((TextView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0)).getText().toString();
	}

	@Test
	public void faqEntryShowsTheHelpPage() throws Exception {
		gHomeActivity home = startHome();
		runMenuEntry(home, R.string.faq);
		FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, started(home, FaqActivity.class)).setup().get();
		WebView web = (WebView) faq.findViewById(R.id.aboutfaq);
		// The FAQ is the bundled about.html asset, loaded into the WebView.
		assertEquals("file:///android_asset/about.html", shadowOf(web).getLastLoadedUrl());
		try (InputStream page = faq.getAssets().open("about.html")) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("how to use"));
		}
	}

	@Test
	public void settingsEntryShowsThePreferencesAndACallSettingChangeRestartsTheService() {
		gHomeActivity home = startHome();
		Application app = RuntimeEnvironment.getApplication();
		// Clears the services started by home, so only starts caused by a settings change are seen
		// below.
		shadowOf(app).clearStartedServices();
		runMenuEntry(home, R.string.preferences);
		AppPreferences settings = Robolectric.buildActivity(AppPreferences.class, started(home, AppPreferences.class)).setup().get();
		idle();
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		ListPreference calls = (ListPreference) fragment.findPreference("call_recorder_Values");
		ListPreference voice = (ListPreference) fragment.findPreference("voice_call_recorder_Values");
		// The call setting offers four values and defaults to "2". The voice-call setting offers
		// three.
		assertEquals("[1, 2, 3, 4] 4 2", Arrays.toString(calls.getEntryValues()) + " " + calls.getEntries().length + " " + calls.getValue());
		assertEquals("[1, 2, 3] 3", Arrays.toString(voice.getEntryValues()) + " " + voice.getEntries().length);
		CheckBoxPreference volume = (CheckBoxPreference) fragment.findPreference("volumeBtnStart");
		assertTrue(volume.isChecked());
		assertFalse(((CheckBoxPreference) fragment.findPreference("syncWithGoogleDrive")).isChecked());

		// Another setting leaves the service alone; a new call setting starts it again
		volume.setChecked(false);
		// Turning off the volume-button option restarts no service.
		assertNull(shadowOf(app).getNextStartedService());
		calls.setValue("3");
		// Changing the call-recorder value starts gHelper again.
		assertEquals(gHelper.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void tunerEntrySetsTheGainAndShowsBothLevels() throws Exception {
		gHomeActivity home = startHome();
		runMenuEntry(home, R.string.tuner);
		Intent intent = started(home, TunerActivity.class);
		// The microphone hears a steady level of 1000
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				// Every sample reads 1000, and the 5 ms sleep paces the reads like a real device.
				Arrays.fill(data, offset, offset + size, (short) 1000);
				SystemClock.sleep(5);
				return size;
			}
		});
		ActivityController<TunerActivity> controller = Robolectric.buildActivity(TunerActivity.class, intent).setup();
		TunerActivity tuner = controller.get();
		SeekBar seek = (SeekBar) tuner.findViewById(R.id.tuner_gain_seek);
		// Setting the seek bar to progress 10 stores a gain of 1.5.
		seek.setProgress(10);
		assertEquals(1.5f, gHomeActivity.prefs.getFloat("gain", 0), 0.001f);
		assertEquals(tuner.getString(R.string.tuner_gain, 1.5f), ((TextView) tuner.findViewById(R.id.tuner_gain_text)).getText().toString());
		ProgressBar in = (ProgressBar) tuner.findViewById(R.id.tuner_input_level);
		ProgressBar out = (ProgressBar) tuner.findViewById(R.id.tuner_output_level);
		// Output is the input times the gain: 1000 * 1.5 = 1500.
		waitFor(() -> in.getProgress() == 1000 && out.getProgress() == 1500, 10000);
		// Tearing the tuner down ends its reading before the home screen records.
		controller.pause().stop().destroy();

		// A recording reads the gain from the settings when it starts
		home.gain = 1.0f;
		home.findViewById(R.id.record_button).performClick();
		idle();
		assertEquals(State.RECORDER_RECORDING, Action.state);
		assertEquals(1.5f, home.gain, 0.001f);
		gHelper.lastUserEvent = 0;
		Action.process(home, Event.CANCEL_RECORD_BUTTON);
		// Waits until home is idle and the recorder has stopped, so the next test does not start
		// with a recording running.
		waitFor(() -> Action.state == State.HOME_IDLE && !gHomeActivity.recorderActive, 10000);
	}

	@Test
	public void thanksEntryThanksTheUserAndOffersTheStorePage() {
		gHomeActivity home = startHome();
		runMenuEntry(home, R.string.thanks);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.home_thanks_msg), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " market://details?id=" + home.getPackageName(), store.getAction() + " " + store.getDataString());
	}

	@Test
	public void backAsksBeforeLeavingAndHomeMovesTheAppBack() {
		gHomeActivity home = startHome();
		home.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
		idle();
		// The home key marks the app as minimized but does not finish the activity.
		assertTrue(gHelper.IsMinimized && !home.isFinishing());

		home.onBackPressed();
		idle();
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.home_exit_msg), shadowOf(exit).getMessage().toString());
		// The negative button keeps the app open.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(exit.isShowing() || home.isFinishing());
		home.onBackPressed();
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(home.isFinishing());
		assertEquals(State.NOTIFICATION_IDLE, Action.state);
		// Leaving puts the state machine in NOTIFICATION_IDLE and clears the static helper
		// reference.
		assertNull(gHomeActivity.mHelper);
	}
}
