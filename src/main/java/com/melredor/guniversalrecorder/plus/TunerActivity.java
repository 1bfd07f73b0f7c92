package com.melredor.guniversalrecorder.plus;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

// Purpose: Sets the recording gain while showing the microphone level
// before and after the gain.
// 
public class TunerActivity extends Activity implements ICallback {

	// The SeekBar runs 0..35 for a gain of 0.5 to 4.0 in steps of 0.1.
	private static final int MIN_GAIN_STEPS = 5;
	private static final int MAX_GAIN_STEPS = 40;

	private TextView gainText;
	private ProgressBar inLevel;
	private ProgressBar outLevel;
	private SharedPreferences prefs;

	private volatile float gain = 1.0f;
	private volatile boolean listening = false;
	private AudioRecord recorder;
	private Thread listenThread;

	private volatile int shownIn;
	private volatile int shownOut;
	private final AtomicBoolean updatePending = new AtomicBoolean(false);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuner);

		gainText = (TextView) findViewById(R.id.tuner_gain_text);
		inLevel = (ProgressBar) findViewById(R.id.tuner_input_level);
		outLevel = (ProgressBar) findViewById(R.id.tuner_output_level);
		SeekBar seek = (SeekBar) findViewById(R.id.tuner_gain_seek);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		gain = prefs.getFloat("gain", 1.0f);
		int steps = Math.round(gain * 10);
		steps = Math.max(MIN_GAIN_STEPS, Math.min(MAX_GAIN_STEPS, steps));
		seek.setProgress(steps - MIN_GAIN_STEPS);
		showGain();

		seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				setGain((progress + MIN_GAIN_STEPS) / 10f);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	/**
	 * Stores the gain and hands it to a running home screen, whose recorder reads it.
	 */
	private void setGain(float newGain) {
		gain = newGain;
		prefs.edit().putFloat("gain", newGain).apply();
		if (gHomeActivity.instance != null) {
			gHomeActivity.instance.gain = newGain;
		}
		showGain();
	}

	private void showGain() {
		gainText.setText(getString(R.string.tuner_gain, gain));
	}

	@Override
	protected void onResume() {
		super.onResume();
		int minBuffer = AudioRecord.getMinBufferSize(gHomeActivity.SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// getMinBufferSize gives bytes, or a negative error code
		final short[] buffer = new short[Math.max(1024, minBuffer / 2)];
		try {
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
					gHomeActivity.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, buffer.length * 2);
			if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
				stopListening();
				return;
			}
			recorder.startRecording();
		} catch (Exception e) {
			// no microphone or no permission: the levels stay at 0
			stopListening();
			return;
		}

		listening = true;
		listenThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (listening) {
					int read = recorder.read(buffer, 0, buffer.length);
					if (read < 0) {
						break;
					}
					int peak = 0;
					for (int i = 0; i < read; i++) {
						peak = Math.max(peak, Math.abs(buffer[i]));
					}
					int amplified = (int) Math.min(32767f, peak * gain);
					callbackCall(peak, amplified, "");
				}
			}
		});
		listenThread.start();
	}

	@Override
	protected void onPause() {
		stopListening();
		super.onPause();
	}

	private void stopListening() {
		listening = false;
		if (listenThread != null) {
			try {
				listenThread.join();
			} catch (InterruptedException e) {
			}
			listenThread = null;
		}
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (IllegalStateException e) {
				// never started
			}
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * Shows the microphone level and the level after the gain, both 0..32767. Safe to call from
	 * any thread; while an update waits for the UI thread, newer levels replace its values.
	 */
	@Override
	public void callbackCall(int inAudioLevel, int outAudioLevel, String meta) {
		shownIn = inAudioLevel;
		shownOut = outAudioLevel;
		if (updatePending.compareAndSet(false, true)) {
			runOnUiThread(showLevels);
		}
	}

	private final Runnable showLevels = new Runnable() {
		@Override
		public void run() {
			updatePending.set(false);
			inLevel.setProgress(shownIn);
			outLevel.setProgress(shownOut);
		}
	};
}
