/*
 * Supplies guide pages to a ViewPager, turning each position into a PageFragment built from
 * parallel title and description arrays. The constructor overwrites the placeholder texts with
 * localized strings from gHomeActivity.instance, which must be non-null. The arrays are static, so
 * each new adapter rewrites the same shared entries.
 */
package com.melredor.guniversalrecorder.plus.guide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melredor.guniversalrecorder.plus.R;
import com.melredor.guniversalrecorder.plus.gHomeActivity;

class GuidePagerAdapter extends FragmentPagerAdapter {

	protected static final String[] titles = new String[] {
    	"This", "Is", "A", "Test", ""
    };

    protected static final String[] descriptions = new String[] {
        "This", "Is", "A", "Test", ""
    };

    /**
     * Starts at five pages, one per array entry.
     */
    private int pageCount = descriptions.length;
    
    public GuidePagerAdapter(FragmentManager fm) {
        super(fm);
        
        titles[0] = gHomeActivity.instance.getString(R.string.phonecalls);
        descriptions[0] = gHomeActivity.instance.getString(R.string.phonecalls_desc);
        
        titles[1] = gHomeActivity.instance.getString(R.string.homebutton);
        descriptions[1] = gHomeActivity.instance.getString(R.string.homebutton_desc);
        
        titles[2] = gHomeActivity.instance.getString(R.string.floating);
        descriptions[2] = gHomeActivity.instance.getString(R.string.floating_desc);
        
        titles[3] = gHomeActivity.instance.getString(R.string.notification);
        descriptions[3] = gHomeActivity.instance.getString(R.string.notification_desc);
        
        // The last page reuses the notification title and tells the user how to close the guide.
        titles[4] = gHomeActivity.instance.getString(R.string.notification);
        descriptions[4] = gHomeActivity.instance.getString(R.string.app_name) + ".\n" +
        		gHomeActivity.instance.getString(R.string.tap_to_close);
    }

    @Override
    public Fragment getItem(int position) {
        // Indexes modulo the array length, so a page count above five wraps around; position 7
        // shows entry 2.
        return PageFragment.newInstance(titles[position % descriptions.length], descriptions[position % descriptions.length]);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position % descriptions.length];
    }
    
    public void setPageCount(int pageCount) 
    {
    	// Counts outside 1..10 are ignored and the current count is kept; notifyDataSetChanged
    	// makes the pager read getCount again.
    	if (pageCount <= 0 || pageCount > 10) return;
    	this.pageCount = pageCount;
    	this.notifyDataSetChanged();
    }
}
