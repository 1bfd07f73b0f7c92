/*
 * Binds an ArrayList of gListItem to list_row views. Each row's child views are found once and
 * kept in a ViewHolder stored as the view's tag, and every bind rewrites the texts, the image, the
 * selection icon and the call or SMS direction icon. Tapping a row's checkbox hands the item's
 * current index to the home activity.
 */
package com.melredor.guniversalrecorder.plus;

import android.app.Activity;
import android.content.Context;
import android.provider.CallLog;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class gListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<gListItem> data;
	
	/**
	 * Static, so each new adapter replaces the inflater used by every instance.
	 */
	private static LayoutInflater inflater = null;

	private Map<Integer, ViewHolder> viewCache = new HashMap<Integer, ViewHolder>();
	public gImageLoader imageLoader;

	/**
	 * Stores a reference to the caller's list, not a copy, so later edits to that list change what
	 * the adapter reports.
	 */
	public gListAdapter(Activity a, ArrayList<gListItem> d) {
		activity = a;
		data = d;
		
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new gImageLoader(activity.getApplicationContext());
	}

	public int getCount() {
		return data.size();
	}

	public static class ViewHolder {
		public TextView title;
		public TextView artist;
		public TextView duration;
		public TextView size;
		public ImageView list_image;
		public ImageView checkbox;
		public ImageView in_out;
		public gListItem listItem;
	}

	public Object getItem(int position) {
		// Null only when no list was set; a position outside the list throws
		// IndexOutOfBoundsException.
		return data != null ? data.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}
	/**
	 * gListItem does not override equals, so indexOf finds the exact instance; gives -1 when it is
	 * absent or data is null.
	 */
	public int getPosition(gListItem item)
	{
		return (data != null ? data.indexOf(item) : -1);
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final gListItem item = data.get(position);
		ViewHolder holder;

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.list_row, parent, false);
			
			if (!viewCache.containsKey(position)) {
				holder = new ViewHolder();
				holder.listItem = item;
				holder.title = (TextView) convertView
						.findViewById(R.id.title);
				holder.artist = (TextView) convertView
						.findViewById(R.id.artist);
				holder.duration = (TextView) convertView
						.findViewById(R.id.duration);
				holder.size = (TextView) convertView
						.findViewById(R.id.size);
				holder.list_image = (ImageView) convertView
						.findViewById(R.id.list_image);
				holder.in_out = (ImageView) convertView.findViewById(R.id.in_out);
				holder.checkbox = (ImageView) convertView
						.findViewById(R.id.checkbox);
			} else {
				holder = viewCache.get(position);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A new listener is attached on every bind, replacing the recycled view's old one; it
		// looks up the index at click time, so it stays correct if the list is re-sorted after
		// binding.
		holder.checkbox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gHomeActivity.instance.doSelectListRow(getPosition(item));
			};
		});
		// Setting all values in listview
		holder.title.setText(item.Title);
		holder.artist.setText(item.Desc);
		holder.duration.setText(item.Duration);
		holder.size.setText(item.Size);
		// A contact photo wins; otherwise the type string picks a drawable.
		if (item.PhotoBmp != null)
			imageLoader.DisplayImage(item.PhotoBmp, holder.list_image);
		else
			imageLoader.DisplayImage(item.Image_Url, holder.list_image);
		if (item.selected) {
			holder.checkbox.setImageResource(R.drawable.ic_selected);
		} else {
			holder.checkbox.setImageResource(R.drawable.ic_not_selected);
		}
		
		// Only both types at -1 hide the icon. A value matching none of the branches below leaves
		// the recycled view's previous icon and visibility; for example callType -1 with smsType
		// MESSAGE_TYPE_INBOX shows the incoming-message icon.
		if(item.callType == -1 && item.smsType == - 1)
		{
			holder.in_out.setVisibility(View.GONE);
		}
		if(item.callType == CallLog.Calls.INCOMING_TYPE)
		{
			holder.in_out.setImageResource(R.drawable.ic_in);
			holder.in_out.setVisibility(View.VISIBLE);
		}
		if(item.callType == CallLog.Calls.OUTGOING_TYPE)
		{
			holder.in_out.setImageResource(R.drawable.ic_out);
			holder.in_out.setVisibility(View.VISIBLE);
		}
		if(item.callType == CallLog.Calls.MISSED_TYPE)
		{
			holder.in_out.setImageResource(R.drawable.ic_missed);
			holder.in_out.setVisibility(View.VISIBLE);
		}
		if(item.smsType == Telephony.Sms.MESSAGE_TYPE_INBOX)
		{
			holder.in_out.setImageResource(R.drawable.ic_msgin);
			holder.in_out.setVisibility(View.VISIBLE);
		}
		if(item.smsType == Telephony.Sms.MESSAGE_TYPE_SENT)
		{
			holder.in_out.setImageResource(R.drawable.ic_msgout);
			holder.in_out.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

}
