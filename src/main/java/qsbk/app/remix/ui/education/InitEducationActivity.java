/*
 * Hosts the onboarding video pager and closes it on an upward swipe. dispatchTouchEvent records
 * where a touch starts, and detectSwipeUp checks where it lifts, but only after
 * setGestureDetector(true) has enabled detection. When the screen was opened with from="setting",
 * a swipe just finishes it. Otherwise initData preloads the hot feed, and a swipe opens
 * MainActivity with a bottom-to-top transition. Back and Home key presses are consumed, leaving
 * the swipe to close the screen.
 */
package qsbk.app.remix.ui.education;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import qsbk.app.core.net.HttpClient;
import app.core.util.DensityUtils;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.remix.R;
import qsbk.app.remix.ui.MainActivity;

public class InitEducationActivity extends BaseActivity {

    private String mFrom;
    private boolean toDetect = false;
    float startY = 0.0f;
    float endY = 0.0f;

    private void loadHotFragmentData() {
        HttpClient.getInstance().get("http://api.media-share.example/v1/feed/index_beta",
                new FeedListCallback(this), "load_fragment_data", true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // The swipe is checked in dispatch because the full-screen pager consumes the whole
        // stream before onTouchEvent would see it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startY = ev.getRawY();
        } else {
            detectSwipeUp(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    private void detectSwipeUp(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            endY = event.getRawY();
            // A swipe counts when the finger rose by more than 50 dp, and startY > 0 skips
            // gestures with no recorded start. Example: down at 900 px and up at 700 px on a 3x
            // screen gives 200 > 150, so it fires.
            if (toDetect && startY > 0 && startY - endY > DensityUtils.dp2Px(50)) {
                if (!TextUtils.isEmpty(mFrom) && mFrom.equals("setting")) {
                    finish();
                } else {
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    finish();
                    overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_tops);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_init_education;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.statusbar_color_default_background;
    }

    @Override
    protected void initData() {
        InitEducationFragment fragment = new InitEducationFragment();
        // Adds the pager fragment only when the container is empty, so a recreated activity keeps
        // the restored fragment instead of stacking a second one.
        if (getSupportFragmentManager().findFragmentById(R.id.activity_init_education_fl1) == null)
            getSupportFragmentManager().beginTransaction().add(R.id.activity_init_education_fl1, fragment).commit();
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mFrom = intent.getStringExtra("from");
        }
        // A null, empty or any other origin triggers the feed preload.
        if (TextUtils.isEmpty(mFrom) || !mFrom.equals("setting")) {
            loadHotFragmentData();
        }
    }

    @Override
    protected void initView() {
        findViewById(R.id.title).setVisibility(View.GONE);
    }

    @Override
    protected boolean isNeedSystemBarTintEnable() {
        return false;
    }

    public void setGestureDetector(boolean detect) {
        this.toDetect = detect;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
