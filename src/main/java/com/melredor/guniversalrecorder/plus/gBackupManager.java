package com.melredor.guniversalrecorder.plus;

import android.content.Context;

public class gBackupManager {
 /**
  * Static so that BackupFiles and RestoreFiles can reach it for their progress dialogs.
  */
 public static Context _context = null;
 public gBackupManager(Context context){
	 _context = context;
 }
	public void Backup()
	{
		new BackupFiles().execute(new String[1]);
	}
	
	public void Restore()
	{
		new RestoreFiles().execute(new String[1]);
	}
}
