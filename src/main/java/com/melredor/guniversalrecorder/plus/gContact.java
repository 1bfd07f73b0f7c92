/*
 * Plain holder for a contact's id, name, phone number and photo. The copy constructor copies field
 * references, so both objects share one Bitmap.
 */
package com.melredor.guniversalrecorder.plus;

import android.graphics.Bitmap;

public class gContact {
	
	public String _ID;
	public String Name;
	public String PhoneNo;
	
	public String photo_uri;
	public Bitmap photoBmp;

	public gContact(){}
	public gContact(gContact c){
		this._ID = c._ID;
		this.Name = c.Name;
		this.PhoneNo = c.PhoneNo;
		
		this.photo_uri = c.photo_uri;
		this.photoBmp = c.photoBmp;
	
	}
}
