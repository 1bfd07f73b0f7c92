/*
 * Builds the play list of mp3 items from the gRecorder folder on external storage and, for
 * authenticated pro users, from the locked gRecorder folder under gHomeActivity.storageRoot. Items
 * are cached in gHomeActivity.filesMap by file name. On a cache miss the item is built from
 * datasource attributes, which are added first when none are stored. FileExtensionFilter limits
 * both folders to .mp3 names that contain the search text, ignoring case.
 */
package com.melredor.guniversalrecorder.plus;

import android.os.Environment;
import android.text.format.Time;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

// Purpose: Generates a list of all the mp3 files in the 
// 			g-Recorder folder
// 
public class MP3Manager {
	// SD Card Path
	final String MEDIA_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/" + "gRecorder";
	final String LOCKED_MEDIA_PATH = gHomeActivity.storageRoot + "/"
			+ "gRecorder";
	private ArrayList<HashMap<String, String>> filesList = new ArrayList<HashMap<String, String>>();
	String searchText = "";
	private OrderBy order = OrderBy.Date;

	public MP3Manager() {

	}

	public MP3Manager(String searchText, OrderBy order) {
		this.searchText = searchText;
		this.order = order;
	}

	public ArrayList<gListItem> getPlayList() {
		// Remove currently encoding file from the cache
		if (gHelper.encodingFileName != null
				&& gHelper.encodingFileName.length() > 0) {
			// Dropping the entry of the file being encoded sends its next lookup through
			// CreateListItem, which re-adds attributes for that file.
			if (gHomeActivity.filesMap
					.containsKey(gHelper.encodingFileName)) {
				gHomeActivity.filesMap.remove(gHelper.encodingFileName);
			}
		}
		File home = null;
		File locked_home = null;
		ArrayList<gListItem> items = new ArrayList<gListItem>();
		home = new File(MEDIA_PATH);
		addFiles(items, home, "open");

		// The locked folder is listed only when the user is both pro and authenticated.
		if (gHomeActivity.instance.isPro) {
			if (gHomeActivity.instance.is_authenticated_user) {
				locked_home = new File(LOCKED_MEDIA_PATH);
				addFiles(items, locked_home, "locked");
			}
		}

		return items;
	}

	public void addFiles(ArrayList<gListItem> items, File directory,
			String folder) {
		gListItem item;
		// listFiles returns null for a missing or unreadable directory, which this check covers;
		// the filter runs again on each of the three calls.
		if (directory.listFiles(new FileExtensionFilter()) != null
				&& directory.listFiles(new FileExtensionFilter()).length > 0) {
			for (File file : directory.listFiles(new FileExtensionFilter())) {
				if (gHomeActivity.filesMap.containsKey(file.getName())) {
					item = gHomeActivity.filesMap.get(file.getName());
				} else {
					item = CreateListItem(file);
					gHomeActivity.filesMap.put(file.getName(), item);
				}
				if (item != null) {
					// Image_Url carries the folder label, "open" or "locked", rather than an
					// image.
					item.Image_Url = folder;
					items.add(item);
				}
			}
		}
	}

	private gListItem CreateListItem(File file) {
		if (!gHomeActivity.datasource.isOpen())
			gHomeActivity.datasource.open();
		ArrayList<gFileAttribute> fileAttributes = gHomeActivity.datasource
				.getFileAttributes(file.getName());
		// Attributes are added when none are stored yet or when this file is the one currently
		// encoding.
		if (fileAttributes.size() == 0
				|| gHelper.encodingFileName.equals(file.getName())) {
			fileAttributes = gHomeActivity.datasource.addFileAttributes(file);
		}
		Time startDateTime = new Time();
		startDateTime.setToNow();
		long createDateTime = 0;
		int fileDuration = 0;
		long fileSize = 0;
		long id = 0;
		String uri = null;

		gListItem item = null;
		if (fileAttributes != null) {
			// Fields without a matching attribute stay 0, and id ends up as the file id of the
			// last attribute read; a non-numeric value makes parseInt or parseLong throw.
			for (gFileAttribute attribute : fileAttributes) {
				if (attribute.getAttributeName().equals("Duration")) {
					fileDuration = Integer.parseInt(attribute
							.getAttributeValue());
				}
				if (attribute.getAttributeName().equals("CreateDateTime")) {
					createDateTime = Long.parseLong(attribute
							.getAttributeValue());
				}
				if (attribute.getAttributeName().equals("FileSize")) {
					fileSize = Long.parseLong(attribute.getAttributeValue());
				}
				id = attribute.getFileId();
			}
			uri = file.getPath();
			item = new gListItem(Long.toString(id), file.getName(),
					createDateTime, fileDuration, fileSize, "a.png", "a.png",
					uri);
		}
		return item;
	}

	// /////////////////////////////////////////
	// Inner Class designed to handle the
	// differences in case while filtering the
	// filenames that end with mp3 extension
	// /////////////////////////////////////////

	class FileExtensionFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			// The name and searchText are both lowercased. For example, "call" and "Call" both
			// match "Call_01.MP3".
			return searchText.equals("") ? name.toLowerCase(new Locale("en_US"))
					.endsWith(".mp3") : (name.toLowerCase(new Locale("en_US")).endsWith(
					".mp3") && name.toLowerCase(new Locale("en_US")).contains(
					searchText.toLowerCase(new Locale("en_US"))));
		}
	}
}
