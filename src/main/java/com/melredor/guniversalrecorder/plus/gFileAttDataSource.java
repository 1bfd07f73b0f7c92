/*
 * Data access for the tables in file_attributes.db: attribute definitions, files by name, per-file
 * attribute values and a list of selected phone numbers. open must run before any other call,
 * because every query goes through the database field it sets. AddFileAttribute resolves the file
 * and attribute ids, creating rows when they are missing, and then insertOrUpdate writes the
 * value. addFileAttributes uses this to record a recording's duration, modified time and size, and
 * getFileAttributes reads the values back with a join. Most methods catch exceptions and return
 * null, an empty list or false instead of throwing.
 */
package com.melredor.guniversalrecorder.plus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class gFileAttDataSource {
	  // Database fields
	  private SQLiteDatabase database;
	  private gAttributeHelper attHelper;
	  private gFileHelper fileHelper;
	  private gFileAttributeHelper fileAttHelper;
	  private gSelectedPhoneNumber phoneNumberHelper;
	  /**
	   * The order matches what cursorToAttribute reads by position: 0 is the id, 1 the name, 2 the
	   * type.
	   */
	  private String[] allColumns = { gAttributeHelper.ATTRIBUTE_ID,
	      gAttributeHelper.ATTRIBUTE_NAME, gAttributeHelper.ATTRIBUTE_TYPE };
	  
	  public gFileAttDataSource(Context context) {
	    attHelper = new gAttributeHelper(context);
	    fileHelper = new gFileHelper(context);
	    fileAttHelper = new gFileAttributeHelper(context);
	    phoneNumberHelper = new gSelectedPhoneNumber(context);
	  }
	  
	  /**
	   * attHelper opens first, so when the database file is new its onCreate builds all four
	   * tables before the other helpers open. Only the last assignment stays in database.
	   */
	  public void open() {
	    database = attHelper.getWritableDatabase();
	    database = fileHelper.getWritableDatabase();
	    database = fileAttHelper.getWritableDatabase();
	    database = phoneNumberHelper.getWritableDatabase();
	  }
	  
	  /**
	   * Returns an empty list when the file name is unknown or the query fails, with one entry per
	   * FileAttributes row for that file.
	   */
	  public ArrayList<gFileAttribute> getFileAttributes(String fileName){
		  ArrayList<gFileAttribute> attributes = new ArrayList<gFileAttribute>();
		  
		  gFile file = this.getFile(fileName);
		  if(file == null)
		  {
			  return attributes;
		  }
		  String[] params = {String.valueOf(file.getId())};

		  Cursor cursor = null;

		  try {
			  // The column order is what cursorToFileAttribute relies on: 0 is the value, 1 the
			  // FileAttributes id, 2 the file id, 3 the file name and 4 the attribute name. With a
			  // LEFT JOIN, a value whose Attributes row is gone still appears, with a null
			  // attribute name.
			  cursor = database.rawQuery("SELECT FileAttributes._value , FileAttributes._id , "
			+ "file._id , file.name , att.name FROM FileAttributes "
			+ "LEFT JOIN Files file ON FileAttributes._fileId =  file._id "
			+ "LEFT JOIN Attributes att ON FileAttributes._attId =  att._id "
			+ "WHERE file._id = ? "
					  , params);
			  			  
			  cursor.moveToFirst();

			  while (!cursor.isAfterLast()) {
			      gFileAttribute attribute = cursorToFileAttribute(cursor);
			      attributes.add(attribute);
			      cursor.moveToNext();
			  }
		  }
		  catch(Exception e){
			  if (cursor != null) {
			      cursor.close();
			  }
		  }
		  finally { 
			  if (cursor != null) {
			      cursor.close();
			    }
		  }
		  
		  return attributes;
		  
	  }
	  
	  /**
	   * For example, ("a.3gp", "Duration", "Integer", "42") first creates the Files and Attributes
	   * rows if they are absent, then stores "42". The attribute is looked up by name only, so
	   * attType is used only when the attribute is created.
	   */
	  public boolean AddFileAttribute(String fileName, String attName, String attType, String attValue){
			  
		  //Add file if not there
		  gFile file = getFile(fileName);
		  if(file == null){
			  file = createFile(fileName);
		  }
		  
		  //Add attribute if not there
		  gAttribute attribute = getAttribute(attName);
		  if(attribute == null){
			  attribute = createAttribute(attName, attType);
		  }
		  
		  return insertOrUpdate(file.getId(), attribute.getId(), attValue); 
		  
	  }
	 
	  public void close() {
	    attHelper.close();
	    fileHelper.close();
	    fileAttHelper.close();
	    phoneNumberHelper.close();
	  }
	  
	  /**
	   * Inserts the row, then reads it back by its new id. If insert fails it returns -1, no row
	   * matches, reading the empty cursor throws, and the method returns null.
	   */
	  public gAttribute createAttribute(String attribute, String type) {
		    Cursor cursor = null;
		    ContentValues values = new ContentValues();
		    values.put(gAttributeHelper.ATTRIBUTE_NAME, attribute);
		    values.put(gAttributeHelper.ATTRIBUTE_TYPE, type);
		    long insertId = database.insert("Attributes", null,
		        values);
		    
		    try{
		    	cursor = database.query("Attributes",
				        allColumns, gAttributeHelper.ATTRIBUTE_ID +" = " + insertId, null,
				        null, null, null);
				    cursor.moveToFirst();
				    
				    return cursorToAttribute(cursor);
		    } catch(Exception e){
		    		if (cursor != null) {
		    			cursor.close();
		    			}
		    		return null;
		    		}
		    finally { 
			    if (cursor != null) {
			      cursor.close();
			    }
			}
		    
		      
		  }
	  
	  /**
	   * Follows the same insert-then-read pattern as createAttribute. A null column list returns
	   * all columns, with _id first and name second as cursorToFile expects.
	   */
	  public gFile createFile(String fileName) {
		    Cursor cursor = null;
		    ContentValues values = new ContentValues();
		    values.put("name", fileName);
		    long insertId = database.insert("Files", null,
		        values);
		    
		    try{
		    	cursor = database.query("Files",
				        null, "_id" +" = " + insertId, null,
				        null, null, null);
				    cursor.moveToFirst();
				    
				    return cursorToFile(cursor);
		    } catch(Exception e){
		    		if (cursor != null) {
		    			cursor.close();
		    			}
		    		return null;
		    		}
		    finally { 
			    if (cursor != null) {
			      cursor.close();
			    }
			}
	  }
	  
	  /**
	   * Tries an update on the (_fileId, _attId) pair first and inserts only if no row matched, so
	   * each pair holds one value. status turns false only when an exception is thrown.
	   */
	  public boolean insertOrUpdate(long fileId, long attId, String attValue) {
		    boolean status = true;

		    try
		    {
		    	ContentValues values = new ContentValues();
		    
		    	values.put(gFileAttributeHelper.FILE_ID, fileId);
		    	values.put(gFileAttributeHelper.ATTRIBUTE_ID, attId);
		    	values.put(gFileAttributeHelper.FILE_ATTRIBUTE_VALUE, attValue);
		    	
		    	String selection = "_fileId = ? AND _attId = ? ";

	    	
	    	
		    	int rows = database.update("FileAttributes", values, selection,
		        		new String[]{String.valueOf(fileId), String.valueOf(attId)});
		    
		    	if (rows == 0) {
		    		// no match, insert the row
		    		database.insert("FileAttributes", null, values);
		    	}
		    	
		    	
		    }
		    catch(Exception e){
		    	status = false;
		    	
		    }
		    
		    
		    return status;

		  }
	  
	  /**
	   * Removes only the Attributes row; FileAttributes rows that refer to its id are left as they
	   * are.
	   */
	  public void deleteAttribute(gAttribute attribute) {
		    long id = attribute.getId();
		    System.out.println("Comment deleted with id: " + id);
		    database.delete("Attributes", gAttributeHelper.ATTRIBUTE_ID
		        + " = " + id, null);
		  }

	  /**
	   * All columns are read in table order (id, name, type), which is the order cursorToAttribute
	   * reads.
	   */
	  public List<gAttribute> getAllAttributes() {
		    Cursor cursor = null;
		    List<gAttribute> attributes = new ArrayList<gAttribute>();

		    try {
		    	cursor = database.query("Attributes",
		    			null, null, null, null, null, null);
		    
		    	cursor.moveToFirst();
		    
		    	while (!cursor.isAfterLast()) {
		    		gAttribute attribute = cursorToAttribute(cursor);
		    		attributes.add(attribute);
		    		cursor.moveToNext();
		    	}
		    }
		    catch(Exception e){
		    	if (cursor != null) {
		    		cursor.close();
		    		}
		    	return attributes;
		    }
		    finally { 
			    if (cursor != null) {
			      cursor.close();
			    }
			}

		    
		    return attributes;
		  }
	  
	  /**
	   * Matches the exact name as a bound parameter and returns null when no row matches or the
	   * query throws.
	   */
	  public gFile getFile(String fName){
		  Cursor cursor = null;
		  
		  gFile newFile;

		  try{
			  	cursor = database.query("Files",
				        null, "name" +" = ? ", new String[]{fName},
				        null, null, null);
	  
				    cursor.moveToFirst();
				    
				    if (!cursor.isAfterLast()) {
				    	 newFile = cursorToFile(cursor);		 				
					 }
				    else{
				    	newFile = null;	
				    }
				    
		  }catch(Exception e){
			  	newFile = null;	
			  	if (cursor != null) {
		    		cursor.close();
		    		}
		  }
		  finally{
			  if (cursor != null) {
			      cursor.close();
			    }
		  }
		 
		  return newFile;
		  
		  
	  }
	  /**
	   * Matches on name alone, while the unique index covers (name, type). When several rows share
	   * a name, the first row returned is used.
	   */
	  public gAttribute getAttribute(String attName) {
		    Cursor cursor = null;
		    gAttribute newAttribute = null;
		    try{
		    	cursor = database.query("Attributes",
				        null, gAttributeHelper.ATTRIBUTE_NAME +" = ? ", new String[]{attName},
				        null, null, null);
				    cursor.moveToFirst();
				    
				    if (!cursor.isAfterLast()) {
				    	 newAttribute = cursorToAttribute(cursor);		 				
					 }
		    } catch(Exception e){
		    		if (cursor != null) {
		    			cursor.close();
		    			}
		    		
		    		}
		    finally { 
			    if (cursor != null) {
			      cursor.close();
			    }
			}
		    return newAttribute;
		  }
	  
	  /**
	   * Reads by position, so the cursor's first three columns must be id, name and type.
	   */
	  private gAttribute cursorToAttribute(Cursor cursor) {
		    gAttribute attribute = new gAttribute();
		    attribute.setId(cursor.getLong(0));
		    attribute.setAttribute(cursor.getString(1));
		    attribute.setType(cursor.getString(2));
		    return attribute;
		  }

	  private gFile cursorToFile(Cursor cursor){
		    gFile file = new gFile();
		    file.setId(cursor.getLong(0));
		    file.setName(cursor.getString(1));
		    return file;
	  }
	  
	  private gFileAttribute cursorToFileAttribute(Cursor cursor){
		    gFileAttribute fileAtt = new gFileAttribute();
		    fileAtt.setId(cursor.getLong(1));
		    fileAtt.setAttributeValue(cursor.getString(0));
		    fileAtt.setFileId(cursor.getLong(2));
		    fileAtt.setFileName(cursor.getString(3));
		    fileAtt.setAttributeName(cursor.getString(4));
		    return fileAtt;
	  }

	  /**
	   * Changes only the name in the Files row, not the file on disk. Any exception is swallowed,
	   * including a clash with the unique name index.
	   */
	  public void RenameFile(String oldName, String newName){
			 
		  try{
			  	    ContentValues values = new ContentValues();
			  	    values.put("name", newName);
			  	    
			  	    database.update(
		            		"Files",  // table
		            		values, // ContentValues 
		                	"name" +" = ? ", new String[]{oldName});
			}
			catch(Exception e){

			}
	  }
	  
	  /**
	   * Stores three attributes for a recording under its file name and returns all of its stored
	   * attributes.
	   */
	  public ArrayList<gFileAttribute> addFileAttributes(File f){
		  
		  	//set duration
		  	int dur = 0;
		  	MediaPlayer mp = new MediaPlayer();
		  	try {
				mp.setDataSource(f.getPath());
				mp.prepare();
				// getDuration gives milliseconds, so 65400 becomes 65 seconds. If the source
				// cannot be set or prepared, dur stays 0, and 0 is still stored.
				dur = mp.getDuration()/1000;
		  	}
		  	catch (IllegalArgumentException e) {
				e.printStackTrace();
			}catch (SecurityException e) {
				e.printStackTrace();
			}catch (IllegalStateException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}finally{
				// Runs on every path, so the player is freed even when prepare fails.
				mp.reset();
				mp.release();
			}
			// lastModified is stored as milliseconds since the epoch and length as bytes, both as
			// decimal strings.
			AddFileAttribute(f.getName(),
	        		"Duration","Integer", Long.toString(dur));
			//set time
			AddFileAttribute(f.getName(),
	        		"CreateDateTime","String", Long.toString(f.lastModified()));
			//set Size
			AddFileAttribute(f.getName(),
	        		"FileSize","Integer", Long.toString(f.length()));
				        
	        
	        return this.getFileAttributes(f.getName());
	  }
	  
	  /**
	   * Returns false before open has set database and after the connection has been closed.
	   */
	  public boolean isOpen(){
		  boolean open = false;
		  if(database == null){
			  open = false;
		  }else{
			  open = database.isOpen();
		  }
		  return open;
	  }

		
		/**
		 * The update writes the same number back, so it only tests whether the number exists; the
		 * insert runs when it does not. The result is true unless an exception is thrown.
		 */
		public boolean addPhoneNumber(String phoneNo){
			boolean status = true;
			
			try{
				ContentValues values = new ContentValues();
				values.put("phone_no", phoneNo);
		    	
		    	String selection = "phone_no" +" = ?";
		    	
		    	
		    	int rows = database.update("Selected_Phone_Numbers", values, selection,
		        		new String[]{phoneNo});
		    
		    	if (rows == 0) {
		    		// no match, insert the row
		    		database.insert("Selected_Phone_Numbers", null, values);
		    	}

			}catch (Exception e){
				status = false;
			}

			return status;
			
		}
		
		/**
		 * Returns true only when at least one row was deleted, and false for an unknown number or
		 * an error.
		 */
		public boolean deletePhoneNumber(String phoneNo){
			
			boolean status = false;
			
			try{
				int rowsAffected = database.delete("Selected_Phone_Numbers", 
						"phone_no" + " = ?", new String[]{phoneNo});
				if(rowsAffected > 0){
					status = true;
				}
			}catch (Exception e){
				Log.d("DELETE PHONE NO.", e.getMessage());
			}
			
			return status;
			
		}
		
		/**
		 * phone_no is the table's only column, read at index 0. The result is an empty list when
		 * the table is empty or the query fails.
		 */
		public ArrayList<String> getPhoneNumbers(){
			
			ArrayList<String> phoneNos = new ArrayList<String>();
			
			Cursor cursor = null;
			
			try{
				cursor = database.query("Selected_Phone_Numbers",
				        null, null, null, null, null, null);
				if (cursor != null ) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						phoneNos.add(cursor.getString(0));
						cursor.moveToNext();
					}
				}
			}catch(Exception e){
				if (cursor != null) {
					cursor.close();
					return phoneNos;
					}
			}
			finally { 
				if (cursor != null) {
					cursor.close();
					}
			}
			
			return phoneNos;
			
		}
}
