/*
 * Shows a license dialog from a SplashActivity and remembers acceptance in the default
 * SharedPreferences under "eula_" plus the package name. show first calls userAcceptedEULA, which
 * loads the version info, the key and the preferences that the dialog and its OK handler use. If
 * the flag is already true, show does nothing. OK saves true and starts the main activity; Cancel
 * finishes the parent activity, so the dialog returns on the next launch.
 */
package com.melredor.guniversalrecorder.plus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.WindowManager;

public class gEulaDialog{
   private String EULA_PREFIX = "eula_";
   private boolean userAcceptedEula = false;
   
   /**
    * Returns null when the package manager cannot find the app's own package; show reads
    * versionName from the result.
    */
   private PackageInfo getPackageInfo() {
      PackageInfo pi = null;
      try {
         pi = parentActivity.getPackageManager().getPackageInfo(parentActivity.getPackageName(),
               PackageManager.GET_ACTIVITIES);
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }
      return pi;
   }

   private PackageInfo versionInfo = null;

   /**
    * prefs and eulaKey stay null until userAcceptedEULA sets them, and the OK handler reads both.
    */
   SharedPreferences prefs = null;
   String eulaKey = null;
   
   Activity parentActivity = null;
	
	/**
	 * The parent must be a SplashActivity, because the OK handler casts it to call
	 * startMainActivity.
	 */
	public gEulaDialog(Activity parent){
		this.parentActivity = parent;
	}
	
   public void show() {
	  
      userAcceptedEULA();
      if (!userAcceptedEula){

         // For example, an app name of "Recorder" and a versionName of "1.2" give the title
         // "Recorder v1.2".
         String title = parentActivity.getString(R.string.app_name) + " v" + versionInfo.versionName;
         
         String message =  parentActivity.getString(R.string.sms_recorder) + "\n\n"
        		 + parentActivity.getString(R.string.sms_msg1) + "\n\n"
        		 + parentActivity.getString(R.string.sms_msg2) + "\n\n"
        		 + parentActivity.getString(R.string.sms_msg3) + "\n\n"
        		 + parentActivity.getString(R.string.sms_msg4) + "\n\n"
        		 + parentActivity.getString(R.string.sms_msg5) + "\n\n"
        		 + parentActivity.getString(R.string.sms_msg6) + "\n\n"
        		 + parentActivity.getString(R.string.sms_msg7) + "\n\n"
        		 + parentActivity.getString(R.string.sms_msg8) + "\n\n"
        		 + parentActivity.getString(R.string.sms_msg9) + "\n\n"
        		 + parentActivity.getString(R.string.sms_msg10)+ "\n\n"
        		 + parentActivity.getString(R.string.sms_msg11) + "\n\n"
        		 + parentActivity.getString(R.string.sms_disclaimer);
         AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity)
         .setTitle(title)
         .setMessage(message)
         .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               // Mark the EULA as accepted.
               SharedPreferences.Editor editor = prefs.edit();
               editor.putBoolean(eulaKey, true);
               // commit writes synchronously, so the flag is stored before the main activity
               // starts.
               editor.commit();
               dialog.dismiss();
               ((SplashActivity) parentActivity).startMainActivity();
            }
         })
         .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               // Close the activity as they have declined the EULA
            	parentActivity.finish();
            }
         });
         // Not cancelable, so Back or a touch outside cannot close the dialog; the user must press
         // OK or Cancel.
         builder.setCancelable(false);
         AlertDialog dialog = builder.create();
         
         // Copies the window's current attributes and widens both dimensions to FILL_PARENT. The
         // result is set on the window only after show.
         WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
         lp.copyFrom(dialog.getWindow().getAttributes());
         lp.width = WindowManager.LayoutParams.FILL_PARENT;
         lp.height = WindowManager.LayoutParams.FILL_PARENT;
         dialog.show();
         dialog.getWindow().setAttributes(lp);
         
      }
   }

   /**
    * Reads the flag again from preferences on every call, and also refreshes the version info, key
    * and preferences fields that show depends on.
    */
   public boolean userAcceptedEULA(){
      // Get app version
      versionInfo = getPackageInfo();
      eulaKey = EULA_PREFIX + parentActivity.getPackageName();
      prefs = PreferenceManager.getDefaultSharedPreferences(parentActivity);
      userAcceptedEula = prefs.getBoolean(eulaKey, false);
      return userAcceptedEula;
   }
}
