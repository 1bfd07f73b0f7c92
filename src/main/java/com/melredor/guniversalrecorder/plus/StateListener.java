package com.melredor.guniversalrecorder.plus;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

class StateListener extends PhoneStateListener
{
	/**
	 * Static, so all instances share the context of the newest listener.
	 */
	private static Context ctx = null;
	final Handler playHandler = new Handler();
	/**
	 * Drops the first IDLE callback, the state given on registering; ringing or off-hook clears it,
	 * so the IDLE that ends the call is sent on.
	 */
	private boolean ignoreFirstIdleEvent = true;

	public StateListener(Context context)
	{
		ctx = context;
		audioManager = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
	}

	public AudioManager audioManager;

	@Override
	public void onCallStateChanged(int state, String inCallWith)
	{
		super.onCallStateChanged(state, inCallWith);

		// Keeps the earlier number when the callback gives none.
		if(inCallWith != null && !inCallWith.equals(""))
			gHelper.inCallWith = inCallWith;
		
		Log.d("StateListener", state+"");
		
		switch(state)
		{
		case TelephonyManager.CALL_STATE_IDLE:
			if(ignoreFirstIdleEvent)
				ignoreFirstIdleEvent = false;
			else
			{
				gHelper.callState = TelephonyManager.CALL_STATE_IDLE;
				Action.process(ctx, Event.CALL_STATE_IDLE);
				gHelper.inCall = false;
				gHelper.inCallWith = "";
			}
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			initByCall();
			gHelper.inCall = true;
			gHelper.callState = TelephonyManager.CALL_STATE_OFFHOOK;
			gHelper.baseVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
			
			Action.process(ctx, Event.CALL_STATE_OFFHOOK);
			ignoreFirstIdleEvent = false;
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			initByCall();
			gHelper.inCall = false;
			gHelper.callState = TelephonyManager.CALL_STATE_RINGING;
			gHelper.baseVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
			
			Action.process(ctx, Event.CALL_STATE_RINGING);
			ignoreFirstIdleEvent = false;
			break;
		}
	}
	
	/**
	 * Opens the home screen for a call only when the app is idle, marking it for minimise and auto
	 * exit.
	 */
	private void initByCall()
	{
		if (Action.state == State.NOTIFICATION_IDLE || Action.state == State.INIT || Action.state == State.HOME_IDLE)
		{
			Log.d("StateListener","CALL_STATE_RINGING");
			
			Intent launch = new Intent();
			launch.setClassName("com.melredor.guniversalrecorder.plus", "com.melredor.guniversalrecorder.plus.gHomeActivity");
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(launch);
			gHelper.volumeStarter_doMinimize = true;
			gHelper.ok_to_auto_exit = true;
			gHelper.initByCall = true;
		}
	}
}
