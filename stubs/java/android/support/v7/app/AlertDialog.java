// Stand-in for android.support.v7.app.AlertDialog (support library, not served): the platform
// android.app.AlertDialog and its Builder do the work.
package android.support.v7.app;

import android.content.Context;

/**
 * Platform theme, not AppCompat's.
 */
public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context, int themeResId) { super(context, themeResId); }

    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context, int themeResId) { super(context, themeResId); }
    }
}
