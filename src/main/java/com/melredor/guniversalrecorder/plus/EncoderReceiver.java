/*
 * Handles the encoding-done broadcast in one of two ways. With the on-demand marker it opens the
 * Drive upload activity. Otherwise it registers the new mp3 in the datasource, tells Action about
 * ENCODING_DONE, drops the file's cached list item and shows a notification. With the
 * syncWithGoogleDrive preference on, it then sets Action.isUploading and launches the upload for
 * that file.
 */
package com.melredor.guniversalrecorder.plus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

// Purpose: Broadcast method to update registered processes once the
// 			encoding has finished
// 
public class EncoderReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (intent.getStringExtra("ON_DEMAND_UPLOAD").equals(
					"ON_DEMAND_UPLOAD")) {
				saveToDriveIntent(context, "", true);
			} else {
				String audioFileName = intent
						.getStringExtra("ENCODED_FILE_NAME");
				File audioFile = new File(audioFileName);
				if (!gHomeActivity.datasource.isOpen())
					gHomeActivity.datasource.open();
				gHomeActivity.datasource.addFileAttributes(audioFile);
				// Forward the encoding completed event to Action Handler
				Action.process(context, Event.ENCODING_DONE);
				// Removing the cached entry makes MP3Manager rebuild the item from the attributes
				// just stored.
				if (gHomeActivity.filesMap.containsKey(audioFile.getName()))
					gHomeActivity.filesMap.remove(audioFile.getName());
				gHomeActivity.instance.addFileNotification(audioFile.getName());
		        if (gHomeActivity.prefs.getBoolean("syncWithGoogleDrive",
                        false)) {
		        	Action.isUploading = true;
		        	saveToDriveIntent(context, audioFileName, false);
		        }
			}
		} catch (Exception e) {
			gHomeActivity.showToast(
					"Failed to refresh Play List.");
		}
	}

	private void saveToDriveIntent(
			Context context, String audioFileName, boolean startFresh) {
		Intent saveToDriveIntent = new Intent();
		saveToDriveIntent
				.setClassName("com.melredor.guniversalrecorder.plus",
						"com.melredor.guniversalrecorder.plus.SaveToDriveActivity");
		// A receiver's Context is not an Activity, so the new-task flag is needed to start an
		// activity from it.
		saveToDriveIntent
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// startFresh sends an empty file name with the on-demand marker; otherwise the given file
		// name is sent with an empty marker.
		if (startFresh) {
			saveToDriveIntent.putExtra("ENCODED_FILE_NAME", "");
			saveToDriveIntent
					.putExtra("ON_DEMAND_UPLOAD", "ON_DEMAND_UPLOAD");
		} else {
			saveToDriveIntent.putExtra("ENCODED_FILE_NAME",
					audioFileName);
			saveToDriveIntent.putExtra("ON_DEMAND_UPLOAD", "");
		}
		saveToDriveIntent.putExtra("GoogleDriveAccount", gHomeActivity.prefs.getString(
                "googleAccount", ""));
		context.startActivity(saveToDriveIntent);
	}
}
