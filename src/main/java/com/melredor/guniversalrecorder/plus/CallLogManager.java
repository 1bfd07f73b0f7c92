package com.melredor.guniversalrecorder.plus;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.CallLog;

import java.util.ArrayList;

public class CallLogManager 

{

	final String MEDIA_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Constants.STORAGE_FOLDER;

	public CallLogManager() {
	}

	public CallLogManager(OrderBy orderBy) {
	}

	public ArrayList<gListItem> getContactsList(Context c) 
	{
		ArrayList<gListItem> cList = new ArrayList<gListItem>(); 		
		// Sorted by date DESC, so the newest calls come first.
		Cursor cursor = c.getContentResolver().query(android.provider.CallLog.Calls.CONTENT_URI, null, null, null, "date DESC");
		
		if (cursor != null) 
		{		
			// On an empty cursor isAfterLast is already true, so the loop body never runs.
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) 
			{
				gListItem lt = CreateListItem(cursor);			
				if(lt != null)
					cList.add(lt);

				cursor.moveToNext();
			}
			cursor.close();
		}
		else
		{
			// A null cursor gives an empty list; the result is never null.
			cList = new ArrayList<gListItem>();
		}
		return cList;
	}
	
		
	private gListItem CreateListItem(Cursor cursor) 
	{		
		gContact contact = null;
		String cName = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
		String cNumber = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
		// Both values become "UNKNOWN", which also skips the contact lookup below.
		if(cNumber.equals("-1") || cNumber.equals("+401")) cNumber = "UNKNOWN";
		long cDatetime = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
		long cDuration = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
		int	cCallType = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
		if(!cNumber.equals("UNKNOWN"))
		{
			contact = findContactByPhoneNumber(cNumber);
		}
		
		gListItem lt = new gListItem(cName, cNumber, cDatetime, cDuration, cCallType, contact);

		// Exact string match, so a number stored in another format is not marked.
		if(gContactPickerActivity.pickedMap.containsKey(cNumber))
			lt.selected = true;
		return lt;
	}	

	private gContact findContactByPhoneNumber(String phone_num)
	{
		if(gContactPickerActivity.contactPhoneMap.containsKey(phone_num))
			return gContactPickerActivity.contactPhoneMap.get(phone_num);
		return null;
	}
	
}
