// Stand-in for the support library's FragmentPagerAdapter: supplies one fragment per page of a
// ViewPager and shows it through the fragment manager.
package android.support.v4.app;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {
    private final FragmentManager fragmentManager;
    private final DataSetObservable observers = new DataSetObservable();

    public FragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    /** The fragment for the page at position. */
    public abstract Fragment getItem(int position);

    /** The number of pages. */
    public abstract int getCount();

    /** The page title; none by default. */
    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** Tells the attached ViewPager to refresh. */
    public void notifyDataSetChanged() {
        observers.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observers.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.unregisterObserver(observer);
    }

    /** Puts the page's fragment into container (which needs an id) in place of the one there. */
    public void showItem(ViewGroup container, int position) {
        fragmentManager.manager.beginTransaction()
                .replace(container.getId(), getItem(position))
                .commitAllowingStateLoss();
    }
}
