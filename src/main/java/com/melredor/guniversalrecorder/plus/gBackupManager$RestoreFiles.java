package com.melredor.guniversalrecorder.plus;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;
import java.util.List;

/**
 * Copies files from externalStorageRoot/gRecorder_backup back into storageRoot/gRecorder.
 */
class RestoreFiles extends AsyncTask<String, Void, String> {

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
      // Always returns the empty string. onPostExecute only dismisses the dialog.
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
