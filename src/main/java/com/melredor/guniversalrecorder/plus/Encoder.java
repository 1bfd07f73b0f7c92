/*
 * Runs as an IntentService that turns a raw recording segment into mp3 through the native mp3lame
 * library, handling one request at a time on the service's worker thread. onHandleIntent raises
 * Action.isEncoding, calls startEncoding, and clears the flag in finally even when encoding
 * throws. startEncoding sets up the native encoder and encodes the segment. When the segment's mp3
 * path differs from the final target it passes both to Utilities.appendFile, and on the last
 * segment it broadcasts ENCODING_DONE to EncoderReceiver before deleting the raw input.
 */
package com.melredor.guniversalrecorder.plus;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

// Purpose: Encodes the recorded file from raw format to mp3 format.
// 
public class Encoder extends IntentService {

	private String fileDuration = "";
	private static short[] mBuffer;
	private static File mRawFile;
	private static File mEncodedFile;
	// Encoder settings
	public static final int MODE = 1;
	public static final int NUM_CHANNELS = 1;
	public static final int BITRATE = 128;
	public static final int QUALITY = 2;

	private static ReentrantLock lock;
	private static Encoder instance;
	private static String pathToEncode;
	private static Intent runIntent;

	// ////////////////////////////////////////
	// Load the MP3 library and initialize
	// the lock
	// ////////////////////////////////////////

	static {
		// Runs once when the class loads, so the native library is in place before any native
		// method below is called.
		System.loadLibrary("mp3lame");
		lock = new ReentrantLock();
		instance = null;
		pathToEncode = "";
	}

	// ////////////////////////////////////////
	// JNI wrapper to expose the encoder
	// ////////////////////////////////////////

	private static native int encodeFile(String sourcePath, String targetPath);

	private native void destroyEncoder();

	private native void initEncoder(int mode, int sampleRate, int bitRate,
			int numChannels, int quality);

	// ////////////////////////////////////////
	// Constructor
	// ////////////////////////////////////////

	public Encoder() {
		super("Encoder");
		// startEncoding uses this static reference as the Context for the completion Intent and
		// for sendBroadcast.
		instance = this;
	}

	// ////////////////////////////////////////
	// Initialize the LAME mp3 encoder, encode
	// the raw file and notify when done
	// ////////////////////////////////////////

	protected void startEncoding(Intent intent) {
		initEncoder(MODE, gHomeActivity.SAMPLE_RATE, BITRATE, NUM_CHANNELS,
				QUALITY);

		int result = -1;

		String rawFile = intent.getStringExtra("ServiceStartedEncodingTask");
		String mp3FinalFile = intent.getStringExtra("mp3Path").replace(".raw",
				".mp3");
		boolean bEndOfConversation = intent.getBooleanExtra("mp3FinalSegment",
				false);
		// Every ".raw" in the path becomes ".mp3", so a segment ending seg2.raw encodes to
		// seg2.mp3; when mp3Path names that same file, no append or extra delete happens.
		String mp3File = rawFile.replace(".raw", ".mp3");
		try {
			result = encodeFile(rawFile, mp3File);
			// Only a zero result counts as success; on any other result the raw file is kept and
			// no broadcast is sent.
			if (result == 0) {
				if (!mp3File.equalsIgnoreCase(mp3FinalFile)) {
					File outfile = new File(mp3File);
					File infile = new File(mp3FinalFile);
					Utilities.appendFile(outfile, infile);
				}
				// Only the final segment reports completion, with an empty ON_DEMAND_UPLOAD extra
				// so EncoderReceiver takes its normal path rather than the on-demand upload.
				if (bEndOfConversation) {
					Intent encoderIntent = new Intent(instance,
							EncoderReceiver.class);
					encoderIntent
							.setAction("com.melredor.gcallrecorder.intent.action.ENCODING_DONE");
					encoderIntent.addCategory("android.intent.category.DEFAULT");
					encoderIntent.putExtra("ENCODED_FILE_NAME", mp3FinalFile);
					encoderIntent.putExtra("ON_DEMAND_UPLOAD", "");
					instance.sendBroadcast(encoderIntent);
					gHomeActivity.countUp = 0;
				}

				new File(rawFile).delete();
				if (!mp3File.equalsIgnoreCase(mp3FinalFile)) {
					new File(mp3File).delete();
				}
				destroyEncoder();
			}
		} catch (Exception e) {
		}
	}

	// ////////////////////////////////////////
	// Build file in the recorder folder with
	// the given extension
	// ////////////////////////////////////////

	private static File getFile(String fileNameWithExtension,
			String fileExtension) {
		String fileName = Utilities
				.fileNameWithoutExtension(fileNameWithExtension);
		return new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/"
				+ "gRecorder", fileName
				+ "." + fileExtension);
	}

	// ////////////////////////////////////////
	// Handle encoding request
	// ////////////////////////////////////////

	@Override
	protected void onHandleIntent(Intent intent) {

		try {
			Action.isEncoding = true;
			startEncoding(intent);
		} catch (Exception e) {
		} finally {
			Action.isEncoding = false;
		}
	}
}
