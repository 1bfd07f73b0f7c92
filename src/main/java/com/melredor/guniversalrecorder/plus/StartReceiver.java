package com.melredor.guniversalrecorder.plus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

public class StartReceiver extends BroadcastReceiver 
{
	public static SharedPreferences prefs = null;
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Volume-button control is on unless volumeBtnStart is turned off.
		boolean dual_mode = prefs.getBoolean("volumeBtnStart", true);
		
		if(dual_mode)
		{
			// Opens the home screen, flagged to be minimised, only while the app is idle.
			if (Action.state == State.NOTIFICATION_IDLE || Action.state == State.INIT || Action.state == State.HOME_IDLE)
			{
				Intent launch = new Intent();
				launch.setClassName("com.melredor.guniversalrecorder.plus", "com.melredor.guniversalrecorder.plus.gHomeActivity");
				launch.putExtra("ServiceStartedRecording", 768356);
				launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(launch);
				gHelper.volumeStarter_doMinimize = true;
				gHelper.ok_to_auto_exit = true;
			}
			
			// Starts gHelper if it is not running, then blocks this receiver for 2 s. The service
			// is created only after this receiver returns, so the code below does not rely on it.
			if(gHelper.Instance() == null)
			{
				context.startService(new Intent(context, gHelper.class));
				
				try 
				{
					Thread.sleep(2000);
				} 
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			
			onVolumeChange(context, intent);
		}
	}
	
	/**
	 * Detects an up-then-down volume pair within VOLUME_EVENT_TIME_WINDOW and queues a volume
	 * event. The first press of a window records whether the volume went up. A second press in the
	 * same window fires if it is exactly one step lower, or any step lower during a call. For
	 * example, base 5 up to 6, then back to 5, fires.
	 */
	public void onVolumeChange(Context context, Intent intent) 
	{
		if(gHelper.lastVolume != ((Integer)intent.getExtras().get("android.media.EXTRA_VOLUME_STREAM_VALUE")).intValue() || System.currentTimeMillis() - gHelper.lastPress > Constants.VOLUME_EVENT_TIME_WINDOW)
		{
			gHelper.lastVolume = (Integer)intent.getExtras().get("android.media.EXTRA_VOLUME_STREAM_VALUE");

			long current = System.currentTimeMillis();

			if(current - gHelper.lastPress > Constants.VOLUME_EVENT_TIME_WINDOW)
			{
				gHelper.lastPress = current;
				gHelper.volumeEventCount = 1;
				
				int v;
				
				// During a call, the ring stream is read instead of the broadcast value, and its
				// maximum is refreshed.
				if(gHelper.callState == TelephonyManager.CALL_STATE_OFFHOOK || gHelper.callState == TelephonyManager.CALL_STATE_RINGING)
				{
					AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
					gHelper.maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
					v = audioManager.getStreamVolume(AudioManager.STREAM_RING);
				}
				else
					v = (Integer)intent.getExtras().get("android.media.EXTRA_VOLUME_STREAM_VALUE");
				
				if(v > gHelper.baseVolume || v == gHelper.maxVolume)
				{
					gHelper.upVolDetected = true;
					gHelper.highVolume = v;
				}
				else
				{
					gHelper.upVolDetected = false;
					gHelper.baseVolume = v;
				}
			}
			else
			{
				gHelper.volumeEventCount++;
				
				// A third or later press in the same window clears fireOrForget.
				if(gHelper.volumeEventCount>2)
					gHelper.fireOrForget = false;
				
				if(gHelper.volumeEventCount <= 2 && gHelper.upVolDetected)
				{
					gHelper.lowVolume = (Integer)intent.getExtras().get("android.media.EXTRA_VOLUME_STREAM_VALUE");
					gHelper.baseVolume = gHelper.lowVolume;
					
					if(gHelper.highVolume > gHelper.lowVolume && 
							((gHelper.highVolume - gHelper.lowVolume == 1 || 
							gHelper.callState == TelephonyManager.CALL_STATE_OFFHOOK
							|| gHelper.callState == TelephonyManager.CALL_STATE_RINGING)))
					{
						long timeNow = System.currentTimeMillis();
						
						// At most one event fires per VOLUME_EVENT_TIME_WINDOW.
						if(timeNow - gHelper.lastVolumeUpDnEvent > Constants.VOLUME_EVENT_TIME_WINDOW)
						{
							gHelper.fireOrForget = true;
							gHelper.lastVolumeUpDnEvent = System.currentTimeMillis();
							Action.process(context, Event.QUEUE_VOLUME_EVENT);
							gHelper.upVolDetected = false;
						}
					}
				}
				else 
					gHelper.baseVolume = (Integer)intent.getExtras().get("android.media.EXTRA_VOLUME_STREAM_VALUE");
			}
		}
	}
}
