/*
 * Shows the live level screen: initView calls the base class's setUp and binds the experience
 * progress bar and the level texts, then initData requests the user's experience from the server.
 * UserLevelCallback receives the reply; the view fields are package-visible, so that callback in
 * the same package can reach them.
 */
package qsbk.app.live.ui;

import android.widget.ProgressBar;
import android.widget.TextView;

import qsbk.app.core.net.HttpClient;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.live.R;

/**
 * The user's live level and the experience still needed for the next one.
 */
public class LiveUserLevelActivity extends BaseActivity {
    ProgressBar expPrgressView;
    TextView tv_user_lv;
    TextView tv_mark_lv;
    TextView tv_cur_lv;
    TextView tv_next_lv;
    TextView tv_progress;

    @Override
    protected int getLayoutId() {
        return R.layout.live_user_level_activity;
    }

    @Override
    protected void initView() {
        setUp();
        expPrgressView = (ProgressBar) findViewById(R.id.pb_exp);
        tv_user_lv = (TextView) findViewById(R.id.tv_user_lv);
        tv_mark_lv = (TextView) findViewById(R.id.tv_mark_lv);
        tv_cur_lv = (TextView) findViewById(R.id.tv_cur_lv);
        tv_next_lv = (TextView) findViewById(R.id.tv_next_lv);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
    }

    @Override
    protected void initData() {
        HttpClient.getInstance().get("http://server.example/user/expr", new UserLevelCallback(this));
    }
}
