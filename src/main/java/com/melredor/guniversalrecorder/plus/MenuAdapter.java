/*
 * Adapts the menu list from MenuManager.GetMenus to rows inflated from menu_template. getView
 * binds each row's icon and title, attaches a click listener that calls startMenu with the row's
 * position, and chooses between the plain and section dividers by position. startMenu closes the
 * menu and dispatches on the item's id. Depending on the item, it starts an activity, sends Action
 * events, queries in-app items or arms a backup or restore.
 */
package com.melredor.guniversalrecorder.plus;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// Purpose: Menu Adapter class for Main UI
// 
public class MenuAdapter extends BaseAdapter {

	private ArrayList<gMenu> menus;
	private LayoutInflater mInflator;
	private Context activity;
	private Map<Integer, ViewHolder> viewCache = new HashMap<Integer, ViewHolder>();

	public static class ViewHolder {
		public gMenu _menu;
		public LinearLayout menu;
		public ImageView editor_icon;
		public TextView editor_name;
		public View divider;
		public View section_divider;
	}

	public MenuAdapter(Context context) {
		activity = context;
		// The inflater comes from gHomeActivity.instance, not from the passed context.
		mInflator = (LayoutInflater) gHomeActivity.instance
				.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		menus = MenuManager.GetMenus();
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the gMenu at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final gMenu menu = menus.get(position);
		ViewHolder viewHolder;
		// A new view gets a holder from viewCache for this position or one built from its child
		// views; a recycled view already carries its holder in the tag.
		if (view == null) {
			view = mInflator.inflate(R.layout.menu_template, parent,
					false);
			if (!viewCache.containsKey(position)) {
				viewHolder = new ViewHolder();
				viewHolder._menu = menu;
				viewHolder.menu = (LinearLayout) view
						.findViewById(R.id.layoutEditorRow);
				viewHolder.editor_icon = (ImageView) view
						.findViewById(R.id.imageEditorRow);
				viewHolder.editor_name = (TextView) view
						.findViewById(R.id.labelEditorRow);
				viewHolder.divider = view
						.findViewById(R.id.dividerEditorRow);
				viewHolder.section_divider = view
						.findViewById(R.id.sectionDividerEditorRow);
			} else {
				viewHolder = viewCache.get(position);
			}
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		viewHolder.editor_icon.setImageResource(menu.icon);
		viewHolder.editor_name.setText(menu.title);
		// The listener is replaced on every bind so a recycled row starts the menu for its current
		// position.
		viewHolder.menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				startMenu(position);
			}
		});

		// Positions are fixed, not ids: without pro, 4 is custom lists and 8 is restore; with pro,
		// where the pro item is absent, 4 is custom lists and 8 is thanks.
		if (position == 4 || position == 8) {
			viewHolder.divider.setVisibility(View.GONE);
			viewHolder.section_divider.setVisibility(View.VISIBLE);
		} else {
			viewHolder.divider.setVisibility(View.VISIBLE);
			viewHolder.section_divider.setVisibility(View.GONE);
		}

		return view;
	}

	final void startMenu(final int position) {
		gHomeActivity.instance.closeMenu();
		gMenu menu = menus.get(position);

		switch (menu.id) {
		case FAQ:
			gHomeActivity.startFAQ();
			break;
		// This and the other casts below require the adapter's context to be a gHomeActivity.
		case SETTINGS:
			((gHomeActivity) activity).closeMenu();
			activity.startActivity(new Intent(activity, AppPreferences.class));
			break;
		case TUNER:
			((gHomeActivity) activity).closeMenu();
			activity.startActivity(new Intent(activity, TunerActivity.class));
			break;
		case RAW:
			((gHomeActivity) activity).closeMenu();
			// The list tab is selected before the raw files list is requested.
			Action.process(activity, Event.LIST_TAB_PRESSED);
			Action.process(activity, Event.SHOW_RAW_FILES_LIST);
			break;
		case CUSTOM_LIST:
			((gHomeActivity) activity).closeMenu();
			activity.startActivity(new Intent(activity,
					gContactPickerActivity.class));
			break;
		case PRO:
			if (!gHomeActivity.instance.isPro) {
				gHomeActivity.instance.queryInAppItems();
			}
			break;
		case PASSWORD:
			if (!gHomeActivity.instance.isPro) {
				gHomeActivity.instance.queryInAppItems();
			} else {
				gHomeActivity.setPwd();
			}
			break;
		case BACKUP:
			// pendingAction is set before initLock, so the chosen operation is recorded when the
			// lock step begins.
			gHomeActivity.instance.pendingAction = "backup";
			gHomeActivity.instance.initLock();
			break;
		case RESTORE:
			gHomeActivity.instance.pendingAction = "restore";
			gHomeActivity.instance.initLock();
			break;
		case THANKS:
			((gHomeActivity) activity).closeMenu();
			gHomeActivity.promote();
			break;
		default:
			break;
		}
	}
}
