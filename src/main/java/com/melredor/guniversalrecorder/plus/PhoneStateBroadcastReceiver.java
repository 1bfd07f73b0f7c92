package com.melredor.guniversalrecorder.plus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneStateBroadcastReceiver extends BroadcastReceiver 
{
	public static SharedPreferences prefs = null;
	static StateListener listener = null;
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int recorderType = Integer.parseInt(prefs.getString("call_recorder_Values", "2"));
		
		if (intent.getAction().equalsIgnoreCase(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) 
		{
			TelephonyManager myTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// The first phone-state broadcast registers the one StateListener; it hears every later
			// change itself.
			if (listener == null)
				myTelephonyManager.listen(listener = new StateListener(context), PhoneStateListener.LISTEN_CALL_STATE);
		}
		
		if (intent.getAction().equalsIgnoreCase(Intent.ACTION_NEW_OUTGOING_CALL)) 
		{
			// The dialled number of an outgoing call is kept in gHelper.inCallWith.
			gHelper.inCallWith = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);		
		}
	}
}
