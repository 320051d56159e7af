/*
 * Base activity for screens drawn over a see-through window: on create it clears the window
 * background and stretches the window to the full display size, it turns off system bar tinting
 * with a transparent status bar colour, and it plays a roll-down animation when closing.
 * Subclasses get all of this just by extending it.
 */
package qsbk.app.core.ui.base;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import qsbk.app.core.R;

abstract public class BaseBlurActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window=getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager wm = window.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the default display's metrics, so the window is sized to the screen's pixel width
        // and height as reported there.
        wm.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = metrics.widthPixels;
        p.height = metrics.heightPixels;

        window.setAttributes(p);
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish() directly so this exit animation replaces the default
        // transition.
        overridePendingTransition(R.anim.still_when_down,R.anim.roll_down);
    }

    @Override
    protected boolean isNeedSystemBarTintEnable() {
        return false;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.transparent;
    }

    @Override
    protected boolean isNotBlurActivity() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
