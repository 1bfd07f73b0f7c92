/*
 * Test helpers that share one cycle: reset clears the app's static state, startHome, idle and
 * waitFor drive the main looper, and the audio and file helpers create and measure recordings.
 * waitFor alternates main-looper passes with real sleeps, so background work such as encoding can
 * finish while queued main-thread tasks still run. mp3Seconds feeds both the duration checks and
 * mediaInfoFromFrames, so a player reports the length the encoder actually wrote.
 */
package com.melredor.guniversalrecorder.plus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.vending.billing.IInAppBillingService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the app keeps its state in statics, which outlive a Robolectric test. */
final class AppTestSupport {

	/**
	 * Run first in each test's setup, before any activity or service is built. A leftover static,
	 * such as a non-null instance, a recording state or a picked number, would change how the next
	 * test's calls and clicks are handled.
	 */
	static void reset() {
		gHomeActivity.stopAd();
		gHomeActivity.recorderActive = false;
		gHomeActivity.instance = null;
		gHomeActivity.mHelper = null;
		gHomeActivity.mRecorder = null;
		gHomeActivity.mRawFile = null;
		gHomeActivity.mRawFile_onDemand = null;
		gHomeActivity.filesList = new ArrayList<gListItem>();
		gHomeActivity.filesList_raw = new ArrayList<gListItem>();
		gHomeActivity.filesMap = new HashMap<String, gListItem>();
		gHomeActivity.alwaysRecord = new HashMap<String, String>();
		gHomeActivity.contactsMap = null;
		gHomeActivity.orderBy = OrderBy.Date;
		gHomeActivity.isDescending = true;
		gHomeActivity.payload = "";
		gHomeActivity.countUp = 0;
		gHomeActivity.auto_exit_time = 0;
		Action.state = State.INIT;
		Action.isEncoding = false;
		Action.PENDING_ENCODE = false;
		Action.PENDING_DELETE = false;
		Action.isUploading = false;
		Action.isCallRecording = false;
		Action.uriIntent = null;
		gHelper.instance = null;
		gHelper.playHandler = null;
		gHelper.IsMinimized = false;
		gHelper.isRecording = false;
		gHelper.pausedForPhone = false;
		gHelper.inCall = false;
		gHelper.inCallWith = "";
		gHelper.callState = TelephonyManager.CALL_STATE_IDLE;
		gHelper.isSilence = false;
		gHelper.volumeStarter_doMinimize = false;
		gHelper.ok_to_auto_exit = false;
		gHelper.initByCall = false;
		gHelper.encodingFileName = "";
		gHelper.baseVolume = 0;
		gHelper.maxVolume = 0;
		gHelper.highVolume = 0;
		gHelper.lowVolume = 0;
		gHelper.lastPress = 0;
		gHelper.lastVolumeUpDnEvent = 0;
		gHelper.lastVolume = 0;
		gHelper.volumeEventCount = 0;
		gHelper.upVolDetected = false;
		gHelper.fireOrForget = true;
		gHelper.lastUserEvent = 0;
		PhoneStateBroadcastReceiver.listener = null;
		gContactPickerActivity.contactsList = null;
		gContactPickerActivity.contactPhoneMap = null;
		gContactPickerActivity.pickedList = new ArrayList<gListItem>();
		gContactPickerActivity.pickedMap = new HashMap<String, gListItem>();
		gContactPickerActivity.callLog = new ArrayList<gListItem>();
		gContactPickerActivity.smsLog = new ArrayList<gListItem>();
		// Owned purchases are cleared so a purchase in one test does not carry into the next.
		IInAppBillingService.ownedPurchases.clear();
	}

	/** Starts the home screen as the launcher would, and lets it settle. */
	static gHomeActivity startHome() {
		gHomeActivity home = Robolectric.buildActivity(gHomeActivity.class).setup().get();
		idle();
		return home;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds; background threads run meanwhile. */
	static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		// The deadline uses wall-clock time, not the shadow clock, because the condition usually
		// waits on background threads. The condition is checked at least once, even with a timeout
		// of 0.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out after " + timeoutMs + " ms");
			}
			// A real 20 ms pause gives background threads time between main-looper passes.
			Thread.sleep(20);
		}
	}

	/** A microphone that hears a tone of this amplitude (0: silence) in real time. */
	static void pacedMicrophone(final int amplitude) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) {
					// Each read starts the wave again at phase zero; amplitude 0 fills the buffer
					// with zeros.
					buffer[offset + i] = (short) (amplitude * Math.sin(i * 0.0627));
				}
				try {
					// The read takes as long as its samples last, so recording runs at real speed;
					// a read of SAMPLE_RATE / 10 samples sleeps 100 ms.
					Thread.sleep(size * 1000L / gHomeActivity.SAMPLE_RATE);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
	}

	/** The MediaPlayer stand-in's length of an MP3: its frames. */
	static ShadowMediaPlayer.MediaInfo mediaInfoFromFrames(DataSource source) {
		// The file path comes from the DataSource's private dataSource field.
		String path = ReflectionHelpers.getField(source, "dataSource");
		try {
			return new ShadowMediaPlayer.MediaInfo((int) (mp3Seconds(new File(path)) * 1000), 0);
		} catch (IOException | AssertionError e) {
			// null when the file cannot be read or is not made only of such frames.
			return null;
		}
	}

	/** A recording's attributes as file_attributes.db holds them. */
	static Map<String, String> attributes(String fileName) {
		if (!gHomeActivity.datasource.isOpen()) {
			gHomeActivity.datasource.open();
		}
		Map<String, String> row = new HashMap<String, String>();
		// If two rows share an attribute name, the later value replaces the earlier one in the
		// map.
		for (gFileAttribute attribute : gHomeActivity.datasource.getFileAttributes(fileName)) {
			row.put(attribute.getAttributeName(), attribute.getAttributeValue());
		}
		return row;
	}

	/** A tone as the recorder writes it: 16-bit mono PCM, big-endian, at SAMPLE_RATE. */
	static void writeTone(File file, double seconds) throws IOException {
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			// The sample count is truncated; 0.5 s gives SAMPLE_RATE / 2 samples, two bytes each.
			int samples = (int) (seconds * gHomeActivity.SAMPLE_RATE);
			for (int i = 0; i < samples; i++) {
				out.writeShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / gHomeActivity.SAMPLE_RATE)));
			}
		}
	}

	/** Seconds of audio in an MP3 made of MPEG-1 Layer III frames only; fails on anything else. */
	static double mp3Seconds(File file) throws IOException {
		int[] bitrates = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
		int[] rates = {44100, 48000, 32000};
		byte[] data = Files.readAllBytes(file.toPath());
		int frames = 0;
		int rate = 0;
		int pos = 0;
		while (pos + 4 <= data.length) {
			int header = ((data[pos] & 0xff) << 24) | ((data[pos + 1] & 0xff) << 16) | ((data[pos + 2] & 0xff) << 8) | (data[pos + 3] & 0xff);
			// Every 4 bytes at pos must be such a frame header, so any data before or between
			// frames fails the whole file.
			if ((header >>> 21) != 0x7ff || ((header >> 17) & 0xf) != 0xd) {
				throw new AssertionError("no MPEG-1 Layer III frame at byte " + pos);
			}
			int kbps = bitrates[(header >> 12) & 0xf];
			rate = rates[(header >> 10) & 0x3];
			// The frame length in bytes plus the padding bit. At 128 kbps (index 9) and 44100 Hz
			// (index 0), 144000 * 128 / 44100 gives 417 after integer division, or 418 when
			// padded.
			pos += 144000 * kbps / rate + ((header >> 9) & 1);
			frames++;
		}
		// An empty file never sets rate, so it gives 0. Otherwise each frame holds 1152 samples,
		// so 100 frames at 44100 Hz give 115200 / 44100 ≈ 2.61 s.
		return rate == 0 ? 0 : frames * 1152.0 / rate;
	}
}
