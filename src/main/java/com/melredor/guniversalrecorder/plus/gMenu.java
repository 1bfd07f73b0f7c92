/*
 * One menu entry: icon and title ints plus its Menu action, defaulting to 0, 0 and FAQ.
 */
package com.melredor.guniversalrecorder.plus;

public class gMenu {

	public static enum Menu 
	{
		FAQ,
		PASSWORD,
		BACKUP,
		RESTORE,
		THANKS,
		SETTINGS,
		TUNER,
		RAW,
		CUSTOM_LIST,
		PRO
	}
	
	public int icon = 0;
	public int title = 0;
	public Menu id = Menu.FAQ;
}
