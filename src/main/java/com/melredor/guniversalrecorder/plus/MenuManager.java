/*
 * Builds a new menu list on each call, in a fixed order: FAQ, settings, tuner, raw files, custom
 * lists, then pro, password, backup, restore and thanks. The pro entry appears only for non-pro
 * users, who also get the _pro title variants, so the list has 10 items without pro and 9 with it.
 * MenuAdapter's divider positions depend on this order.
 */
package com.melredor.guniversalrecorder.plus;

import com.melredor.guniversalrecorder.plus.gMenu.Menu;

import java.util.ArrayList;

// Purpose: Menu Manager class for Main UI
// 
public class MenuManager {

	public static ArrayList<gMenu> GetMenus() {
		ArrayList<gMenu> menus = new ArrayList<gMenu>();
		gMenu menu = new gMenu();
		menu.icon = R.drawable.note;
		menu.title = R.string.faq;
		menu.id = Menu.FAQ;
		menus.add(menu);

		menu = new gMenu();
		menu.icon = R.drawable.close;
		menu.title = R.string.preferences;
		menu.id = Menu.SETTINGS;
		menus.add(menu);

		menu = new gMenu();
		menu.icon = R.drawable.close;
		menu.title = R.string.tuner;
		menu.id = Menu.TUNER;
		menus.add(menu);

		menu = new gMenu();
		menu.icon = R.drawable.wavefile;
		menu.title = R.string.raw;
		menu.id = Menu.RAW;
		menus.add(menu);

		menu = new gMenu();
		menu.icon = R.drawable.contact;
		menu.title = R.string.custom_lists;
		menu.id = Menu.CUSTOM_LIST;
		menus.add(menu);

		// Pro Features
		if (!gHomeActivity.instance.isPro) {
			menu = new gMenu();
			menu.icon = R.drawable.star;
			menu.title = R.string.pro;
			menu.id = Menu.PRO;
			menus.add(menu);
		}

		menu = new gMenu();
		menu.icon = R.drawable.lock;
		// The password, backup and restore entries are always present; only their titles depend on
		// gHomeActivity.instance.isPro.
		if (!gHomeActivity.instance.isPro) {
			menu.title = R.string.set_pwd_pro;
		} else {
			menu.title = R.string.set_pwd;
		}
		menu.id = Menu.PASSWORD;
		menus.add(menu);

		menu = new gMenu();
		menu.icon = R.drawable.backup;
		if (!gHomeActivity.instance.isPro) {
			menu.title = R.string.backup_pro;
		} else {
			menu.title = R.string.backup;
		}
		menu.id = Menu.BACKUP;
		menus.add(menu);

		menu = new gMenu();
		menu.icon = R.drawable.restore;
		if (!gHomeActivity.instance.isPro) {
			menu.title = R.string.restore_pro;
		} else {
			menu.title = R.string.restore;
		}
		menu.id = Menu.RESTORE;
		menus.add(menu);

		menu = new gMenu();
		menu.icon = R.drawable.information;
		menu.title = R.string.thanks;
		menu.id = Menu.THANKS;
		menus.add(menu);

		return menus;
	}
}
