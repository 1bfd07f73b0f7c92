package com.melredor.guniversalrecorder.plus.view.viewgroup;

/**
 * A runnable that will ask the scroller for its current offset.
 * If we are not done scrolling, the runnable will be reposted
 * to the handler.
 *
 */

public class ScrollRunnable implements Runnable
{
	final FlyDownContainer container;
	
    protected ScrollRunnable(FlyDownContainer c) {
    	container = c;
    }

    @Override
    public void run()
    {
        // computeScrollOffset advances the scroller and returns false once done, which ends the
        // frame loop.
        container.updateScroll(container.scroller.computeScrollOffset());
    }
}
