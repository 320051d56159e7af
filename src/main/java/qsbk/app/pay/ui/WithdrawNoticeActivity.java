package qsbk.app.pay.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;

import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.pay.R;

/**
 * The withdrawal rules page; pull down to load it again.
 */
public class WithdrawNoticeActivity extends BaseActivity {
    String mUrl = "http://web.videolive.example/withdraw_notice.html";
    /**
     * Cleared at the start of each load.
     */
    boolean isLoaded;
    SwipeRefreshLayout refresher;
    private WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.pay_withdraw_notice_activity;
    }

    @Override
    protected void initView() {
        setUp();
        setTitle(getString(R.string.pay_withdraw_notice));
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setWebViewClient(new NoticeWebViewClient(this));
        refresher = (SwipeRefreshLayout) findViewById(R.id.refresher);
        refresher.setOnRefreshListener(new NoticeRefreshListener(this));
    }

    @Override
    protected void initData() {
        // Posted so the first load, with its spinner, runs once the refresher is attached.
        refresher.post(new LoadUrlRunnable(this));
    }

    /**
     * Shows the spinner and clears isLoaded before every load, first or pulled.
     */
    void loadUrl(String url) {
        isLoaded = false;
        refresher.setRefreshing(true);
        mWebView.loadUrl(url);
    }
}
