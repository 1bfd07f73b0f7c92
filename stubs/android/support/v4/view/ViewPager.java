// Stand-in for the support library's ViewPager: shows one page of its adapter at a time (the page's
// fragment is put inside this view), and a horizontal fling moves to the next or previous page.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    /** Told whenever a page is shown, including after the adapter's data changes. */
    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    private FragmentPagerAdapter adapter;
    private int currentItem;
    private OnPageChangeListener listener;
    private GestureDetector gestures;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            currentItem = Math.max(0, Math.min(currentItem, adapter.getCount() - 1));
            show();
        }
    };

    public ViewPager(Context context) {
        super(context);
        init(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) <= Math.abs(vy)) return false;
                setCurrentItem(vx < 0 ? currentItem + 1 : currentItem - 1);
                return true;
            }
        });
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        currentItem = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            show();
        }
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    /** Positions outside the adapter's pages are ignored. */
    public void setCurrentItem(int item) {
        if (adapter == null || item < 0 || item >= adapter.getCount() || item == currentItem) return;
        currentItem = item;
        show();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    private void show() {
        if (adapter.getCount() == 0) return;
        if (getId() == NO_ID) setId(generateViewId());
        adapter.showItem(this, currentItem);
        if (listener != null) listener.onPageSelected(currentItem);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Like the support library's pager, every event of a gesture whose down it took is kept.
        gestures.onTouchEvent(event);
        return true;
    }
}
