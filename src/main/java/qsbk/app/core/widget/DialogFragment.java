/*
 * Support-library dialog fragment that builds its dialog from an ActionDialog builder and connects
 * both action buttons to one shared listener, which hands clicks back to that builder.
 */
package qsbk.app.core.widget;

import android.os.Bundle;
import android.view.View;

public class DialogFragment extends android.support.v4.app.DialogFragment{
    protected ActionDialog mBuilder;

    public static DialogFragment newInstance(ActionDialog builder) {
        DialogFragment fragment = new DialogFragment();
        fragment.mBuilder = builder;
        return fragment;
    }

    private View.OnClickListener mActionListener = new DialogButtonClickListener(this);

    @Override
    public CustomDialog onCreateDialog(Bundle savedInstanceState) {
        // The builder is not saved in the fragment state, so when the system recreates the
        // fragment without newInstance, a default builder for the current activity is used.
        if (mBuilder == null) {
            mBuilder = new ActionDialog(getActivity());
        }
        CustomDialog dialog = mBuilder.build(getActivity());
        dialog.positiveActionClickListener(mActionListener);
        dialog.negativeActionClickListener(mActionListener);
        return dialog;
    }

}
