/*
 * Holds the data for one list row, built from a recording, a contact or a call-log entry, with
 * each constructor turning raw values into display strings. compareTo reads gHomeActivity's static
 * orderBy and isDescending, so the order depends on that shared state at the moment of sorting.
 */
package com.melredor.guniversalrecorder.plus;

import android.graphics.Bitmap;

import java.text.DateFormat;
import java.util.Date;

public class gListItem implements Comparable<gListItem>{

	public gListItem() {

	}

	/**
	 * Desc formats desc as epoch milliseconds in the default locale; duration is in seconds and
	 * scaled to milliseconds for the timer text, so 90 becomes 90000.
	 */
	public gListItem(String ID,String Title, long desc, int duration, long size, String Image_Url,
			String Action_Image_Url, String path) {
		this.ID = ID;
		this.Title = Title;
		this.desc = desc;
		this.Desc = java.text.DateFormat.getDateTimeInstance().format(new Date(desc));
		this.size = size;
		this.Size = Utilities.readableFileSize(size);
		this.duration = duration;
		this.Duration = Utilities.milliSecondsToTimer(duration * 1000);
		this.Image_Url = Image_Url;
		this.Action_Image_Url = Action_Image_Url;
		this.Path = path;
		this.selected = false;
	}

	/**
	 * Unlike the first variant, ID is not stored and duration is a long, so duration * 1000 is
	 * computed in long before milliSecondsToTimer; the int field keeps the cast value.
	 */
	public gListItem(String id, String title, long desc, long duration, int size,
			String Image_Url, String Action_Image_Url, String path) {
		this.Title = title;
		this.desc = desc;
		this.Desc = java.text.DateFormat.getDateTimeInstance().format(new Date(desc));
		this.size = size;
		this.Size = Utilities.readableFileSize(size);
		this.duration = (int)duration;
		this.Duration = Utilities.milliSecondsToTimer(duration * 1000);
		this.Image_Url = Image_Url;
		this.Action_Image_Url = Action_Image_Url;
		this.Path = path;
	}
	/**
	 * desc fills both the description text and phoneNumber.
	 */
	public gListItem(String title, String desc, String Image_Url,
			String Action_Image_Url) {
		this.Title = title;
		this.Desc = desc;
		this.phoneNumber = desc;
		this.Image_Url = Image_Url;
		this.Action_Image_Url = Action_Image_Url;
	}

	/**
	 * callDuration goes to milliSecondsToTimer unscaled; without a contact the number becomes the
	 * title and the description starts with "No name".
	 */
	public gListItem(String id, String phoneNumber, long callDate,
			long callDuration, int callType, gContact cwithContact) {
		this.phoneNumber = phoneNumber;
		this.callType = callType;
		if(cwithContact != null)
		{
			this.Title = cwithContact.Name;
			this.PhotoBmp = cwithContact.photoBmp;
			this.Desc = phoneNumber + "  " + DateFormat.getDateTimeInstance().format(new Date(callDate));
		}
		else
		{
			this.Title = phoneNumber;
			this.Desc = "No name  " + DateFormat.getDateTimeInstance().format(new Date(callDate));
		}
		this.Duration = Utilities.milliSecondsToTimer(callDuration);
	}

	public String ID;
	public String Title;
	public String Desc;
	public String Image_Url;
	public String Action_Image_Url;
	public String Path;
	public Bitmap PhotoBmp;
	public long desc;
	public long size;
	public int duration;
	public String Duration;
	public String Size;
	/**
	 * -1 marks a non-call or non-SMS item; the adapter hides the direction icon only when both are
	 * -1.
	 */
	public int callType = -1;
	public int smsType = -1;
	public boolean selected;

	// Call Recorder related
	public String phoneNumber; 
	public boolean picked = false;
	
	static final String KEY_ITEM = "item";


	static final String KEY_ID = "id";
	static final String KEY_TITLE = "title";
	static final String KEY_DESCRIPTION = "description";
	static final String KEY_DURATION = "duration";
	static final String KEY_THUMB_URL = "thumb_url";
	
	
	/**
	 * Alpha ascends unless isDescending is set. The date and size helpers put larger values first,
	 * so descending keeps their result and ascending flips it. Any other orderBy makes all items
	 * equal. Example: sizes 10 and 20 with isDescending true give 1 for 10 versus 20, so 20 sorts
	 * first.
	 */
	@Override
	public int compareTo(gListItem other) {
		if(gHomeActivity.orderBy == OrderBy.Alpha)
		{
			return (!gHomeActivity.isDescending)?Title.compareTo(other.Title):flipCompareValue(Title.compareTo(other.Title));
		}
		else if(gHomeActivity.orderBy == OrderBy.Date)
		{
			return (gHomeActivity.isDescending)?dateCompareTo(other):flipCompareValue(dateCompareTo(other));
		}
		else if(gHomeActivity.orderBy == OrderBy.Size)
		{
			return (gHomeActivity.isDescending)?sizeCompareTo(other):flipCompareValue(sizeCompareTo(other));
		}
		return 0;
	}
	private int sizeCompareTo(gListItem other)
	{
		if(size > other.size)
			return -1;
		else if (size < other.size)
			return 1;
		else
			return 0;
		
	}
	private int dateCompareTo(gListItem other)
	{
		if(desc > other.desc)
			return -1;
		else if (desc < other.desc)
			return 1;
		else
			return 0;
	}
	/**
	 * Reverses a comparison by its sign: any negative value gives 1 and any positive value -1, so
	 * String.compareTo results such as 5 count too. 0 stays 0.
	 */
	private int flipCompareValue(int par)
	{
		if(par < 0)
		{
			return 1;
		}
		else if(par > 0)
		{
			return -1;
		}
		else
		{
			return 0;
		}
	}
}
