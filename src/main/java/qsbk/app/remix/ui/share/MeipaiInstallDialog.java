/*
 * Confirmation dialog that offers to install the external app. The positive action opens a fixed
 * download address through AppHelper.toOpenWeb, and then both actions go on to ActionDialog's own
 * handling.
 */
package qsbk.app.remix.ui.share;

import qsbk.app.core.widget.ActionDialog;
import qsbk.app.core.widget.DialogFragment;
import app.remix.util.AppHelper;

class MeipaiInstallDialog extends ActionDialog {
    final ShareActivity activity;

    MeipaiInstallDialog(ShareActivity activity, int styleId) {
        super(styleId);
        this.activity = activity;
    }

    public void onNegativeActionClicked(DialogFragment fragment) {
        super.onNegativeActionClicked(fragment);
    }

    public void onPositiveActionClicked(DialogFragment fragment) {
        AppHelper.toOpenWeb(this.activity.getActivity(), "http://meipai.dl.meitu.com/meipai_remix.apk");
        super.onPositiveActionClicked(fragment);
    }
}
