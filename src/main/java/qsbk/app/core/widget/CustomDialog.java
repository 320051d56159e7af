/*
 * Dialog whose whole layout is built in code: a vertical panel with a title, a message, a radio
 * group and a right-aligned row with the negative button before the positive one. Every part
 * starts hidden, and each chained setter shows its part only when given a value, so callers set
 * just what they need. The selection is read back from the radio group as an index.
 */
package qsbk.app.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.core.util.DensityUtils;
import qsbk.app.core.R;

/**
 * A dialog with a title, a message, single-choice items and positive/negative buttons, each
 * shown only when set.
 */
public class CustomDialog extends Dialog {
    private final LinearLayout mContentView;
    private final TextView mTitle;
    private final TextView mMessage;
    private final RadioGroup mItems;
    private final Button mPositive;
    private final Button mNegative;

    public CustomDialog(Context context) {
        this(context, 0);
    }

    /**
     * A theme of 0 makes Dialog use its default dialog theme.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
        int padding = DensityUtils.dp2Px(20);
        mContentView = new LinearLayout(context);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mContentView.setPadding(padding, padding, padding, padding / 2);
        mTitle = new TextView(context);
        mTitle.setTextSize(18);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mMessage = new TextView(context);
        mMessage.setPadding(0, padding / 2, 0, 0);
        mItems = new RadioGroup(context);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        mNegative = new Button(context);
        // Fixed ids let code find the buttons with findViewById on the content view.
        mNegative.setId(R.id.negative);
        mPositive = new Button(context);
        mPositive.setId(R.id.positive);
        buttons.addView(mNegative);
        buttons.addView(mPositive);
        mContentView.addView(mTitle);
        mContentView.addView(mMessage);
        mContentView.addView(mItems);
        mContentView.addView(buttons);
        for (View v : new View[]{mTitle, mMessage, mItems, mPositive, mNegative}) {
            v.setVisibility(View.GONE);
        }
        setContentView(mContentView);
    }

    public View getContentView() {
        return mContentView;
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        // Null hides the view; an empty string still shows it.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    public CustomDialog title(String title) {
        setText(mTitle, title);
        return this;
    }

    public CustomDialog message(String message) {
        setText(mMessage, message);
        return this;
    }

    public CustomDialog items(String[] items, int checkedIndex) {
        // Old buttons are removed first, so a repeated call replaces the list.
        mItems.removeAllViews();
        for (int i = 0; items != null && i < items.length; i++) {
            RadioButton button = new RadioButton(getContext());
            // The id is index + 1, so it never equals -1, the value RadioGroup uses for no
            // selection, and getSelectedIndex can subtract 1.
            button.setId(i + 1);
            button.setText(items[i]);
            mItems.addView(button);
        }
        // An out-of-range index leaves nothing checked, for example three items with checkedIndex
        // 3.
        if (items != null && checkedIndex >= 0 && checkedIndex < items.length) mItems.check(checkedIndex + 1);
        mItems.setVisibility(items == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public int getSelectedIndex() {
        // Maps the id back to an index, so id 2 gives 1. With nothing checked the group reports
        // -1, which gives -2.
        return mItems.getCheckedRadioButtonId() - 1;
    }

    public CustomDialog positiveAction(String text) {
        setText(mPositive, text);
        return this;
    }

    public CustomDialog negativeAction(String text) {
        setText(mNegative, text);
        return this;
    }

    public CustomDialog positiveActionClickListener(View.OnClickListener listener) {
        // Replaces any earlier listener. The dialog does not dismiss itself on click.
        mPositive.setOnClickListener(listener);
        return this;
    }

    public CustomDialog negativeActionClickListener(View.OnClickListener listener) {
        mNegative.setOnClickListener(listener);
        return this;
    }

    public CustomDialog cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public CustomDialog dimAmount(float dim) {
        // Edits the window's layout params and writes them back so the window applies the new dim.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = dim;
        getWindow().setAttributes(lp);
        return this;
    }
}
