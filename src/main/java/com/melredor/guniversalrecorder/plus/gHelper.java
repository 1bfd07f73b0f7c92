/*
 * Runs as a started foreground service whose static fields hold recording, call and volume state
 * shared with the home activity and the Action state machine. onCreate publishes the instance,
 * posts the standby notification, moves Action.state from INIT to NOTIFICATION_IDLE and samples
 * the ring volume. The static helpers dereference instance, so they work only between onCreate and
 * onDestroy. Starting a recording swaps the foreground notification under one fixed id.
 * Call-recorder setting 4 makes the service sticky and loads contacts through a Handler.
 */
package com.melredor.guniversalrecorder.plus;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;

public class gHelper extends Service {

	public static boolean IsMinimized = false;
	public static boolean isRecording = false;
	public static boolean pausedForPhone = false;
	public static boolean networkConnected = true;
	public static boolean inCall = false;
	public static String inCallWith = "";
	public static int callState = TelephonyManager.CALL_STATE_IDLE;
	public static AudioManager audioManager;
	public static boolean isSilence = false;
	public static boolean volumeStarter_doMinimize = false;
	public static boolean ok_to_auto_exit = false;
	public static int baseVolume = 0;
	public static int maxVolume = 0;
	public static int highVolume = 0;
	public static int lowVolume = 0;
	public static long lastPress = 0;
	public static long lastVolumeUpDnEvent = 0;
	public static int lastVolume = 0;
	public static int volumeEventCount = 0;
	public static boolean upVolDetected = false;
	public static boolean fireOrForget = true;
	public static gHomeActivity activityInstance = null;
	public static long lastUserEvent = 0;
	public static Handler playHandler = null;
	public static boolean initByCall = false;

	/**
	 * Set in onCreate and cleared in onDestroy; a static helper called outside that window throws
	 * NullPointerException.
	 */
	static gHelper instance = null;
	public static Notification noti;
	/**
	 * Every startForeground call uses this id, so each rebuilt notification replaces the previous
	 * one instead of adding a second.
	 */
	private static final int ONGOING_NOTIFICATION_ID = 7836593;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so clients can only start the service.
		return null;
	}

	public static gHelper Instance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		createStandbyNotification();
		if (Action.state == State.INIT)
			Action.state = State.NOTIFICATION_IDLE;
		resetVolumeParams();
	}

	/**
	 * Reads the ring stream's current and maximum volume into baseVolume and maxVolume and zeroes
	 * volumeEventCount, so event counting restarts from the present level.
	 */
	public static void resetVolumeParams() {
		gHelper.audioManager = (AudioManager) instance
				.getSystemService(Context.AUDIO_SERVICE);
		baseVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
		maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_RING);
		volumeEventCount = 0;
	}

	public static String encodingFileName = "";
	 /**
	  * Builds contactsMap only when setting 4 is on and the map is null or empty, so posting it
	  * again after a successful load does nothing.
	  */
	 static final Runnable startLoadContactNumbers = new Runnable() {
		@Override
		public void run() {
			if (mustLoadContacts()
					&& (gHomeActivity.contactsMap == null || gHomeActivity.contactsMap
							.size() == 0)) {
				gHomeActivity.contactsMap = new ContactsManager(OrderBy.Date)
						.buildContactsList(gHelper.instance);
			}
		}
	};

	@Override
	public int onStartCommand(Intent processIntent, int flags, int startId) {
		// Sticky only when the setting is 4, so the system restarts the service after killing it;
		// that case also clears ok_to_auto_exit and loads the contacts that setting 4 compares against.
		int result = Service.START_NOT_STICKY;
		if (mustLoadContacts()) {
			ok_to_auto_exit = false;
			result = Service.START_STICKY;
			initContactNumbers();
		}
		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	/**
	 * Tapping the notification reopens the live activity through its own intent, or launches a new
	 * gHomeActivity when none exists; it also marks recording as stopped.
	 */
	public static void createStandbyNotification() {
		Intent intent = null;
		if (gHomeActivity.instance != null)
			intent = gHomeActivity.instance.getIntent();
		else {
			intent = new Intent(instance, gHomeActivity.class);
		}
		PendingIntent pending = PendingIntent.getActivity(instance, 0, intent,
				0);
		String appLabel = instance.getString(R.string.app_name);
		noti = new NotificationCompat.Builder(instance)
				.setContentTitle(appLabel)
				.setContentText("Touch to resume " + appLabel)
				.setSmallIcon(R.drawable.ic_stat_record).setContentIntent(pending)
				.setPriority(NotificationCompat.PRIORITY_MIN).build();
		noti.flags |= Notification.FLAG_ONGOING_EVENT + Notification.FLAG_NO_CLEAR;
		instance.startForeground(ONGOING_NOTIFICATION_ID, noti);
		isRecording = false;
	}

	/**
	 * The isRecording guard makes repeat calls do nothing until createStandbyNotification clears
	 * the flag. The activity is launched first with the start-recording extra, then the
	 * notification is rebuilt.
	 */
	public static void startRecording() {
		if (!isRecording) {
			isRecording = true;
			Intent intent = new Intent();
			intent.setClassName("com.melredor.guniversalrecorder.plus",
					"com.melredor.guniversalrecorder.plus.gHomeActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("ServiceStartedRecording", Constants.START_RECORDING_ACTIVITY_VALUE);
			instance.startActivity(intent);

			// With the activity alive, its intent feeds the notification and the state machine
			// gets VOLUME_UP_DOWN. Otherwise an intent like the launch above is used.
			if (gHomeActivity.instance != null) {
				intent = gHomeActivity.instance.getIntent();
				Action.process(instance, Event.VOLUME_UP_DOWN);
			}
			else
			{
				intent = new Intent();
				intent.setClassName("com.melredor.guniversalrecorder.plus",
						"com.melredor.guniversalrecorder.plus.gHomeActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("ServiceStartedRecording", Constants.START_RECORDING_ACTIVITY_VALUE);
			}
			PendingIntent pending = PendingIntent.getActivity(instance, 0,
					intent, 0);
			// Drops the current foreground notification before the replacement is posted under the
			// same id.
			instance.stopForeground(true);

			noti = null;
			String appLabel = instance.getString(R.string.app_name);
			noti = new NotificationCompat.Builder(instance)
					.setContentTitle(appLabel)
					.setContentText("Touch to resume " + appLabel)
					.setSmallIcon(R.drawable.ic_stat_record)
					.setContentIntent(pending)
					.setPriority(NotificationCompat.PRIORITY_MIN).build();
			noti.flags |= Notification.FLAG_ONGOING_EVENT
					+ Notification.FLAG_NO_CLEAR;
			instance.startForeground(ONGOING_NOTIFICATION_ID, noti);
		}
	}

	/**
	 * Same launch and notification swap as startRecording, but with no extra, no guard and no
	 * change to isRecording or Action state.
	 */
	public static void startRecordingNotification() {
		Intent intent = null;

		intent = new Intent();
		intent.setClassName("com.melredor.guniversalrecorder.plus",
				"com.melredor.guniversalrecorder.plus.gHomeActivity");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		instance.startActivity(intent);

		PendingIntent pending = PendingIntent.getActivity(instance, 0, intent,
				0);
		instance.stopForeground(true);

		noti = null;
		String appLabel = instance.getString(R.string.app_name);
		noti = new NotificationCompat.Builder(instance)
				.setContentTitle(appLabel)
				.setContentText("Touch to resume " + appLabel)
				.setSmallIcon(R.drawable.ic_stat_record).setContentIntent(pending)
				.setPriority(NotificationCompat.PRIORITY_MIN).build();
		noti.flags |= Notification.FLAG_ONGOING_EVENT + Notification.FLAG_NO_CLEAR;
		instance.startForeground(ONGOING_NOTIFICATION_ID, noti);
		
	}

	/**
	 * The Handler is created once and bound to the looper of the first calling thread, so the
	 * contact load runs on that thread, not on a worker.
	 */
	public static void initContactNumbers() {
		if (playHandler == null)
			playHandler = new Handler();
		playHandler.post(startLoadContactNumbers);
	}

	/**
	 * The preference is stored as a string; an unset value reads as "2", and a non-numeric value
	 * makes parseInt throw NumberFormatException.
	 */
	static boolean mustLoadContacts() {
		int choice = Integer.parseInt(PreferenceManager
				.getDefaultSharedPreferences(instance).getString(
						"call_recorder_Values", "2"));
		return (choice == 4);

	}

	public void stop() {
		stopSelf();
	}
}
