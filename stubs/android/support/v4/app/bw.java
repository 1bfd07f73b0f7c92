// Stand-in for the support library's FragmentPagerAdapter (ProGuard-renamed bw): supplies one
// fragment per page of a ViewPager and shows it through the fragment manager.
package android.support.v4.app;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.ViewGroup;

public abstract class bw {
    private final bi fragmentManager;
    private final DataSetObservable observers = new DataSetObservable();

    public bw(bi fm) {
        fragmentManager = fm;
    }

    /** The fragment for the page at position. */
    public abstract Fragment a(int position);

    /** The number of pages. */
    public abstract int b();

    /** The page title; none by default. */
    public CharSequence c(int position) {
        return null;
    }

    /** notifyDataSetChanged: the attached ViewPager refreshes. */
    public void c() {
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
                .replace(container.getId(), a(position))
                .commitAllowingStateLoss();
    }
}
