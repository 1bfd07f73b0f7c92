package com.melredor.guniversalrecorder.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class SplashActivity extends Activity
{	
	static String TAG = SplashActivity.class.getName();
	/**
	 * In seconds; IntentLauncher waits SLEEP_TIME * 1000 ms, so 1 gives a one-second splash.
	 */
	static long SLEEP_TIME = 1;    // Sleep for some time
	
	private Handler playHandler;
	public static Context C;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		C = this;
		playHandler = new Handler();
		
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.splash);	

		gEulaDialog eula = new gEulaDialog(this);
        
        // Until the EULA is accepted, only the dialog is shown and the main screen is not started
        // here.
        if (!eula.userAcceptedEULA()) 
        	eula.show();
        else
        {
        	startMainActivity();
        }
	}
	
	public void startMainActivity()
	{
		IntentLauncher launcher = new IntentLauncher(this);			
		launcher.start();
	}
	
	/**
	 * Runs on the launcher thread. It uses C, the last created splash, to open gHomeActivity and
	 * close the splash.
	 */
	public static void startMain()
	{
		Intent intent = new Intent(C, gHomeActivity.class);
		C.startActivity(intent);
		((Activity)C).finish();
	}
	
	@Override
	public void onRestoreInstanceState(Bundle saved)
	{
		// Restoring state exits the whole process instead of rebuilding the splash.
		System.exit(0);
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		System.exit(0);
	}
	
	/**
	 * Sleeps for some time & then start the new activity.
	 */
	public class IntentLauncher extends Thread
	{
		/**
		 * The activity
		 */
		private final SplashActivity activity;
		
		/**
		 * @param activity the splash activity
		 */
		public IntentLauncher(SplashActivity activity)
		{
			this.activity = activity;
		}
		
		@Override
		public void run()
		{
			try
			{
				// Sleeping
				Thread.sleep(SLEEP_TIME * 1000);
			} catch (Exception e)
			{
				Log.e(TAG, e.getMessage());
			}
			
			startMain();
		}
	}
}
