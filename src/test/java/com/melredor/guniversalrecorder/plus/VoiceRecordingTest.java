package com.melredor.guniversalrecorder.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.melredor.guniversalrecorder.plus.AppTestSupport.attributes;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A voice memo from its buttons to an MP3 in the recordings folder, and the rules that
 * job rests on. The microphone is Robolectric's ShadowAudioRecord fed by {@link Microphone}; the
 * encoder is the project's own JNI library over LAME.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecordingTest {

	private Microphone microphone;

	@Before
	public void setUp() {
		AppTestSupport.reset();
		microphone = new Microphone();
		ShadowAudioRecord.setSource(microphone);
		// The platform's MediaPlayer would decode the file; here its length is read from its frames.
		ShadowMediaPlayer.setMediaInfoProvider(AppTestSupport::mediaInfoFromFrames);
	}

	@After
	public void tearDown() throws InterruptedException {
		// Ends a capture loop a failed test left running, so it does not outlive the test.
		gHomeActivity.recorderActive = false;
		Thread.sleep(100);
	}

	/** The job: record a tone from the record button, stop it, and find the MP3 and its row. */
	@Test
	public void recordsToneFromRecordButtonIntoMp3WithDatabaseRow() throws Exception {
		gHomeActivity home = AppTestSupport.startHome();
		File folder = new File(gHomeActivity.externalStorageRoot, Constants.STORAGE_FOLDER);
		File temp = new File(gHomeActivity.internalStorageRoot);
		assertEquals(gHomeActivity.externalStorageRoot + Constants.EXTERNAL_TEMP_DIR, gHomeActivity.internalStorageRoot);

		home.findViewById(R.id.record_button).performClick();
		AppTestSupport.idle();

		// The microphone is open: 16-bit mono at SAMPLE_RATE
		assertEquals(State.RECORDER_RECORDING, Action.state);
		assertTrue(gHomeActivity.recorderActive);
		AudioRecord recorder = gHomeActivity.mRecorder;
		assertEquals(AudioRecord.RECORDSTATE_RECORDING, recorder.getRecordingState());
		assertEquals(gHomeActivity.SAMPLE_RATE, recorder.getSampleRate());
		assertEquals(1, recorder.getChannelCount());
		assertEquals(AudioFormat.ENCODING_PCM_16BIT, recorder.getAudioFormat());

		// A recording named Voice_ plus its date and time, in the gRecorder folder
		File rawName = gHomeActivity.mRawFile;
		assertEquals(folder, rawName.getParentFile());
		assertTrue(rawName.getName(), rawName.getName().matches(
				Constants.VOICE_FILE_PREFIX + "\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.raw"));
		File mp3 = new File(folder, rawName.getName().replace(".raw", ".mp3"));

		// The recording screen
		assertEquals(View.VISIBLE, home.findViewById(R.id.main_form_recorder).getVisibility());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.main_form_home).getVisibility());
		assertEquals(home.getString(R.string.home_recording), text(home, R.id.status_msg));
		assertEquals(mp3.getName(), text(home, R.id.note1));

		// The capture loop writes its raw file in the temp folder
		AppTestSupport.waitFor(() -> filesIn(temp, ".raw") > 0, 3000);

		// A second press within the time window only shows the message
		home.findViewById(R.id.record_button).performClick();
		AppTestSupport.idle();
		assertEquals(home.getString(R.string.processing_previous), text(home, R.id.status_msg));
		assertEquals(State.RECORDER_RECORDING, Action.state);

		// Home moves the app to the back and the recording goes on
		Action.process(home, Event.HOME_BUTTON);
		AppTestSupport.idle();
		assertTrue(gHelper.IsMinimized);
		assertEquals(State.RECORDER_RECORDING, Action.state);
		assertTrue(gHomeActivity.recorderActive);

		// Parts are encoded every five seconds while recording: the MP3 appears before the stop
		AppTestSupport.waitFor(() -> mp3.length() > 0, 10000);
		assertTrue(gHomeActivity.recorderActive);
		double firstPart = AppTestSupport.mp3Seconds(mp3);
		assertTrue("first part " + firstPart + " s", firstPart > 4.5 && firstPart < 10);
		// One more second, then the seconds counted by $RecordTimeTask are at least five
		long before = microphone.recordedSamples.get();
		AppTestSupport.waitFor(() -> microphone.recordedSamples.get() - before >= gHomeActivity.SAMPLE_RATE, 3000);
		assertTrue("countUp " + gHomeActivity.countUp, gHomeActivity.countUp >= 5);
		// A loud tone is not silence ($DetectSilenceTask)
		assertFalse(gHelper.isSilence);

		// Stop, as a user would after the time window
		gHelper.lastUserEvent -= Constants.VOLUME_EVENT_TIME_WINDOW;
		home.findViewById(R.id.stopButton).performClick();
		AppTestSupport.idle();
		assertFalse(gHomeActivity.recorderActive);
		assertEquals(State.HOME_IDLE, Action.state);
		assertEquals(AudioRecord.RECORDSTATE_STOPPED, recorder.getRecordingState());
		assertEquals(View.VISIBLE, home.findViewById(R.id.main_form_home).getVisibility());

		// The last part is encoded and ENCODING_DONE reaches EncoderReceiver, which names the file
		String added = home.getString(R.string.attachment_added_success_msg) + mp3.getName();
		AppTestSupport.waitFor(() -> added.equals(text(home, R.id.status_msg)), 15000);
		assertEquals("", gHelper.encodingFileName);
		assertEquals(0, gHomeActivity.countUp);

		// One MP3 of MPEG frames as long as what was recorded
		double recorded = microphone.recordedSeconds();
		double seconds = AppTestSupport.mp3Seconds(mp3);
		assertTrue("recorded " + recorded + " s", recorded > 5.5);
		assertEquals(recorded, seconds, 0.15);
		// The raw capture file and the parts are gone
		assertEquals(0, filesIn(temp, ".raw") + filesIn(temp, ".mp3"));
		assertEquals(0, filesIn(folder, ".raw"));

		// Its row in file_attributes.db
		Map<String, String> row = attributes(mp3.getName());
		assertEquals(String.valueOf((int) (seconds * 1000) / 1000), row.get(Constants.FILE_DURATION));
		assertEquals(String.valueOf(mp3.length()), row.get(Constants.FILE_SIZE));
		assertEquals(String.valueOf(mp3.lastModified()), row.get(Constants.FILE_CREATE_DATE));
	}

	/** Pause stops the count and the writing; the loop drops what it reads; resume goes on. */
	@Test
	public void pauseDropsSamplesAndResumeGoesOnWithTheSameRecording() throws Exception {
		gHomeActivity home = AppTestSupport.startHome();
		File folder = new File(gHomeActivity.externalStorageRoot, Constants.STORAGE_FOLDER);
		File temp = new File(gHomeActivity.internalStorageRoot);
		home.findViewById(R.id.record_button).performClick();
		AppTestSupport.idle();
		File mp3 = new File(folder, gHomeActivity.mRawFile.getName().replace(".raw", ".mp3"));
		AppTestSupport.waitFor(() -> microphone.recordedSeconds() >= 1.2 && gHomeActivity.countUp >= 1, 4000);

		home.findViewById(R.id.pauseButton).performClick();
		AppTestSupport.idle();
		assertEquals(State.RECORDER_PAUSED, Action.state);
		assertEquals(home.getString(R.string.home_recording_paused), text(home, R.id.status_msg));
		ImageButton pauseButton = home.findViewById(R.id.pauseButton);
		assertEquals(R.drawable.ic_resume, shadowOf(pauseButton.getDrawable()).getCreatedFromResId());

		// Paused: the microphone is still read, but nothing is counted or written
		Thread.sleep(100);
		long count = gHomeActivity.countUp;
		File raw = onlyFile(temp, ".raw");
		long rawLength = raw.length();
		long droppedBefore = microphone.droppedSamples.get();
		Thread.sleep(2000);
		assertTrue(microphone.droppedSamples.get() - droppedBefore > gHomeActivity.SAMPLE_RATE);
		assertEquals(count, gHomeActivity.countUp);
		assertEquals(rawLength, raw.length());
		assertTrue(gHomeActivity.recorderActive);

		// Resume the same recording
		home.findViewById(R.id.pauseButton).performClick();
		AppTestSupport.idle();
		assertEquals(State.RECORDER_RECORDING, Action.state);
		assertEquals(home.getString(R.string.home_recording), text(home, R.id.status_msg));
		assertEquals(raw, onlyFile(temp, ".raw"));
		double pausedAt = microphone.recordedSeconds();
		AppTestSupport.waitFor(() -> microphone.recordedSeconds() >= pausedAt + 1.0, 3000);

		gHelper.lastUserEvent -= Constants.VOLUME_EVENT_TIME_WINDOW;
		home.findViewById(R.id.stopButton).performClick();
		AppTestSupport.waitFor(() -> gHelper.encodingFileName.isEmpty() && mp3.length() > 0 && !raw.exists(), 15000);

		// The MP3 holds what was recorded before and after the pause, not the paused seconds
		double recorded = microphone.recordedSeconds();
		double dropped = microphone.droppedSeconds();
		double seconds = AppTestSupport.mp3Seconds(mp3);
		assertTrue("dropped " + dropped + " s", dropped >= 2.0);
		assertEquals(recorded, seconds, 0.15);
		assertTrue(seconds < recorded + dropped - 1.5);
	}

	/** Discard asks first; cancelling keeps recording, confirming deletes the raw and MP3 files. */
	@Test
	public void discardDeletesTheRecordingsFilesAfterConfirmation() throws Exception {
		gHomeActivity home = AppTestSupport.startHome();
		File folder = new File(gHomeActivity.externalStorageRoot, Constants.STORAGE_FOLDER);
		File temp = new File(gHomeActivity.internalStorageRoot);
		// The recording starts silent ($DetectSilenceTask tells so), then the tone comes
		microphone.amplitude = 0;
		home.findViewById(R.id.record_button).performClick();
		AppTestSupport.idle();
		File mp3 = new File(folder, gHomeActivity.mRawFile.getName().replace(".raw", ".mp3"));
		AppTestSupport.waitFor(() -> gHelper.isSilence, 3000);
		microphone.amplitude = 8000;
		AppTestSupport.waitFor(() -> !gHelper.isSilence, 3000);

		// Wait for the first five-second part, so that there is an MP3 to delete too
		AppTestSupport.waitFor(() -> mp3.length() > 0, 10000);
		File raw = onlyFile(temp, ".raw");

		// Cancelling the dialog keeps recording
		home.findViewById(R.id.discard).performClick();
		AppTestSupport.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.home_discard_msg), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppTestSupport.idle();
		assertEquals(State.RECORDER_RECORDING, Action.state);
		assertTrue(gHomeActivity.recorderActive);
		long read = microphone.recordedSamples.get();
		AppTestSupport.waitFor(() -> microphone.recordedSamples.get() > read, 2000);

		// Confirming sends CANCEL_RECORD_BUTTON
		gHelper.lastUserEvent -= Constants.VOLUME_EVENT_TIME_WINDOW;
		home.findViewById(R.id.discard).performClick();
		AppTestSupport.idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertFalse(gHomeActivity.recorderActive);
		assertEquals(State.HOME_IDLE, Action.state);

		AppTestSupport.waitFor(() -> !raw.exists() && !mp3.exists(), 5000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(home.getString(R.string.recording_deleted), text(home, R.id.status_msg));
		assertEquals(0, filesIn(folder, ".mp3") + filesIn(folder, ".raw"));
		assertEquals(0, gHomeActivity.countUp);
		// Nothing was encoded: no ENCODING_DONE, no row
		assertTrue(attributes(mp3.getName()).isEmpty());
	}

	/**
	 * The volume buttons: up then down within the window queues QUEUE_VOLUME_EVENT, which fires
	 * VOLUME_UP_DOWN once the window has passed; it starts a recording and stops a running one.
	 */
	@Test
	public void volumeUpThenDownStartsAndStopsARecording() throws Exception {
		gHomeActivity home = AppTestSupport.startHome();
		File folder = new File(gHomeActivity.externalStorageRoot, Constants.STORAGE_FOLDER);
		StartReceiver receiver = new StartReceiver();
		gHelper.baseVolume = 5;
		gHelper.maxVolume = 15;

		// Down then up: nothing
		volume(receiver, home, 4);
		volume(receiver, home, 5);
		idleWindow();
		assertEquals(State.HOME_IDLE, Action.state);

		// Up, down and up again in one window: the queued event is forgotten
		nextWindow();
		volume(receiver, home, 6);
		volume(receiver, home, 5);
		volume(receiver, home, 6);
		assertFalse(gHelper.fireOrForget);
		idleWindow();
		assertEquals(State.HOME_IDLE, Action.state);
		assertFalse(gHomeActivity.recorderActive);

		// With the volumeBtnStart setting off, the receiver does nothing
		nextWindow();
		gHelper.baseVolume = 5;
		gHomeActivity.prefs.edit().putBoolean("volumeBtnStart", false).commit();
		long lastPress = gHelper.lastPress;
		receiver.onReceive(home, volumeIntent(6));
		receiver.onReceive(home, volumeIntent(5));
		assertEquals(lastPress, gHelper.lastPress);
		idleWindow();
		assertEquals(State.HOME_IDLE, Action.state);
		gHomeActivity.prefs.edit().putBoolean("volumeBtnStart", true).commit();

		// Up then down: a recording starts once the window has passed, not before
		nextWindow();
		volume(receiver, home, 6);
		volume(receiver, home, 5);
		AppTestSupport.idle();
		assertEquals(State.HOME_IDLE, Action.state);
		idleWindow();
		assertEquals(State.RECORDER_RECORDING, Action.state);
		assertTrue(gHomeActivity.recorderActive);
		File mp3 = new File(folder, gHomeActivity.mRawFile.getName().replace(".raw", ".mp3"));
		AppTestSupport.waitFor(() -> microphone.recordedSeconds() >= 1.5, 4000);

		// Up then down again: the recording stops and is encoded
		nextWindow();
		volume(receiver, home, 6);
		volume(receiver, home, 5);
		assertTrue(gHomeActivity.recorderActive);
		idleWindow();
		assertFalse(gHomeActivity.recorderActive);
		assertEquals(State.HOME_IDLE, Action.state);
		AppTestSupport.waitFor(() -> gHelper.encodingFileName.isEmpty() && mp3.length() > 0, 15000);
		assertEquals(microphone.recordedSeconds(), AppTestSupport.mp3Seconds(mp3), 0.15);
	}

	/** From the notification: gHelper.startRecording opens the home screen, and a recording starts. */
	@Test
	public void notificationStartsARecording() throws Exception {
		gHelper helper = Robolectric.buildService(gHelper.class).create().get();
		assertEquals(State.NOTIFICATION_IDLE, Action.state);
		gHelper.startRecording();
		Intent launch = shadowOf(helper).getNextStartedActivity();
		assertNotNull(launch);
		assertEquals(gHomeActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals(Constants.START_RECORDING_ACTIVITY_VALUE, launch.getIntExtra(Constants.START_HOME_ACTIVITY, 0));
		assertNull(shadowOf(helper).getNextStartedActivity());

		// The platform's part: the activity starts from that intent
		gHomeActivity home = Robolectric.buildActivity(gHomeActivity.class, launch).setup().get();
		AppTestSupport.idle();
		assertEquals(State.RECORDER_RECORDING, Action.state);
		assertTrue(gHomeActivity.recorderActive);
		assertEquals(View.VISIBLE, home.findViewById(R.id.main_form_recorder).getVisibility());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.main_form_home).getVisibility());
		assertEquals(home.getString(R.string.home_recording), text(home, R.id.status_msg));
		AppTestSupport.waitFor(() -> microphone.recordedSeconds() >= 1.0, 3000);

		gHelper.lastUserEvent -= Constants.VOLUME_EVENT_TIME_WINDOW;
		home.findViewById(R.id.stopButton).performClick();
		File mp3 = new File(new File(gHomeActivity.externalStorageRoot, Constants.STORAGE_FOLDER),
				gHomeActivity.mRawFile.getName().replace(".raw", ".mp3"));
		AppTestSupport.waitFor(() -> gHelper.encodingFileName.isEmpty() && mp3.length() > 0, 15000);
		assertEquals(microphone.recordedSeconds(), AppTestSupport.mp3Seconds(mp3), 0.15);
	}

	/** A part whose MP3 can't be written for a while goes into the MP3 with the next part. */
	@Test
	public void aPartThatFailsToEncodeIsEncodedWithTheNext() throws Exception {
		gHomeActivity home = AppTestSupport.startHome();
		home.findViewById(R.id.record_button).performClick();
		AppTestSupport.idle();
		File mp3 = new File(gHomeActivity.mRawFile.getPath().replace(".raw", ".mp3"));
		assertTrue(mp3.mkdir());
		AppTestSupport.waitFor(() -> microphone.recordedSeconds() >= 7, 10000);
		assertTrue(mp3.delete());
		gHelper.lastUserEvent -= Constants.VOLUME_EVENT_TIME_WINDOW;
		home.findViewById(R.id.stopButton).performClick();
		AppTestSupport.waitFor(() -> gHelper.encodingFileName.isEmpty() && mp3.length() > 0, 15000);
		assertEquals(microphone.recordedSeconds(), AppTestSupport.mp3Seconds(mp3), 0.15);
	}

	/** The capture loop $CaptureLoopRunnable multiplies the signed sample by the gain. */
	@Test
	public void gainMultipliesNegativeSamplesToo() throws Exception {
		gHomeActivity home = AppTestSupport.startHome();
		File folder = new File(gHomeActivity.externalStorageRoot, Constants.STORAGE_FOLDER);
		File temp = new File(gHomeActivity.internalStorageRoot);
		microphone.constant = new short[] {-1000, 1000, 0, -1, 20000, -20000};
		home.gain = 1.5f;
		// Cancelled from the start, so the loop leaves its raw file for the main thread to delete
		home.isCancel = true;
		gHomeActivity.mBuffer = new short[1200];
		gHomeActivity.mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, gHomeActivity.SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 4800);
		gHomeActivity.mRecorder.startRecording();
		Action.state = State.RECORDER_RECORDING;
		gHomeActivity.recorderActive = true;
		Thread loop = new Thread(new gHomeActivity$CaptureLoopRunnable(new File(folder, "Voice_gain.raw")));
		loop.start();
		AppTestSupport.waitFor(() -> microphone.recordedSamples.get() >= 12000, 3000);
		gHomeActivity.recorderActive = false;
		loop.join(3000);
		assertFalse(loop.isAlive());

		// Read before the main looper runs the deletion the loop posted
		File raw = onlyFile(temp, ".raw");
		short[] expected = {-1500, 1500, 0, -1, 30000, -30000};
		int samples = 0;
		try (DataInputStream in = new DataInputStream(new FileInputStream(raw))) {
			for (; samples < raw.length() / 2; samples++) {
				assertEquals("sample " + samples, expected[samples % expected.length], in.readShort());
			}
		}
		assertTrue(samples >= 12000);
		AppTestSupport.idle();
		assertFalse(raw.exists());
	}

	/********************************* helpers ******************************************/

	/**
	 * The microphone: a 440 Hz tone (or a repeated pattern) handed over at the pace of a real
	 * one. It counts the samples handed over while the recorder records, and the ones it drops.
	 */
	static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
		final AtomicLong recordedSamples = new AtomicLong();
		final AtomicLong droppedSamples = new AtomicLong();
		volatile int amplitude = 8000;
		volatile short[] constant;
		private long position;

		@Override
		public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
			short[] pattern = constant;
			for (int i = 0; i < size; i++, position++) {
				buffer[offset + i] = pattern != null ? pattern[(int) (position % pattern.length)]
						: (short) (amplitude * Math.sin(2 * Math.PI * 440 * position / gHomeActivity.SAMPLE_RATE));
			}
			try {
				Thread.sleep(size * 1000L / gHomeActivity.SAMPLE_RATE);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// The loop writes what it reads only in this state, checked right after the read
			if (Action.state == State.RECORDER_RECORDING) {
				recordedSamples.addAndGet(size);
			} else {
				droppedSamples.addAndGet(size);
			}
			return size;
		}

		double recordedSeconds() {
			return recordedSamples.get() / (double) gHomeActivity.SAMPLE_RATE;
		}

		double droppedSeconds() {
			return droppedSamples.get() / (double) gHomeActivity.SAMPLE_RATE;
		}
	}



	private static Intent volumeIntent(int value) {
		Intent intent = new Intent("android.media.VOLUME_CHANGED_ACTION");
		intent.putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_RING);
		intent.putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", value);
		return intent;
	}

	private static void volume(StartReceiver receiver, gHomeActivity home, int value) {
		receiver.onVolumeChange(home, volumeIntent(value));
	}

	/** Sets the last press and the last fired event back by a window instead of sleeping. */
	private static void nextWindow() {
		gHelper.lastPress -= Constants.VOLUME_EVENT_TIME_WINDOW + 1;
		gHelper.lastVolumeUpDnEvent -= Constants.VOLUME_EVENT_TIME_WINDOW + 1;
	}

	/** Lets the main looper's clock run past the window, so a queued volume event fires. */
	private static void idleWindow() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.VOLUME_EVENT_TIME_WINDOW + 100));
	}

	private static String text(gHomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private static int filesIn(File folder, String extension) {
		File[] files = folder.listFiles((dir, name) -> name.endsWith(extension));
		return files == null ? 0 : files.length;
	}

	private static File onlyFile(File folder, String extension) {
		File[] files = folder.listFiles((dir, name) -> name.endsWith(extension));
		assertNotNull(files);
		assertEquals(1, files.length);
		return files[0];
	}
}
