package com.melredor.guniversalrecorder.plus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

public class AppPreferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Static, so the value read in onResume outlives this activity instance; it starts at 1.
	 */
	private static int call_rec_pref=1;	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// PreferenceFragment needs Honeycomb or later, so older devices load the XML into the
		// activity itself.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			onCreatePreferenceActivity();
		else
			onCreatePreferenceFragment();
	}

	@SuppressWarnings("deprecation")
	private void onCreatePreferenceActivity() {
		addPreferencesFromResource(R.xml.preferences);
	}

	@SuppressLint("NewApi")
	private void onCreatePreferenceFragment() {
		getFragmentManager().beginTransaction().replace(android.R.id.content, new MyPreferenceFragment()).commit();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		try{
			super.onResume();
			// Set up a listener whenever a key changes
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// Snapshot of the call recorder setting, compared in onSharedPreferenceChanged; "2"
			// when the key is absent.
			call_rec_pref = Integer.parseInt(gHomeActivity.prefs.getString("call_recorder_Values", "2"));
			prefs.registerOnSharedPreferenceChangeListener(this);
		}
		catch(Exception ex){
			
			}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregisters the listener registered in onResume, so no callbacks arrive while paused.
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Unregister the listener
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
		// Runs for any key; the service starts only if the value differs from the onResume
		// snapshot, which is not updated here.
		int current_key_val = Integer.parseInt(gHomeActivity.prefs.getString("call_recorder_Values", "2"));
		if(current_key_val != call_rec_pref)
		{
			startService(new Intent(this, gHelper.class));
		}

	}

	@SuppressLint("NewApi")
	public static class MyPreferenceFragment extends PreferenceFragment{
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Same XML as the pre-Honeycomb path, so both show identical preferences.
			addPreferencesFromResource(R.xml.preferences);
		}
	}
}
