/*
 * Copies recordings between a gRecorder folder under gHomeActivity.storageRoot and a
 * gRecorder_backup folder under externalStorageRoot, each direction on its own AsyncTask behind a
 * non-cancelable progress dialog. The constructor stores the Context in a static field that both
 * tasks read in onPreExecute, so an instance must be built before Backup or Restore is called.
 * Backup copies every file by name into the backup folder, while Restore skips any name that
 * already exists. Failures are reported with gHomeActivity.showToast.
 */
package com.melredor.guniversalrecorder.plus;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.util.List;

public class gBackupManager {
 /**
  * Static and shared by all instances, so every task uses the Context from the most recent
  * constructor call.
  */
 public static Context _context = null;
 public gBackupManager(Context context){
	 _context = context;
 }
	public void Backup()
	{
		// The String array passed in is never read by doInBackground.
		new BackupFiles().execute(new String[1]);
	}
	
	public void Restore()
	{
		new RestoreFiles().execute(new String[1]);
	}

  static class BackupFiles extends AsyncTask<String, Void, String> {

    private ProgressDialog pd;

    @Override
    protected void onPreExecute() {
      pd = new ProgressDialog(gBackupManager._context);
      pd.setTitle("Backup in progress");
      pd.setMessage("Please wait ...");
      pd.setCancelable(false);
      pd.setIndeterminate(true);
      pd.show();
    }

    @Override
    protected String doInBackground(String... message) {
      
        try {
          File file = null;
          
          // Files are copied flat into the backup folder under their own names, so a file with the
          // same name is copied over.
          List<File> files = Utilities.getAllFiles(gHomeActivity.storageRoot + "/" + "gRecorder");
          for(File f : files){
        	  String fFolder = gHomeActivity.externalStorageRoot + "/" + "gRecorder_backup" + "/";
        	  Utilities.makeStorageFolder(fFolder);
        	  String fName = f.getName();
        	  file = new File(fFolder + fName);
        	  Utilities.copyFile(f, file);
          }

          // Returns the URI of the last file copied. With no files, file is still null, so
          // Uri.fromFile throws, the catch shows the failure toast and the task returns an empty
          // string.
          return Uri.fromFile(file).toString();
        } catch (Exception e) {
          gHomeActivity.showToast("Failed to process photo: "
              + e.getMessage());
        }
      return "";
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }

    @Override
    protected void onPostExecute(String result) {
      pd.dismiss();
      // An empty result means nothing was backed up; the failure is already shown.
      if(result.length() != 0)
        gHomeActivity.showToast("Backup completed successfully.");
    }

  }

  static class RestoreFiles extends AsyncTask<String, Void, String> {

    private ProgressDialog pd;

    @Override
    protected void onPreExecute() {
      pd = new ProgressDialog(gBackupManager._context);
      pd.setTitle("Restore in progress");
      pd.setMessage("Please wait ...");
      pd.setCancelable(false);
      pd.setIndeterminate(true);
      pd.show();
    }

    @Override
    protected String doInBackground(String... message) {
      
    	try {
	          File file = null;
	          
	          List<File> files = Utilities.getAllFiles(gHomeActivity.externalStorageRoot + "/" + "gRecorder_backup");
	          for(File f : files){
	        	  // Restore copies in the reverse direction, from the backup folder back into
	        	  // storageRoot/gRecorder.
	        	  String fFolder = gHomeActivity.storageRoot + "/" + "gRecorder" + "/";
	        	  Utilities.makeStorageFolder(fFolder);
	        	  String fName = f.getName();
	        	  // A file is restored only if no file of the same name exists under
	        	  // externalStorageRoot/gRecorder or in the destination folder.
	        	  File fOld = new File(gHomeActivity.externalStorageRoot + "/" + "gRecorder" + "/" + fName);
	        	  if(!fOld.exists() && !new File(fFolder + fName).exists()){
	        		file = new File(fFolder + fName);
	        		Utilities.copyFile(f, file);
	        	  }
	          }
	        } catch (Exception e) {
	          gHomeActivity.showToast("Failed to process restore: "
	              + e.getMessage());
	        }
      // Always returns an empty string, so onPostExecute only closes the dialog and a restore
      // shows no success toast.
      return "";
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }

    @Override
    protected void onPostExecute(String result) {
      pd.dismiss();
    }

  }
}
