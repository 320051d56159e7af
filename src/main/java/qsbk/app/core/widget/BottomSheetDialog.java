/*
 * Dialog anchored to the bottom of the screen, as wide as the display and as tall as its content,
 * with chainable setters for its content view and the dim level behind it. The size and position
 * are applied in onCreate, so they take effect when the dialog is first shown. The setters can be
 * called before that, because they work on the dialog's window.
 */
package qsbk.app.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import qsbk.app.core.R;

public class BottomSheetDialog extends Dialog {

    private Context context;

    public BottomSheetDialog(Context context) {
        // Applies the BottomSheetDialog style; unlike the two-argument constructor, this one does
        // not store the context in the field.
        super(context, R.style.BottomSheetDialog);
    }

    public BottomSheetDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void setBackground(Drawable drawable) {
        // A null drawable leaves the current window background in place.
        if (drawable != null) {
            Window window = this.getWindow();
            window.setBackgroundDrawable(drawable);
        }
    }

    public BottomSheetDialog contentView(int resId) {
        // A resource id of 0 is skipped and the dialog is returned unchanged.
        if (resId != 0) {
            return contentView(LayoutInflater.from(getContext()).inflate(resId, null));
        }
        return this;
    }

    public BottomSheetDialog contentView(View v) {
        setContentView(v);
        return this;
    }

    public BottomSheetDialog dimAmount(float dim) {
        Window window = this.getWindow();
        // Any positive value turns dimming on at that level, for example 0.5 darkens the content
        // behind by half; zero or less clears the dim flag instead.
        if (dim > 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = dim;
            window.setAttributes(lp);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return this;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // Wrap-content height with full display width and bottom gravity makes the dialog a strip
        // along the bottom edge of the screen.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

}
