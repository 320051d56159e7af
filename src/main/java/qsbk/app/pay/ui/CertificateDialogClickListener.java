/*
 * Dialog button handler for the withdraw screen: it deducts the certificate amount from the
 * activity's total, refreshes the certificate display, then dismisses the dialog and closes the
 * screen.
 */
package qsbk.app.pay.ui;

import android.content.DialogInterface;

class CertificateDialogClickListener implements DialogInterface.OnClickListener {
    final WithdrawActivity activity;

    CertificateDialogClickListener(WithdrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.totalAmount -= activity.certificateAmount;
        activity.updateCertificateUI();
        dialog.dismiss();
        activity.finish();
    }
}
