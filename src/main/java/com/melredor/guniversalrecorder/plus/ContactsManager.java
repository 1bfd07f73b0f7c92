package com.melredor.guniversalrecorder.plus;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ContactsManager 
{
	final String MEDIA_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Constants.STORAGE_FOLDER;

	/**
	 * Refills the shared contactsList from contactPhoneMap and returns that same list; an empty
	 * map gives a new empty list instead.
	 */
	public ArrayList<gListItem> getContactsList(Context c) 
	{		
		if(gContactPickerActivity.contactsList != null)
			gContactPickerActivity.contactsList.clear();
		else
			gContactPickerActivity.contactsList = new ArrayList<gListItem>();
		
		if(gContactPickerActivity.contactPhoneMap.size() != 0)
		{
			
			for (Iterator<String> it = gContactPickerActivity.contactPhoneMap.keySet().iterator(); it.hasNext(); ) 
			{
				// One list item per map entry, so each phone number appears once however many
				// contacts share it.
				gListItem lt = getListItem(gContactPickerActivity.contactPhoneMap.get(it.next()),c);
				if(gContactPickerActivity.pickedMap.containsKey(lt.phoneNumber))
					lt.selected = true;

				gContactPickerActivity.contactsList.add(lt);
				
			}
			return gContactPickerActivity.contactsList;
		}
		return new ArrayList<gListItem>();
	}

	
	/**
	 * Null when the contact has no photo; otherwise the whole stream is decoded.
	 */
	public Bitmap loadContactPhoto(ContentResolver cr, long contactID) 
	{
		Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactID);
		InputStream input = Contacts.openContactPhotoInputStream(cr, uri);
		if (input == null) 
		{
			return null;
		}
		try
		{
			return BitmapFactory.decodeStream(input);
		}
		finally
		{
			try { input.close(); } catch (IOException e) { }
		}
	}	

	
	private gListItem getListItem(gContact ct,Context c) 
	{			
		gListItem lt = new gListItem(ct.Name, ct.PhoneNo, ct.photo_uri,"");
		// The bitmap object is shared with the contact, not copied.
		lt.PhotoBmp = ct.photoBmp;
		return lt;
	}	

	public ContactsManager() {
	}

	public ContactsManager(OrderBy orderBy) {
	}

    public Map<String, gContact> buildContactsList(Context applicationContext) {
 
        // Clearing keeps the same map object for anyone already holding it.
        if(gContactPickerActivity.contactPhoneMap != null)
        	gContactPickerActivity.contactPhoneMap.clear();
        else
        	gContactPickerActivity.contactPhoneMap = new HashMap();
        final ContentResolver contentResolver = applicationContext.getContentResolver();
        // Sorted by display name; rows without a phone number are skipped below.
        final Cursor cursor = contentResolver.query(Contacts.CONTENT_URI, null, null, null, Contacts.DISPLAY_NAME + " ASC");
        try {
             
            while (cursor.moveToNext()) {
                // HAS_PHONE_NUMBER is parsed from text; a parse failure ends the scan, keeping the
                // entries read so far.
                int hasPhone = Integer.parseInt(cursor.getString(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER)));
                if (hasPhone > 0) {
                    String id = cursor.getString(cursor.getColumnIndex(Contacts._ID));
                    String name = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
                    gContact contact = new gContact();
                    contact._ID = id;
                    contact.Name=name;
                    // An id beyond int range makes parseInt throw, which also ends the scan early.
                    contact.photoBmp = loadContactPhoto(contentResolver, Integer.parseInt(contact._ID));
                    
                    final Cursor phoneCursor = contentResolver.query( Phone.CONTENT_URI, null, 
                            Phone.CONTACT_ID + " = ?", new String[] {id}, null);
                     
                    // one entry per phone number, labelled with the number's type
                    while (phoneCursor.moveToNext()) 
                    {
                    	// A separate copy per number, so each entry gets its own label, e.g. "Ann"
                    	// becomes "Ann (Mobile)".
                    	gContact innercontact = new gContact(contact);                    	 
                    	int phoneType = phoneCursor.getInt(phoneCursor.getColumnIndexOrThrow(Phone.TYPE));
                    	switch(phoneType) 
                        {
	                        case Phone.TYPE_HOME:
	                        	innercontact.Name = innercontact.Name + " (Home)";
	                            break;
	                        case Phone.TYPE_MOBILE:
	                        	innercontact.Name = innercontact.Name + " (Mobile)";
	                            break;
	                        case Phone.TYPE_WORK:
	                        	innercontact.Name = innercontact.Name + " (Work)";
	                            break;
	                        case Phone.TYPE_FAX_WORK:
	                        	innercontact.Name = innercontact.Name + " (Work Fax)";
	                        	break;
	                        case Phone.TYPE_FAX_HOME:
	                        	innercontact.Name = innercontact.Name + " (Home Fax)";
	                        	break;	                                
	                        default:
	                        	innercontact.Name = innercontact.Name + " (Other)";
	                            break;
                        } 
                    	innercontact.PhoneNo = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER));
                    	
                    	// Keyed by the raw number string; a number shared by two contacts keeps
                    	// only the last one put.
                    	gContactPickerActivity.contactPhoneMap.put(innercontact.PhoneNo,innercontact);
                    	
                    }
                    phoneCursor.close();
                     
                }
            }
       	 	     
        } 
        catch (Exception ex)
        {
        	// the contacts read so far are returned
        }
        finally 
        {
        	// Runs on every path, including after an exception in the loop.
        	cursor.close();        	
        }
        return gContactPickerActivity.contactPhoneMap;
        
    }


}
