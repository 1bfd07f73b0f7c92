// Stand-in for the AdMob SDK's AdView: an empty view with no ad network behind it; no ads are
// fetched, and every loadAd reports a failed load to the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    /** AdMob's code for a failed network request. */
    private static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** There is no ad network here, so the listener hears of a failure, on the UI thread if attached. */
    public void loadAd(AdRequest request) {
        final AdListener l = listener;
        if (l == null) return;
        Runnable report = new Runnable() {
            public void run() {
                l.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
            }
        };
        Handler handler = getHandler();
        if (handler != null) handler.post(report);
        else report.run();
    }

    /** Nothing is being refreshed, so there is nothing to pause. */
    public void pause() {
    }

    public void resume() {
    }

    /** Drops the listener, so no report reaches it afterwards. */
    public void destroy() {
        listener = null;
    }
}
