/*
 * Action dialog built from a resource id that keeps a reference to the info-complete activity; its
 * positive click only defers to the base behavior.
 */
package qsbk.app.remix.ui.login;

import qsbk.app.core.widget.ActionDialog;
import qsbk.app.core.widget.DialogFragment;

class InfoCompleteDialog extends ActionDialog {
    final InfoCompleteActivity activity;

    InfoCompleteDialog(InfoCompleteActivity activity, int resId) {
        super(resId);
        this.activity = activity;
    }

    @Override
    public void onPositiveActionClicked(DialogFragment fragment) {
        super.onPositiveActionClicked(fragment);
    }
}
