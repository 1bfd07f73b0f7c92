package com.melredor.guniversalrecorder.plus;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens "file_attributes.db" at schema version 2 for the Selected_Phone_Numbers table, the
 * numbers picked in the custom call list. onUpgrade leaves an existing database as it is.
 */
public class gSelectedPhoneNumber extends SQLiteOpenHelper {
	/**
	 * Same text as in gAttributeHelper.onCreate.
	 */
	public static final String DATABASE_CREATE = "create table Selected_Phone_Numbers(phone_no text primary key not null);  CREATE UNIQUE INDEX PHONE_INDEX ONSelected_Phone_Numbers(phone_no);";

	public gSelectedPhoneNumber(Context context) {
		super(context, Constants.DATABASE_NAME, null, Constants.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		new gAttributeHelper(null).onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
