/*
 * Holds dialog settings through chained setters until build turns them into a CustomDialog. It
 * keeps a reference to that dialog so the content view and the selection can be read later. The
 * two click hooks only dismiss the given fragment; subclasses override them for other actions.
 */
package qsbk.app.core.widget;

import android.content.Context;
import android.view.View;

/**
 * Builds a CustomDialog shown through DialogFragment and handles its two actions; by default
 * each action closes the dialog.
 */
public class ActionDialog {
    protected int mStyleId;
    private String mTitle;
    private String mMessage;
    private String[] mItems;
    private int mCheckedIndex = -1;
    private String mPositiveAction;
    private String mNegativeAction;
    private CustomDialog mDialog;

    public ActionDialog(int styleId) {
        mStyleId = styleId;
    }

    public ActionDialog(Context context) {
        this(0);
    }

    public ActionDialog title(String title) {
        mTitle = title;
        return this;
    }

    public ActionDialog message(String message) {
        mMessage = message;
        return this;
    }

    /**
     * A checkedIndex of -1, the default, means nothing is preselected.
     */
    public ActionDialog items(String[] items, int checkedIndex) {
        mItems = items;
        mCheckedIndex = checkedIndex;
        return this;
    }

    public ActionDialog positiveAction(String text) {
        mPositiveAction = text;
        return this;
    }

    public ActionDialog negativeAction(String text) {
        mNegativeAction = text;
        return this;
    }

    public CustomDialog build(Context context) {
        mDialog = new CustomDialog(context, mStyleId).title(mTitle).message(mMessage)
                .positiveAction(mPositiveAction).negativeAction(mNegativeAction);
        // Items are passed only when set, so otherwise the dialog's choice group stays hidden.
        if (mItems != null) mDialog.items(mItems, mCheckedIndex);
        return mDialog;
    }

    public View getContentView() {
        // Reads the dialog made by build, so build must run first.
        return mDialog.getContentView();
    }

    public int getSelectedIndex() {
        // Before build this returns the index given to items; after build it returns the one
        // checked in the dialog.
        return mDialog != null ? mDialog.getSelectedIndex() : mCheckedIndex;
    }

    public void onPositiveActionClicked(DialogFragment fragment) {
        fragment.dismiss();
    }

    public void onNegativeActionClicked(DialogFragment fragment) {
        fragment.dismiss();
    }
}
