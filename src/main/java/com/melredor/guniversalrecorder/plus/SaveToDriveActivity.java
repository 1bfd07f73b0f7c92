package com.melredor.guniversalrecorder.plus;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.FileContent;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Uploads recordings to Google Drive on a background thread, then returns to gHomeActivity and
 * finishes. With ON_DEMAND_UPLOAD it sends every selected item of gHomeActivity.filesList;
 * otherwise it sends the single file named by ENCODED_FILE_NAME.
 */
public class SaveToDriveActivity extends Activity 
{
	static String TAG = "******************" + SaveToDriveActivity.class.toString();
 	static final int CAPTURE_IMAGE = 3;
    private GoogleAccountCredential credential;
    boolean onDemand = false;
    static Uri fileUri;
    static Drive service;
    
    public static TextView status_msg;
	public static TextView note1;
		 	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.savemedia_to_drive);

        Collection<String> collection = new ArrayList<String>();
        collection.add(DriveScopes.DRIVE);

        credential = GoogleAccountCredential.usingOAuth2(this,collection);

        status_msg =  (TextView)findViewById(R.id.status_msg);
        note1 = (TextView) findViewById(R.id.note1);
        
        Intent intent = getIntent();
        String encodedFileUri = intent.getStringExtra("ENCODED_FILE_NAME");
        // The ON_DEMAND_UPLOAD and GoogleDriveAccount extras must both be present: getStringExtra
        // gives null for a missing one, and equals on it throws NullPointerException.
        onDemand = intent.getStringExtra("ON_DEMAND_UPLOAD").equals("ON_DEMAND_UPLOAD");
        
  		if(!onDemand)
  		{
	  		if(encodedFileUri.equals(""))
	  		{
	  			// Nothing to upload: leave before the stale fileUri of an earlier run is sent.
	  			Action.isUploading = false;
	  			finish();
	  			return;
	  		}
	  		else
	  			fileUri = Uri.fromFile(new File(encodedFileUri));
  		}
  		
        String account = intent.getStringExtra("GoogleDriveAccount");
        
        // An empty account name opens the account chooser, whose answer arrives in
        // onActivityResult as REQUEST_ACCOUNT_PICKER.
        if(account.equals(""))
        	startActivityForResult(credential.newChooseAccountIntent(), Constants.REQUEST_ACCOUNT_PICKER);
        else
        {
        	credential.setSelectedAccountName(account);
        	service = getDriveService(credential);
        	
        	// When the app runs minimised, this activity goes to the back before the upload
        	// starts.
        	if(gHelper.IsMinimized)
        		moveTaskToBack(true);
        	
        	saveFileToDrive();
        }
        
        showToast(getString(R.string.dialog_msg));
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) 
    {
        // REQUEST_ACCOUNT_PICKER is the account chooser. REQUEST_AUTHORIZATION is the consent
        // screen raised by UserRecoverableAuthIOException.
        switch (requestCode) 
        {
            case Constants.REQUEST_ACCOUNT_PICKER:
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null)
                {
                    String accountName =
                            data.getStringExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) 
                    {
                        credential.setSelectedAccountName(accountName);
                       
                        // Stores the chosen account in preferences before the upload starts.
                        SharedPreferences.Editor editor = gHomeActivity.prefs.edit();
                		editor.putString("googleAccount", accountName);
                		editor.commit();
                		
                        service = getDriveService(credential);
                        saveFileToDrive();
                    }
                }
                else
                {
            		// A cancelled or empty chooser result turns Drive sync off and leaves without
            		// uploading.
            		Action.isUploading = false;
            		SharedPreferences.Editor editor = gHomeActivity.prefs.edit();
                	editor.putBoolean("syncWithGoogleDrive", false);
                	editor.commit();
                	
                	resumeHostActivity();
        			finish();
                	break;
                }
                break;
                
            case Constants.REQUEST_AUTHORIZATION:
                if (resultCode == RESULT_OK)
                    saveFileToDrive();
                else
                    startActivityForResult(credential.newChooseAccountIntent(), Constants.REQUEST_ACCOUNT_PICKER);
                break;
        }
    }

    private void saveFileToDrive() 
    {
        // Network calls run off the UI thread; showToast posts messages back to it.
        Thread t = new Thread(new Runnable() 
        {
            @Override
            public void run() 
            {
                boolean consent = false;
                try 
                {
                	if(onDemand)
                	{
                		for(gListItem item : gHomeActivity.filesList)
                		{
                			if(item.selected)
                			{
			                		java.io.File fileContent = new java.io.File(item.Path);
					                FileContent mediaContent = new FileContent("audio/mpeg", fileContent);

					                com.google.api.services.drive.model.File body = new   com.google.api.services.drive.model.File();
					                body.setTitle(fileContent.getName());
					                body.setMimeType("audio/mpeg");
					                
					                com.google.api.services.drive.model.File file = service.files().insert(body, mediaContent).execute();
					                
					                if (file != null) 
					                    showToast(getString(R.string.file_uploaded_to_drive) + file.getTitle());
                			}
                		}
                	}
                	else
                	{
		        			java.io.File fileContent = new java.io.File(fileUri.getPath());
			                FileContent mediaContent = new FileContent("audio/mpeg", fileContent);
	
			                com.google.api.services.drive.model.File body = new   com.google.api.services.drive.model.File();
			                body.setTitle(fileContent.getName());
			                body.setMimeType("audio/mpeg");
			                
			                com.google.api.services.drive.model.File file = service.files().insert(body, mediaContent).execute();
			                
			                if (file != null) 
			                {
			                    showToast(getString(R.string.file_uploaded_to_drive) + file.getTitle());
			                }
                	}
                } 
                catch (UserRecoverableAuthIOException e) 
                {
                    // Shows the consent screen, whose result returns as REQUEST_AUTHORIZATION and
                    // starts the upload again; this screen stays open for it.
                    startActivityForResult(e.getIntent(), Constants.REQUEST_AUTHORIZATION);
                    consent = true;
                } 
                catch (IOException e) 
                {
                	showToast(getString(R.string.drive_write_exception_upload)+ " " + e.getMessage());
                    e.printStackTrace();
                } 
                catch (NullPointerException e) 
                {
                    // A null service, left by a failed getDriveService, ends up here.
                    showToast(getString(R.string.drive_write_exception_upload)+ " " +"Google Play Services not responding");
                    e.printStackTrace();
                } 
                catch (Exception e) 
                {
                    showToast(getString(R.string.drive_write_exception_upload)+ " " + e.getMessage());
                    e.printStackTrace();
                }
                finally
                {
                	// Every path but the consent screen ends here: a pause keeps the last status
                	// message readable, then clear Action.isUploading, return to the home
                	// activity and finish.
                	if(consent)
                		return;
                	try 
                	{
						Thread.sleep(3000);
					} 
                	catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
                	
                	Action.isUploading = false;
                	resumeHostActivity();
        			finish();
                }
            }
        });
        t.start();
    }

    final void resumeHostActivity()
    {	    	
		Intent intent = new Intent();

		intent.setClassName("com.melredor.guniversalrecorder.plus", "com.melredor.guniversalrecorder.plus.gHomeActivity");
		// Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(intent);
		
		// If minimised, sends the home-button event so the app goes back to the background.
		if(gHelper.IsMinimized)
			Action.process(getApplicationContext(), Event.HOME_BUTTON);	
	}
    
    /**
     * Returns null when the client cannot be built, and shows the error.
     */
    private Drive getDriveService(GoogleAccountCredential credential) 
    {
    	Drive service = null;
    	
    	try
    	{
	        service =   new Drive.Builder(AndroidHttp.newCompatibleTransport(),  new GsonFactory(), credential).build();
    	}
    	catch(Exception e)
    	{
    		showToast(getString(R.string.drive_write_exception_upload)+ " " + e.getMessage());
    		service = null;
    	}
        
        return service;
    }

    /**
     * Writes the message into status_msg on the UI thread, so it can be called from the upload
     * thread.
     */
    public void showToast(final String toast) 
    {
        runOnUiThread(new Runnable() 
        {
            public void run() 
            {
                status_msg.setText(toast);
            }
        });
    }
}
