package com.melredor.guniversalrecorder.plus;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.PreferenceFragment;

@SuppressLint("NewApi")
public class AppPreferences$MyPreferenceFragment extends PreferenceFragment{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same XML as the pre-Honeycomb path, so both show identical preferences.
        addPreferencesFromResource(R.xml.preferences);
    }
}
