// Stand-in for android.support.v4.app.DialogFragment (support library, not served): its Shell is a
// platform android.app.DialogFragment, which creates the dialog from onCreateDialog and shows it.
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends Fragment {
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), mShell.getTheme());
    }
    public void setCancelable(boolean cancelable) { mShell.setCancelable(cancelable); }
    public void show(FragmentManager manager, String tag) { mShell.show(manager.mManager, tag); }
    public void dismiss() { mShell.dismiss(); }
}
