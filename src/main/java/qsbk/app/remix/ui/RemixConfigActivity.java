package qsbk.app.remix.ui;

import android.view.View;
import android.widget.TextView;

import app.core.util.ConfigUpdateCallback;
import app.core.util.RemixConfigManager;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.remix.R;

/**
 * Debug screen (@@remixconfig): shows the local remote-config version and JSON; the button deletes
 * it and fetches it again.
 */
public class RemixConfigActivity extends BaseActivity implements View.OnClickListener, ConfigUpdateCallback {
    private TextView mConfigTV;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remix_config;
    }

    @Override
    protected void initView() {
        setUp();
        setTitle("remix config");
        mConfigTV = (TextView) findViewById(R.id.tv_config);
        findViewById(R.id.btn_refresh).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        showConfig();
    }

    private void showConfig() {
        RemixConfigManager manager = RemixConfigManager.instance();
        mConfigTV.setText("version: " + manager.getConfigVersion() + "\n\n" + manager.getLocalConfig());
    }

    @Override
    public void onClick(View v) {
        RemixConfigManager.instance().setUpdateConfigCallback(this);
        RemixConfigManager.instance().deleteConfigAndUpdate();
        showConfig();
    }

    @Override
    public void onSuccess() {
        showConfig();
    }

    @Override
    public void onFailed(int code) {
        showSnackbar("update failed: " + code);
        showConfig();
    }

    @Override
    protected void onDestroy() {
        RemixConfigManager.instance().setUpdateConfigCallback(null);
        super.onDestroy();
    }
}
