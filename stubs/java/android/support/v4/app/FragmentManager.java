// Stand-in for android.support.v4.app.FragmentManager (support library, not served): works over a
// platform android.app.FragmentManager, which holds the Shells of the support fragments.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    final android.app.FragmentManager mManager;

    FragmentManager(android.app.FragmentManager manager) { mManager = manager; }

    public FragmentTransaction beginTransaction() { return new FragmentTransaction(mManager.beginTransaction()); }
    public Fragment findFragmentById(int id) { return Fragment.of(mManager.findFragmentById(id)); }
    public Fragment findFragmentByTag(String tag) { return Fragment.of(mManager.findFragmentByTag(tag)); }

    public List<Fragment> getFragments() {
        List<Fragment> list = new ArrayList<>();
        for (android.app.Fragment f : mManager.getFragments()) {
            if (Fragment.of(f) != null) list.add(Fragment.of(f));
        }
        return list;
    }
}
