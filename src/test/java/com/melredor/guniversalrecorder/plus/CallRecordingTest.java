/*
 * Drives the app through call scenarios by acting as the platform. dial sends the outgoing-call
 * broadcast, and callState sets the shadow TelephonyManager's state and then broadcasts
 * PHONE_STATE. Each test then checks Action.state, the raw and MP3 files, and the started
 * activities and services. waitForMp3 connects a recording to its result: it derives the MP3 path
 * from gHomeActivity.mRawFile and waits until the state is back to HOME_IDLE and encoding has
 * finished. A local contacts provider supplies one contact, so the "numbers that are not contacts"
 * setting has a real contact to exclude.
 */
package com.melredor.guniversalrecorder.plus;

import static com.melredor.guniversalrecorder.plus.AppTestSupport.idle;
import static com.melredor.guniversalrecorder.plus.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;

/** Call recording, calls during a voice memo, and the background service. */
@RunWith(RobolectricTestRunner.class)
public class CallRecordingTest {

	private Application app;
	private TelephonyManager phone;

	@Before
	public void setUp() {
		AppTestSupport.reset();
		app = RuntimeEnvironment.getApplication();
		phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A non-zero tone, so calls are recorded with audible input.
		AppTestSupport.pacedMicrophone(8000);
		// Every MediaPlayer source reports 1000 ms, so playback never needs real audio decoding.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Registered under the contacts authority, so the app's contact queries reach the Contacts
		// class below.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	@Test
	public void callFromIdleIsRecordedIntoAnMp3InTheList() throws Exception {
		gHomeActivity home = AppTestSupport.startHome();
		dial("5550100");
		// Off-hook after a dialled number starts recording at once, with no ringing first.
		callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		assertEquals(State.RECORDER_RECORDING, Action.state);
		// Lets countUp reach 3 before hanging up, so the MP3 is long enough for the 1.5 s lower
		// bound checked below.
		waitFor(() -> gHomeActivity.countUp >= 3, 30000);
		callState(TelephonyManager.CALL_STATE_IDLE, null);
		File mp3 = waitForMp3();

		// The name is Call_, the dialled number, then the date and time with dashes, e.g.
		// Call_5550100_2024-01-31_13-05-09.mp3.
		assertTrue(mp3.getName(), mp3.getName().matches("Call_5550100_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.mp3"));
		double seconds = AppTestSupport.mp3Seconds(mp3);
		assertTrue("seconds " + seconds, seconds > 1.5 && seconds < 30);
		home.findViewById(R.id.list_tab_focus).performClick();
		// The list tab reloads the files in the background, so the new MP3 appears only after a
		// wait.
		waitFor(() -> gHomeActivity.filesList.stream().anyMatch(item -> item.Title.equals(mp3.getName())), 30000);
	}

	@Test
	public void callRecorderSettingAndNumberMatchingDecideWhichCallsAreRecorded() throws Exception {
		AppTestSupport.startHome();
		setPref("call_recorder_Values", "1");
		// Setting 1 records no calls.
		assertFalse(incomingCallRecorded("6505550100"));

		// 3: the custom list, matched whatever the format
		setPref("call_recorder_Values", "3");
		// Stored with a country code and punctuation; the call below arrives as bare digits and
		// still matches.
		gHomeActivity.datasource.addPhoneNumber("+1 650-555-0100");
		// Reloads the picked numbers so the row just added takes effect.
		gHomeActivity.loadPickedPhoneNumbers();
		idle();
		assertTrue(incomingCallRecorded("6505550100"));
		// A number absent from the list is not recorded.
		assertFalse(incomingCallRecorded("6505550199"));

		// 4: numbers that are not contacts; choosing it starts the service, which loads the contacts
		setPref("call_recorder_Values", "4");
		// The service is started by hand here with start id 1.
		Robolectric.buildService(gHelper.class).create().startCommand(0, 1);
		idle();
		// 0199 is not a contact, so it is recorded; 0111 is Ann's number from the provider, so it
		// is not.
		assertTrue(incomingCallRecorded("6505550199"));
		assertFalse(incomingCallRecorded("6505550111"));
	}

	@Test
	public void callDuringVoiceMemoPausesOrKeepsRecordingBySetting() throws Exception {
		gHomeActivity home = AppTestSupport.startHome();
		home.findViewById(R.id.record_button).performClick();
		idle();
		assertEquals(State.RECORDER_RECORDING, Action.state);
		// Kept so the checks below can show the memo went on in the same raw file.
		File memo = gHomeActivity.mRawFile;

		// 1, the default: paused while the phone rings or is off-hook, resumed after the call
		callState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		assertEquals(State.RECORDER_PAUSED, Action.state);
		callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		assertEquals(State.RECORDER_PAUSED, Action.state);
		callState(TelephonyManager.CALL_STATE_IDLE, null);
		assertEquals(State.RECORDER_RECORDING, Action.state);

		// 3 keeps recording; 2 also asks the platform to end the call, which this SDK cannot
		for (String setting : new String[] {"3", "2"}) {
			setPref("voice_call_recorder_Values", setting);
			callState(TelephonyManager.CALL_STATE_RINGING, "5550100");
			assertEquals(setting, State.RECORDER_RECORDING, Action.state);
			callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
			assertEquals(setting, State.RECORDER_RECORDING, Action.state);
			callState(TelephonyManager.CALL_STATE_IDLE, null);
			assertEquals(setting, State.RECORDER_RECORDING, Action.state);
		}
		// Neither the pause nor the calls started a new file.
		assertEquals(memo, gHomeActivity.mRawFile);
		// Waits until VOLUME_EVENT_TIME_WINDOW has passed since the last user event before tapping
		// stop.
		waitFor(() -> System.currentTimeMillis() - gHelper.lastUserEvent > Constants.VOLUME_EVENT_TIME_WINDOW, 10000);
		home.findViewById(R.id.stopButton).performClick();
		// The result is a voice memo, not a call recording.
		assertTrue(waitForMp3().getName().startsWith(Constants.VOICE_FILE_PREFIX));
	}

	@Test
	public void callThatOpensTheAppIsRecordedInTheBackAndTheAppExitsAfterward() throws Exception {
		// Only the service exists, with no activity, as when the phone rings while the app is
		// closed.
		Robolectric.buildService(gHelper.class).create();
		callState(TelephonyManager.CALL_STATE_RINGING, "5550123");
		callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		// The call launched the home screen, and it is built from that launch intent.
		gHomeActivity home = openedByCall();
		assertTrue(gHomeActivity.mRawFile.getName().startsWith("Call_5550123_"));
		// The app records in the background, minimized.
		assertTrue(gHelper.IsMinimized);

		callState(TelephonyManager.CALL_STATE_IDLE, null);
		waitForMp3();
		// The app is still open 30 s after the call.
		idleFor(30);
		assertFalse(home.isFinishing());
		// It must finish within three more 30 s steps of the shadow clock, 120 s after the call at
		// most.
		for (int i = 0; i < 3 && !home.isFinishing(); i++) {
			idleFor(30);
		}
		assertTrue(home.isFinishing());
		assertEquals(State.NOTIFICATION_IDLE, Action.state);

		// The next call, with calls not to be recorded: the app opens once and nothing is recorded
		setPref("call_recorder_Values", "1");
		while (shadowOf(app).getNextStartedActivity() != null);
		callState(TelephonyManager.CALL_STATE_RINGING, "5550124");
		// Ringing launches the app exactly once, even though this call will not be recorded.
		assertNotNull(shadowOf(app).getNextStartedActivity());
		assertNull(shadowOf(app).getNextStartedActivity());
		callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		assertEquals(State.NOTIFICATION_IDLE, Action.state);
		// After off-hook the recorder never started.
		assertFalse(gHomeActivity.recorderActive);
	}

	@Test
	public void volumeChangeDuringACallStartsTheService() throws Exception {
		// No service is running; only the phone is off-hook.
		callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION").putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 6));
		idle();
		// The volume broadcast alone set maxVolume and started gHelper.
		assertTrue(gHelper.maxVolume > 0);
		assertEquals(gHelper.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void checkAutoExitStopsTheCallRecordingAndATapKeepsTheAppOpen() throws Exception {
		Robolectric.buildService(gHelper.class).create();
		// Outgoing, so the file name comes from the dialled number.
		dial("5550123");
		callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		gHomeActivity home = openedByCall();
		assertEquals(State.RECORDER_RECORDING, Action.state);
		// The call ends while the app hears nothing of it: the check every 30 s stops the recording
		phone.listen(shadowOf(phone).getListener(), 0);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// Advancing 30 s of shadow time runs the periodic check, which finds the phone idle and
		// stops the recording.
		idleFor(30);
		waitForMp3();

		home.findViewById(R.id.recorder_tab_focus).performClick();
		// After the tap, 150 s pass without the app closing itself.
		idleFor(150);
		assertFalse(home.isFinishing());
	}

	@Test
	public void serviceRunsInForegroundAndIsStartedByAppBootAndSettings() throws Exception {
		gHomeActivity home = AppTestSupport.startHome();
		// Opening the home screen starts gHelper.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(gHelper.class.getName(), started.getComponent().getClassName());
		gHelper service = Robolectric.buildService(gHelper.class, started).create().get();
		// A start without setting 4 returns START_NOT_STICKY.
		assertEquals(Service.START_NOT_STICKY, service.onStartCommand(started, 0, 1));
		Notification standby = shadowOf(service).getLastForegroundNotification();
		assertNotNull(standby);
		assertFalse(shadowOf(service).isForegroundStopped());
		// Tapping the standby notification opens the home screen.
		Intent touched = shadowOf(standby.contentIntent).getSavedIntent();
		assertEquals(gHomeActivity.class.getName(), touched.getComponent().getClassName());

		// Booting also starts the service.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(gHelper.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Choosing setting 4 in the settings starts it again: sticky, with the contacts loaded
		home.menuAdapter.startMenu(1);
		Intent opened = shadowOf(home).getNextStartedActivity();
		AppPreferences settings = Robolectric.buildActivity(AppPreferences.class, opened).setup().get();
		idle();
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		((ListPreference) fragment.findPreference("call_recorder_Values")).setValue("4");
		idle();
		started = shadowOf(app).getNextStartedService();
		assertEquals(gHelper.class.getName(), started.getComponent().getClassName());
		// With setting 4, the start becomes sticky and loads the contacts.
		assertEquals(Service.START_STICKY, service.onStartCommand(started, 0, 2));
		idle();
		// The key is the number exactly as the provider returned it, with its formatting.
		assertTrue(gHomeActivity.contactsMap.containsKey("+1 (650) 555-0111"));
	}

	// ---- the platform's side

	/** Dialling: the platform's NEW_OUTGOING_CALL broadcast. */
	private void dial(String number) {
		// Only the broadcast; the call state itself is unchanged.
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
		idle();
	}

	/** A call state change: the registered listeners hear it, then PHONE_STATE is broadcast. */
	private void callState(int state, String number) {
		// Shadow listeners are told first, then the broadcast is sent. A null number leaves
		// EXTRA_INCOMING_NUMBER null, as in an off-hook or idle change.
		shadowOf(phone).setCallState(state, number);
		String extra = state == TelephonyManager.CALL_STATE_RINGING ? TelephonyManager.EXTRA_STATE_RINGING
				: state == TelephonyManager.CALL_STATE_OFFHOOK ? TelephonyManager.EXTRA_STATE_OFFHOOK
				: TelephonyManager.EXTRA_STATE_IDLE;
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, extra).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		idle();
	}

	/** An answered incoming call; true when it was recorded under its number. */
	private boolean incomingCallRecorded(String number) throws Exception {
		callState(TelephonyManager.CALL_STATE_RINGING, number);
		callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		// Off-hook is when recording starts, if this call is to be recorded.
		boolean recorded = Action.state == State.RECORDER_RECORDING;
		if (recorded) {
			// An incoming call's file is named after the number given with RINGING.
			assertTrue(gHomeActivity.mRawFile.getName().startsWith(Constants.CALL_FILE_PREFIX + number + "_"));
			waitFor(() -> gHomeActivity.countUp >= 1, 30000);
		}
		callState(TelephonyManager.CALL_STATE_IDLE, null);
		if (recorded) {
			waitForMp3();
		}
		// Every call, recorded or not, must end with the home screen idle, so this helper needs
		// the home screen open.
		assertEquals(State.HOME_IDLE, Action.state);
		return recorded;
	}

	/** The home screen as the call's launch intent opens it. */
	private gHomeActivity openedByCall() {
		// The next activity the app started must be the home screen.
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(gHomeActivity.class.getName(), launch.getComponent().getClassName());
		gHomeActivity home = Robolectric.buildActivity(gHomeActivity.class, launch).setup().get();
		idle();
		return home;
	}

	private static void setPref(String key, String value) {
		// commit writes at once, so the change is seen by the next broadcast.
		gHomeActivity.prefs.edit().putString(key, value).commit();
	}

	private static void idleFor(int seconds) {
		// Advances the shadow clock and runs the tasks that fall due, such as the periodic checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Waits until the recording has stopped and its MP3 has been announced. */
	private static File waitForMp3() throws Exception {
		File raw = gHomeActivity.mRawFile;
		// The MP3 sits next to the raw file, with the raw extension replaced in the path.
		File mp3 = new File(raw.getPath().replace(Constants.RAW_FILE_EXTENTION, Constants.FILE_EXTENTION));
		// All three must hold: recording stopped, encoder finished, and the file written.
		waitFor(() -> Action.state == State.HOME_IDLE && gHelper.encodingFileName.isEmpty() && mp3.exists(), 60000);
		return mp3;
	}

	/** The contacts provider: Ann's mobile number. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String path = uri.getPath();
			// One contact, Ann (id 1), who has a phone number.
			if (path.equals("/contacts")) {
				MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
						ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
				cursor.addRow(new Object[] {"1", "Ann", "1"});
				return cursor;
			}
			if (path.equals("/data/phones")) {
				// Any phone query gets Ann's mobile number, whatever its selection.
				MatrixCursor cursor = new MatrixCursor(new String[] {Phone.NUMBER, Phone.TYPE});
				cursor.addRow(new Object[] {"+1 (650) 555-0111", Phone.TYPE_MOBILE});
				return cursor;
			}
			// Other paths have no data.
			return null;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}
