package com.melredor.guniversalrecorder.plus;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Builds the SMS list from the sent and inbox providers, each newest first.
 */
public class SmsLogManager
{
	final String MEDIA_PATH = new String(Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/" + "gRecorder");
	private ArrayList<HashMap<String, String>> filesList = new ArrayList<HashMap<String, String>>();
	private ArrayList<gListItem> smsLog;
	private int in_out = -1;
	
	public SmsLogManager(OrderBy orderBy)
	{
	}
	
	public SmsLogManager()
	{
	}
	
	/**
	 * in_out tags each item: 2 for sent, 1 for inbox. It must be set before each fillSmsLog call.
	 */
	public ArrayList<gListItem> getSMSList(Context context) 
	{
		smsLog = new ArrayList<gListItem>();
		
		in_out = Telephony.Sms.MESSAGE_TYPE_SENT;
		fillSmsLog(Uri.parse("content://sms/sent"), context);
		
		in_out = Telephony.Sms.MESSAGE_TYPE_INBOX;
		fillSmsLog(Uri.parse("content://sms/inbox"), context);

		return smsLog;
	}

	private void fillSmsLog(Uri uri, Context context) 
	{
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, "date DESC");

		if (cursor != null) 
		{
			// On an empty cursor, isAfterLast is true at once, so the loop adds nothing.
			cursor.moveToFirst();

			do 
			{
				if (!cursor.isAfterLast()) 
				{
					gListItem temp = CreateListItem(cursor);

					if (temp != null) 
					{
						smsLog.add(temp);
					}

					temp = null;
					cursor.moveToNext();
				} 
				else 
					break;
			} while (true);
			cursor.close();
		}
	}
	
	private gListItem CreateListItem(Cursor cursor) 
	{
		gListItem item = null;
		gContact contact = null;
		
		String date = cursor.getString(cursor.getColumnIndex("date"));
		String phoneNumber = cursor.getString(cursor.getColumnIndex("address"));
		String smsBody = cursor.getString(cursor.getColumnIndex("body"));		 
		
		// Only addresses that look like phone numbers are listed. Others give null and are
		// skipped.
		boolean isGlobalNumber = PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber);

		if(isGlobalNumber)
		{
			long created = 0;
			
			// The SMS date column holds epoch milliseconds.
			created = Long.parseLong(date);
			
			// Contacts are matched by the exact address string.
			if(gContactPickerActivity.contactPhoneMap != null && gContactPickerActivity.contactPhoneMap.containsKey(phoneNumber))
				contact = gContactPickerActivity.contactPhoneMap.get(phoneNumber);
			
			item = new gListItem();
			
			item.desc = created;
			item.smsType = in_out;
			
			if(contact != null)
			{
				item.Title = contact.Name;
				item.PhotoBmp = contact.photoBmp;
				item.phoneNumber = phoneNumber;
		
				item.Desc = phoneNumber+"\n"+ DateFormat.getDateTimeInstance().format(new Date(created));
			}
			else
			{	
				item.phoneNumber = phoneNumber;
				item.Title = phoneNumber;
				item.Desc = "No name "+" "+DateFormat.getDateTimeInstance().format(new Date(created));
			}
			
			// Numbers already picked in the contact picker start selected.
			if(gContactPickerActivity.pickedMap.containsKey(phoneNumber))
				item.selected = true;
		}	
		
		return item;
	}
}
