/*
 * Placeholder that shows one centered text, and each call sets what a click on the whole view
 * does. The show-if methods check the network or login state first and return whether they took
 * over, so a caller can stop its own loading on true. The text-only setters clear the click
 * action.
 */
package qsbk.app.core.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.core.util.ImageUtils;
import app.core.util.NetworkHelper;
import qsbk.app.core.R;

/**
 * Placeholder shown in place of an empty or failed list: a text, which may be clicked to retry
 * or to log in.
 */
public class EmptyPlaceholderView extends FrameLayout {
    private final TextView mText;

    public EmptyPlaceholderView(Context context) {
        this(context, null);
    }

    public EmptyPlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        mText.setTextColor(context.getResources().getColor(R.color.common_color_9)); // readable on the black main screen and on light pages
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setMultilineText(int strRes) {
        mText.setSingleLine(false);
        mText.setText(strRes);
        // Clears any retry or login action left from an earlier state.
        setOnClickListener(null);
    }

    public void setTextOnly(String text) {
        mText.setText(text);
        setOnClickListener(null);
    }

    /**
     * Tells a network failure (no network) from a server one; a click retries.
     */
    public void showError(Activity activity, int errorCode, EmptyClickListener retry) {
        // Picks the text by current connectivity: net_error while a network is available,
        // network_not_well otherwise.
        mText.setText(NetworkHelper.getInstance().isNetworkAvailable() ? R.string.net_error : R.string.network_not_well);
        setOnClickListener(new PlaceholderClickForwarder(this, retry));
        show();
    }

    public boolean showIfNetworkNotWell(Activity activity, EmptyClickListener retry) {
        // With a network available it returns false and leaves the view as it is.
        if (NetworkHelper.getInstance().isNetworkAvailable()) {
            return false;
        }
        mText.setText(R.string.network_not_well);
        setOnClickListener(new PlaceholderPressForwarder(this, retry));
        show();
        return true;
    }

    public boolean showIfUserNotLogin(int strRes, Activity activity) {
        // A logged-in user gets false and no change.
        if (ImageUtils.getInstance().getUserInfoProvider().isLogin()) {
            return false;
        }
        mText.setText(strRes);
        // A click goes to a LoginRedirectListener made with this view and the given activity.
        setOnClickListener(new PlaceholderTapForwarder(this, new LoginRedirectListener(this, activity)));
        show();
        return true;
    }
}
