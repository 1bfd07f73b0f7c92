/*
 * Shows the bundled about.html asset in a full-screen, title-less WebView with JavaScript and
 * built-in zoom enabled. The running activity stays in the static field C until onDestroy clears
 * it.
 */
package com.melredor.guniversalrecorder.plus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

// Purpose: Display FAQ
// 
public class FaqActivity extends Activity {

	public static Context C;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps this activity in a static field until it is destroyed.
		C = this;
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.about);

		WebView wv = (WebView) findViewById(R.id.aboutfaq);
		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);
		// Any exception here is ignored, and the page still loads without zoom controls.
		try {
			settings.setBuiltInZoomControls(true);
		} catch (Exception e) {

		}
		wv.loadUrl("file:///android_asset/about.html");
	}

	@Override
	protected void onDestroy() {
		C = null;
		super.onDestroy();
	}
}
