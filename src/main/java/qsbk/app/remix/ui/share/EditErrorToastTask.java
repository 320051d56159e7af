package qsbk.app.remix.ui.share;

import app.core.util.ToastUtils;

class EditErrorToastTask implements Runnable {
    final EditErrorListener parent;

    EditErrorToastTask(EditErrorListener parent) {
        this.parent = parent;
    }

    public void run() {
        this.parent.activity.hideSavingDialog();
        // The message depends on whether the edit was meant for Meipai or for a plain save.
        ToastUtils.Short(this.parent.toMeipai ? 2131100032 : 2131100042);
    }
}
