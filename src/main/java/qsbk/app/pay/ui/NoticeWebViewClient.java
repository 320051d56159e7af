/*
 * Tracks page loading for WithdrawNoticeActivity's WebView: it marks the page loaded when it
 * finishes, turns off the refresh spinner on finish, resource error or HTTP error, and keeps link
 * navigation inside the same WebView.
 */
package qsbk.app.pay.ui;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class NoticeWebViewClient extends WebViewClient {
    final WithdrawNoticeActivity activity;

    NoticeWebViewClient(WithdrawNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Only a finished page sets isLoaded; the error callbacks stop the spinner but leave this
        // flag unchanged.
        activity.isLoaded = true;
        activity.refresher.setRefreshing(false);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        activity.refresher.setRefreshing(false);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        activity.refresher.setRefreshing(false);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
