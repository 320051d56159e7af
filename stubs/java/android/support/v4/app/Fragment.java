// Stand-in for android.support.v4.app.Fragment (support library, not served): the fragment's
// lifecycle is run by a platform android.app.Fragment (its Shell), which the platform
// FragmentManager of the host activity (or of the parent fragment) adds, shows and hides.
package android.support.v4.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    Shell mShell = new Shell(this);
    private boolean mUserVisibleHint = true;
    private FragmentManager mChildFragmentManager;

    static Fragment of(android.app.Fragment f) {
        return f instanceof Shell ? ((Shell) f).mOwner : null;
    }

    public FragmentActivity getActivity() { return (FragmentActivity) mShell.getActivity(); }
    public Bundle getArguments() { return mShell.getArguments(); }
    public void setArguments(Bundle args) { mShell.setArguments(args); }
    public Resources getResources() { return mShell.getResources(); }
    public final String getString(int resId) { return mShell.getString(resId); }
    public View getView() { return mShell.getView(); }
    public final String getTag() { return mShell.getTag(); }
    public Fragment getParentFragment() { return of(mShell.getParentFragment()); }
    public final boolean isAdded() { return mShell.isAdded(); }
    public final boolean isHidden() { return mShell.isHidden(); }
    public final boolean isResumed() { return mShell.isResumed(); }
    public final boolean isVisible() { return mShell.isVisible(); }
    public boolean getUserVisibleHint() { return mUserVisibleHint; }
    /**
     * Only stores the flag, unlike the support library's Fragment, which also uses the hint to
     * defer or run a pending start.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) { mUserVisibleHint = isVisibleToUser; }
    public void startActivityForResult(Intent intent, int requestCode) { mShell.startActivityForResult(intent, requestCode); }

    public final FragmentManager getChildFragmentManager() {
        if (mChildFragmentManager == null) mChildFragmentManager = new FragmentManager(mShell.getChildFragmentManager());
        return mChildFragmentManager;
    }

    /**
     * These callbacks are empty and nothing checks that an override calls super. The support
     * library throws SuperNotCalledException when an override of a callback such as onResume skips
     * super.
     */
    public void onCreate(Bundle savedInstanceState) {}
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }
    public void onActivityCreated(Bundle savedInstanceState) {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onDestroy() {}
    public void onHiddenChanged(boolean hidden) {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    /** The platform fragment that carries a support fragment; a DialogFragment shows a dialog only for a DialogFragment owner. */
    public static class Shell extends android.app.DialogFragment {
        private static final String OWNER = "android.support.v4.app.Fragment:owner";
        Fragment mOwner;

        public Shell() {} // used by the platform when it restores saved fragments
        Shell(Fragment owner) { mOwner = owner; }

        @Override public void onCreate(Bundle b) {
            if (mOwner == null) { // restored by the platform: make the owner again from its class
                try {
                    java.lang.reflect.Constructor<?> c = Class.forName(b.getString(OWNER)).getDeclaredConstructor();
                    c.setAccessible(true);
                    mOwner = (Fragment) c.newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
                mOwner.mShell = this;
            }
            super.onCreate(b);
            if (!(mOwner instanceof DialogFragment)) setShowsDialog(false);
            mOwner.onCreate(b);
        }
        @Override public android.app.Dialog onCreateDialog(Bundle b) {
            return mOwner instanceof DialogFragment ? ((DialogFragment) mOwner).onCreateDialog(b) : super.onCreateDialog(b);
        }
        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) { return mOwner.onCreateView(inflater, container, b); }
        @Override public void onActivityCreated(Bundle b) { super.onActivityCreated(b); mOwner.onActivityCreated(b); }
        @Override public void onResume() { super.onResume(); mOwner.onResume(); }
        @Override public void onPause() { super.onPause(); mOwner.onPause(); }
        @Override public void onStop() { super.onStop(); mOwner.onStop(); }
        @Override public void onDestroy() { super.onDestroy(); mOwner.onDestroy(); }
        @Override public void onHiddenChanged(boolean hidden) { super.onHiddenChanged(hidden); mOwner.onHiddenChanged(hidden); }
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { mOwner.onActivityResult(requestCode, resultCode, data); }
        @Override public void onSaveInstanceState(Bundle out) {
            super.onSaveInstanceState(out);
            out.putString(OWNER, mOwner.getClass().getName());
        }
    }
}
