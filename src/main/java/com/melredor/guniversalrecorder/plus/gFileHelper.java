package com.melredor.guniversalrecorder.plus;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens "file_attributes.db" at schema version 2. onCreate builds all four tables, as
 * gAttributeHelper does, and onUpgrade leaves an existing database as it is.
 */
public class gFileHelper extends SQLiteOpenHelper {
	public static final String DATABASE_CREATE = "create table Files(_id integer primary key autoincrement, name text not null); "
			+ " CREATE UNIQUE INDEX FILE_INDEX ON "
			+ "Files(name);";

	/**
	 * Column names match DATABASE_CREATE, and allColumns lists them in that order for queries.
	 */
	public static final String FILE_ID = "_id";
	public static final String FILE_NAME = "name";

	public static String[] allColumns = { FILE_ID, FILE_NAME };

	public gFileHelper(Context context) {
		super(context, Constants.DATABASE_NAME, null, Constants.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only the first helper to open the file runs onCreate, so it builds every table.
		new gAttributeHelper(null).onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
