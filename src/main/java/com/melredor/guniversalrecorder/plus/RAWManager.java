package com.melredor.guniversalrecorder.plus;

import android.os.Environment;
import android.text.format.Time;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Locale;

public class RAWManager 
{
	final String MEDIA_PATH = new String(Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/" + "gRecorder");
	String searchText = "";
	private OrderBy order = OrderBy.Date;
	
	public RAWManager(String searchTxt, OrderBy orderBy)
	{
		searchText = searchTxt;
		 order = orderBy;
	}
	
	public ArrayList<gListItem> getPlayList() 
	{
		ArrayList<gListItem> playList = new ArrayList<gListItem>();
		
		File home = new File(MEDIA_PATH);

		FilenameFilter filter = new FilenameFilter() 
		{
			public boolean accept(File dir, String name) 
			{
				// An empty search matches every .raw file. Otherwise the lowercased name must also
				// contain the lowercased searchText.
				if(searchText.equals(""))
					return name.toLowerCase(new Locale("en_US")).endsWith(".raw");
				else
					return name.toLowerCase(new Locale("en_US")).endsWith(".raw") && name.toLowerCase(new Locale("en_US")).contains(searchText.toLowerCase(new Locale("en_US")));
			}
		};

		// listFiles gives null when the folder is missing or unreadable; that case returns an
		// empty list.
		if ((home.listFiles(filter) != null && home.listFiles(filter).length > 0)) 
		{
			for (File file : home.listFiles(filter)) 
			{
				gListItem temp = CreateListItem(file);

				if (temp != null) 
				{
					temp.Image_Url = "raw";
					playList.add(temp);
				}

				temp = null;
			}		
		} 
		else 
		{
			return playList;
		}		
		
		return playList;
	}
	
	private gListItem CreateListItem(File file) 
	{
		gListItem item = null;
		long created = 0;
		
		Time now = new Time();
		now.setToNow();
		
		// A lastModified of 0 means the time is unknown, so created stays 0.
		if (file.lastModified() != 0)
			created = file.lastModified();
				
		long size = file.length();		
		String path = file.getPath();		
		String icon = "a.png";
		
		item = new gListItem(Long.toString(0),
				file.getName(), 
				created, 
				0, 
				size, 
				icon, 
				icon, 
				path);

		return item;
	}
}
