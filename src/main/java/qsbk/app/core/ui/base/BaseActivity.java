/*
 * Base for the app's activities. onCreate installs the subclass layout, styles the status bar on
 * Lollipop and later, then calls initView and initData in that order. It also tracks whether the
 * activity is resumed, keeps one reusable progress dialog for saving, hooks up an optional back
 * button and title view found by id, and shows short messages as toasts.
 */
package qsbk.app.core.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import qsbk.app.core.R;

/**
 * Base activity: sets getLayoutId() as content, then runs initView() before initData().
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * Made together with the activity, so it posts to the looper of the thread that built it,
     * which is the main thread for a normal launch.
     */
    public Handler mHandler = new Handler();
    /**
     * True between onResume and onPause, and false before the first resume.
     */
    public boolean isOnResume;
    private ProgressDialog mSavingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because views looked up in initView exist only after this.
        setContentView(getLayoutId());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // getStatusBarColor gives a color resource id, which is resolved here. Subclasses that
            // return false get a translucent bar instead, with content drawn under it.
            if (isNeedSystemBarTintEnable()) {
                getWindow().setStatusBarColor(getResources().getColor(getStatusBarColor()));
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected boolean isNeedSystemBarTintEnable() {
        return true;
    }

    protected int getStatusBarColor() {
        return android.R.color.black;
    }

    protected boolean isNotBlurActivity() {
        return true;
    }

    /**
     * This is an unchecked cast: the caller's declared type picks T, and a mismatch shows up as a
     * ClassCastException where the result is assigned.
     */
    protected <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * The title bar's back button closes the activity.
     */
    protected void setUp() {
        // Layouts without R.id.back are left as they are.
        View back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(new FinishClickListener(this));
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Also copies the title into the layout's tv_title view, when one exists.
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnResume = false;
    }

    public void showSavingDialog(int strRes) {
        showSavingDialog(getString(strRes));
    }

    public void showSavingDialog(String msg) {
        showSavingDialog(msg, false);
    }

    public void showSavingDialog(String msg, boolean cancelable) {
        // Nothing is shown while the activity is finishing, so no dialog is put on a window that
        // is going away.
        if (isFinishing()) return;
        // One dialog is made lazily and then reused. A second call while it shows only updates the
        // message and the cancelable flag.
        if (mSavingDialog == null) {
            mSavingDialog = new ProgressDialog(this);
        }
        mSavingDialog.setMessage(msg);
        mSavingDialog.setCancelable(cancelable);
        if (!mSavingDialog.isShowing()) {
            mSavingDialog.show();
        }
    }

    public void hideSavingDialog() {
        // Does nothing if the dialog was never made or is already hidden.
        if (mSavingDialog != null && mSavingDialog.isShowing()) {
            mSavingDialog.dismiss();
        }
    }

    public void showSnackbar(String msg) {
        // Shown as a short Toast. The two-argument form puts the title and the message on separate
        // lines.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showSnackbar(String title, String msg) {
        showSnackbar(title + "\n" + msg);
    }
}
