/*
 * Guide page fragment that shows one text block centered in a vertical layout. Its text is set at
 * creation through newInstance and written to the instance state, so a fragment the system
 * recreates restores both strings from the bundle instead of showing the "???" defaults.
 */
package com.melredor.guniversalrecorder.plus.guide;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PageFragment extends Fragment {

    /**
     * Sets the fields directly rather than through fragment arguments, so they survive recreation
     * only by way of onSaveInstanceState.
     */
    public static PageFragment newInstance(String title, String content) {
        PageFragment fragment = new PageFragment();

        fragment.title = title;
        fragment.content = content;

        return fragment;
    }
    private String title = "???";
    private String content = "???";

    private static final String CONTENT_KEY = "TestFragment:Content";
    private static final String TITLE_KEY = "TestFragment:Title";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checking only the content key is enough, because onSaveInstanceState always writes both
        // keys together.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(CONTENT_KEY)) {
            this.content = savedInstanceState.getString(CONTENT_KEY);
            this.title = savedInstanceState.getString(TITLE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title view is built but only the content view is added to the layout
    	TextView titleText = new TextView(this.getActivity());
    	titleText.setGravity(Gravity.CENTER);
    	titleText.setText(title);
    	titleText.setTextColor(Color.BLACK);
    	// Multiplies by display density; at density 2.0 this passes 24, and setTextSize treats the
    	// value as scaled pixels.
    	titleText.setTextSize(12 * (getResources().getDisplayMetrics().density));
    	titleText.setPadding(0, 0, 0, 20);
    	
    	TextView text = new TextView(this.getActivity());
        text.setGravity(Gravity.CENTER);
        text.setText(this.content);
        // Content text uses a factor of 10 instead of 12, so it is smaller than the title at any
        // density.
        text.setTextSize(10 * (getResources().getDisplayMetrics().density));
        text.setPadding(20, 0, 20, 20);

        LinearLayout layout = new LinearLayout(this.getActivity());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(text);

        return layout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(CONTENT_KEY, this.content);
        outState.putString(TITLE_KEY, this.title);
    }
}
