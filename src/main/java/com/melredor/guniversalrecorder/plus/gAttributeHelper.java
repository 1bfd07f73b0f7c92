/*
 * Opens the file_attributes.db SQLite database at version 2 and builds its whole schema in one
 * place: Attributes, Files, FileAttributes (from gFileAttributeHelper's string) and
 * Selected_Phone_Numbers. On any version change, onUpgrade drops all four tables and then calls
 * onCreate, so every stored row is lost and the tables come back empty.
 */
package com.melredor.guniversalrecorder.plus;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class gAttributeHelper extends SQLiteOpenHelper {

  public static final String ATTRIBUTE_ID = "_id";
  public static final String ATTRIBUTE_NAME = "name";
  public static final String ATTRIBUTE_TYPE = "type";
  
  private static final String DATABASE_NAME = "file_attributes.db";
  private static final int DATABASE_VERSION = 2;
  /**
   * Two statements joined by ';', which onCreate splits apart. The unique index on (name, type)
   * makes a second insert of the same name and type pair fail, while one name may still appear
   * with different types.
   */
  public static final String DATABASE_CREATE = "create table "
    + "Attributes(_id integer primary key autoincrement, name text not null, type text not null);"
    +"  CREATE UNIQUE INDEX ATT_INDEX ON "
    +"Attributes(name, type);";
  

  public gAttributeHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase database) {
	// execSQL runs only the first statement of a string, so each table and its index run apart.
	for (String sql : DATABASE_CREATE.split(";")) database.execSQL(sql);
	

    // The unique index on Files.name means a lookup by name matches at most one row, and _id and
    // name come first and second, the order cursorToFile reads by position.
    for (String sql : "create table Files(_id integer primary key autoincrement, name text not null);  CREATE UNIQUE INDEX FILE_INDEX ON Files(name);".split(";")) database.execSQL(sql);
    for (String sql : gFileAttributeHelper.DATABASE_CREATE.split(";")) database.execSQL(sql);
    database.execSQL("create table Selected_Phone_Numbers(phone_no text primary key not null);  CREATE UNIQUE INDEX PHONE_INDEX ONSelected_Phone_Numbers(phone_no);");


  }
  
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Log.w(gAttributeHelper.class.getName(),
        "Upgrading database from version " + oldVersion + " to "
            + newVersion + ", which will destroy all old data");
    // The tables are dropped before onCreate runs, because its create table statements would fail
    // on tables that already exist.
    db.execSQL("DROP TABLE IF EXISTS FileAttributes");
    db.execSQL("DROP TABLE IF EXISTS Attributes");
    db.execSQL("DROP TABLE IF EXISTS Files");
    db.execSQL("DROP TABLE IF EXISTS Selected_Phone_Numbers");
    onCreate(db);
 }
}
