package com.melredor.guniversalrecorder.plus.view.viewgroup;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * A custom LinearLayout container that "slides" its views right and left to reveal a menu.
 * Requires that child view zero (0) be a fully-built menu, and that child view one (1) is
 * your main content.
 * 
 */

public class FlyDownContainer extends LinearLayout
{
    /**

     * How long the menu takes to slide into view.
     */
    private static final int ANIMATION_DURATION = 250;
    /**
     * Duration (in milliseconds) between each frame.
     */
    private static final int FRAME_DELAY_MS = 16; // 16ms = 60FPS
    /**
     * Current state of the menu. (What am I doing, and what can I do?)
     */
    public FlyDownState state = FlyDownState.CLOSED;
    /**
     * Whether a close was requested while the menu was animating opening.
     * Check this in the completeTransition() method.
     */
    private boolean pendingClose = false;
    /**
     * Current horizontal offset, starting at 0, increasing as menu reveals.
     */
    protected int contentOffset = 0;
    /**
     * The scroller class to help with offset calculations.
     */
    protected Scroller scroller;
    /**
     * The runnable posted to the handler for each animation frame.
     */
    protected Runnable scrollRunnable;
    /**
     * Handler for posting.
     */
    protected Handler handler;
    public static int menuWidth = 150;


    /**
     * The menu (child 0) and content (child 1) views, retrieved from getChildAt() in onAttachedToWindow().
     */
    private View menuView, contentView;

    public FlyDownContainer(Context c, AttributeSet as)
    {
        super(c, as);
        this.scroller = new Scroller(this.getContext(), new LinearInterpolator());
        this.scrollRunnable = new ScrollRunnable(this);
        this.handler = new Handler();
    }

    public FlyDownContainer(Context c)
    {
        super(c);

        this.scroller = new Scroller(this.getContext(), new LinearInterpolator());
        this.scrollRunnable = new ScrollRunnable(this);
        this.handler = new Handler();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Needs at least two children. With fewer, getChildAt returns null and the next line
        // throws.
        menuView = this.getChildAt(0);
        contentView = this.getChildAt(1);
        // The menu stays hidden until open() runs, so only the content shows while closed.
        menuView.setVisibility(GONE);
    }

    /**
     * Layout the menu and content views, resizing them when the layout has changed.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // Layout is skipped until attach has found both children.
        if (menuView == null || contentView == null) return; // safety first

        if (changed)
        {
            this.sizeViews();
        }

        // menu

        int menuWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
        
        // The menu gets a fixed 200dp (400px at density 2). The content is shifted by
        // contentOffset, so a relayout keeps the current slide position.
        menuView.layout(left, 0, menuWidth, bottom);
        // content
        contentView.layout(this.contentOffset + left, 0, this.contentOffset + right, bottom);
    }

    /**
     * Kick off an open if the menu is closed, or a close if it is open.
     */
    public void open()
    {
        if (menuView == null || contentView == null) return; // safety first

        // Requests during OPENING or CLOSING are ignored, so a running animation is never
        // restarted midway.
        switch (state)
        {
            case CLOSED:
                state = FlyDownState.OPENING;
                menuView.setVisibility(VISIBLE);
                // Slides from 0 to the menu's layout width, which sizeViews sets to 200dp.
                this.scroller.startScroll(0, 0, this.getMenuWidth(), 0, ANIMATION_DURATION);
                break;

            case OPEN:
            	state = FlyDownState.CLOSING;
                // Scrolls from the current offset back to 0.
                this.scroller.startScroll(this.contentOffset, 0, -this.contentOffset, 0, ANIMATION_DURATION);
                break;

            default:
                return;
        }

        // Starts the frame loop. updateScroll keeps reposting until the scroller finishes.
        this.handler.postDelayed(this.scrollRunnable, FRAME_DELAY_MS);

        this.invalidate(); // tell the viewgroup to refresh
    }

    /**
     * Kick off a close if the menu is open.
     */
    public void close()
    {
        if (menuView == null || contentView == null) return; // safety first

        switch (state)
        {
            case OPEN:
                state = FlyDownState.CLOSING;
                this.scroller.startScroll(this.contentOffset, 0, -this.contentOffset, 0, ANIMATION_DURATION);
                break;

            case OPENING:
                // A close during opening is deferred. completeTransition starts it once the open
                // ends.
                this.pendingClose = true;
                break;

            default:
                return;
        }

        this.handler.postDelayed(this.scrollRunnable, FRAME_DELAY_MS);
        this.invalidate();
    }

    /**
     * Return how wide the menu should be.
     */
    private int getMenuWidth()
    {
    	// Reads the layout params, so the value reflects sizeViews only after a changed layout.
    	return menuView.getLayoutParams().width;
    }

    /**
     * Set the menu and content to their desired widths.
     */
    private void sizeViews()
    {
        // The content takes the full container size, so sliding pushes it partly off-screen.
        contentView.getLayoutParams().height = this.getHeight();
        contentView.getLayoutParams().width = this.getWidth();

        // size menu
        
        int menuWidthPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
        
        menuView.getLayoutParams().width = menuWidthPx;
        menuView.getLayoutParams().height = this.getHeight();
    }

    /**

     * Handle updating the current offset (this is called by the runnable.)
     *
     * @param continuing   True if the scroller is not yet finished.
     */
    final void updateScroll(boolean continuing)
    {

        int oldX = this.contentOffset;
        int x = this.scroller.getCurrX();
        // Moves by the change since the last frame, not to an absolute position. For example,
        // going from offset 120 to currX 180 shifts the content 60px.
        this.contentView.offsetLeftAndRight(x - oldX);
        this.contentOffset = x;

        this.invalidate();

        // Reposts every 16ms until the scroller is done, so a 250ms slide takes about 15 frames.
        if (continuing)
            this.handler.postDelayed(this.scrollRunnable, FRAME_DELAY_MS);
        else
            this.completeTransition();
    }

    /**
     * Finish the current transition. If a close was requested while opening,
     * the open is completed and a close is started right away.
     */
    private void completeTransition()
    {
    	// Only the two animating states are finished here. CLOSED and OPEN are left as they are.
    	switch (state)
        {
            case CLOSING:
            	state = FlyDownState.CLOSED;
                // The menu is hidden only after the slide back ends, so it stays visible while the
                // content covers it.
                menuView.setVisibility(GONE);
                break;

            case OPENING:
            	state = FlyDownState.OPEN;
                if (this.pendingClose)
                {
                    this.pendingClose = false;
                    // The state is OPEN by now, so close() takes its OPEN branch and starts a real
                    // close.
                    this.close();
                }
                break;

        }
    }
}
