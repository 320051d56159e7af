// Stand-in for android.support.v4.app.FragmentTransaction (support library, not served): forwards to
// a platform android.app.FragmentTransaction with the fragments' Shells.
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction mTransaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) { mTransaction = transaction; }

    public FragmentTransaction add(int containerViewId, Fragment fragment) { mTransaction.add(containerViewId, fragment.mShell); return this; }
    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) { mTransaction.add(containerViewId, fragment.mShell, tag); return this; }
    public FragmentTransaction remove(Fragment fragment) { mTransaction.remove(fragment.mShell); return this; }
    public FragmentTransaction hide(Fragment fragment) { mTransaction.hide(fragment.mShell); return this; }
    public FragmentTransaction show(Fragment fragment) { mTransaction.show(fragment.mShell); return this; }
    public int commit() { return mTransaction.commit(); }
    public int commitAllowingStateLoss() { return mTransaction.commitAllowingStateLoss(); }
    public void commitNowAllowingStateLoss() { mTransaction.commitNowAllowingStateLoss(); }
}
