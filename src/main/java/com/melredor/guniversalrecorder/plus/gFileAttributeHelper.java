package com.melredor.guniversalrecorder.plus;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the same file_attributes.db at the same version as gAttributeHelper, so only the helper
 * that opens the file first runs its onCreate, which builds every table.
 */
public class gFileAttributeHelper extends SQLiteOpenHelper {

  public static final String FILE_ATTRIBUTE_ID = "_id";
  public static final String FILE_ID = "_fileId";
  public static final String ATTRIBUTE_ID = "_attId";
  public static final String FILE_ATTRIBUTE_VALUE = "_value";
  
  
  private static final String DATABASE_NAME = "file_attributes.db";
  /**
   * Must equal gAttributeHelper's version. A higher value here would run this empty onUpgrade
   * instead.
   */
  private static final int DATABASE_VERSION = 2;
  public static final String DATABASE_CREATE = "create table "
    + "FileAttributes(_id integer primary key autoincrement, _fileId integer, _attId integer,_value text(255) not null, "
    + " FOREIGN KEY (_fileId) REFERENCES Files (_id), "
    + "FOREIGN KEY (_attId) REFERENCES Attributes (_id)); CREATE UNIQUE INDEX FILE_ATT_INDEX ON "
    +"FileAttributes(_fileId, _attId);";

  public gFileAttributeHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase database) {
	// Builds the whole schema, as gAttributeHelper does, whichever helper opens the file first.
	new gAttributeHelper(null).onCreate(database);
  }
  
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
