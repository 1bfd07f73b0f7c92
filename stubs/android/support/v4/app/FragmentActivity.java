// Stand-in for the support library's FragmentActivity: a plain Activity whose
// getSupportFragmentManager() wraps the platform's fragment manager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
