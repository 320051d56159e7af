// Stand-in for android.support.v4.app.FragmentActivity (support library, not served): a platform
// Activity whose support FragmentManager works over the platform getFragmentManager().
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private FragmentManager mSupportFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (mSupportFragmentManager == null) mSupportFragmentManager = new FragmentManager(getFragmentManager());
        return mSupportFragmentManager;
    }
}
