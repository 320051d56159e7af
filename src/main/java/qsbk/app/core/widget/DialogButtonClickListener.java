/*
 * Sends clicks on a dialog's buttons to its ActionDialog builder by comparing the clicked view's
 * id with the positive and negative buttons found in the builder's content view.
 */
package qsbk.app.core.widget;

import android.view.View;

import qsbk.app.core.R;

class DialogButtonClickListener implements View.OnClickListener {
    final DialogFragment dialogFragment;

    DialogButtonClickListener(DialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks while the fragment has no builder.
        if (dialogFragment.mBuilder != null) {
            // Matches by id rather than by view instance, so any view sharing the positive
            // button's id counts as a positive click.
            if (v.getId() == dialogFragment.mBuilder.getContentView().findViewById(R.id.positive).getId()) {
                dialogFragment.mBuilder.onPositiveActionClicked(dialogFragment);
            }
            if (v.getId() == dialogFragment.mBuilder.getContentView().findViewById(R.id.negative).getId()) {
                dialogFragment.mBuilder.onNegativeActionClicked(dialogFragment);
            }
        }
    }
}
