// Stand-in for the support library's FragmentManager (ProGuard-renamed bi): wraps the platform's
// android.app.FragmentManager.
package android.support.v4.app;

import android.app.FragmentManager;

public class bi {
    final FragmentManager manager;

    bi(FragmentManager manager) {
        this.manager = manager;
    }
}
