/*
 * Hosts a feed fragment in its content container, with a comment input bar and a light title bar.
 * Comments go to the video of the current FeedFragment, found either directly or through a
 * BaseArticleFragment pager. On API levels above 18 a global-layout listener reports keyboard
 * changes to onKeyboardHiddenChanged, which moves the comment bar above the keyboard and hides the
 * fragment's action layout. On back, a BaseVideoFragment saves its list and position and result
 * 1006 is set, which BaseDiscoverFragment checks to restore the feed.
 */
package qsbk.app.remix.ui.feed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.r0adkll.slidr.Slidr;

import qsbk.app.core.net.HttpClient;
import qsbk.app.core.ui.base.BaseActivity;
import app.core.util.ImageUtils;
import app.core.util.KeyboardUtils;
import qsbk.app.core.util.TextLengthFilter;
import app.core.util.SystemInfo;
import qsbk.app.core.widget.CommonEditText;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;
import app.remix.util.AccountManager;
import app.remix.util.AppHelper;

public class BaseVideoDetailActivity extends BaseActivity {
    Button mBtnSend;
    CommonEditText mCommentET;
    private RelativeLayout mCommentLayout;
    /**
     * Subtracted from the keyboard height when placing the comment bar; package-visible so the
     * keyboard listener can set it.
     */
    int mNavigationHideHeight;
    final String TAG = BaseVideoDetailActivity.class.getSimpleName();

    /**
     * A user who is not logged in is sent to login and the method returns early, so the keyboard
     * stays open. With no video or a non-positive id nothing is sent, and the keyboard is still
     * hidden.
     */
    final void comment() {
        if (!AccountManager.getInstance().isLogin()) {
            AppHelper.toLogin(getActivity());
            return;
        }
        FeedFragment feedFragment = getCurrentFeedFragment();
        Video video = feedFragment != null ? feedFragment.getArticle() : null;
        if (video != null && video.id > 0) {
            String content = this.mCommentET.getText().toString().trim();
            // Content is trimmed first, so whitespace-only input counts as empty and only shows
            // the snackbar.
            if (TextUtils.isEmpty(content)) {
                showSnackbar(getString(R.string.empty_comment), getString(R.string.i_know));
            } else {
                // The send button is made unclickable before posting, so repeated taps cannot
                // start duplicate requests; the callback gets the content, video and fragment.
                this.mBtnSend.setClickable(false);
                HttpClient.getInstance().post(String.format("http://api.clipshare.example/v1/pic/%1$s/comment/add", new Object[]{Long.valueOf(video.id)}), new CommentPostCallback(this, content, video, feedFragment), "comment", true);
            }
        }
        KeyboardUtils.hideSoftInput(getActivity());
    }

    private void doBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        // Only a BaseVideoFragment saves its list and reading position and sets result 1006; any
        // other content fragment just finishes.
        if (fragment instanceof BaseVideoFragment) {
            ((BaseVideoFragment) fragment).saveListAndPosition();
            setResult(1006);
        }
        finish();
    }

    /**
     * Resolves the page through BaseArticleFragment's own getCurrentFeedFragment when paging, or
     * uses a directly hosted FeedFragment. Otherwise it returns null.
     */
    private FeedFragment getCurrentFeedFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment != null) {
            if (fragment instanceof BaseArticleFragment) {
                return ((BaseArticleFragment) fragment).getCurrentFeedFragment();
            }
            if (fragment instanceof FeedFragment) {
                return (FeedFragment) fragment;
            }
        }
        return null;
    }

    private boolean interceptBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment != null) {
            if (fragment instanceof BaseArticleFragment) {
                // instantiateItem for the current index returns the page fragment the adapter
                // already holds, so the gift check runs on the visible page.
                fragment = (Fragment) ((BaseArticleFragment) fragment).mAdapter.instantiateItem(((BaseArticleFragment) fragment).mViewPager, ((BaseArticleFragment) fragment).getCurrentItem());
            }
            if ((fragment instanceof FeedFragment) && ((FeedFragment) fragment).interceptIfShowingGift()) {
                return true;
            }
        }
        return false;
    }

    final void onKeyboardHiddenChanged(int keyboardHeight, boolean keyboardHidden) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.mCommentLayout.getLayoutParams();
        // Lifts the comment bar by the keyboard height less mNavigationHideHeight. For example,
        // 800 and 0 give an 800 px bottom margin, and a hidden keyboard reported as 0 drops it
        // back.
        layoutParams.bottomMargin = keyboardHeight - this.mNavigationHideHeight;
        this.mCommentLayout.setLayoutParams(layoutParams);
        FeedFragment currentFeedFragment = getCurrentFeedFragment();
        if (currentFeedFragment != null) {
            // The fragment's action layout stays hidden while the keyboard is shown.
            currentFeedFragment.setActionLayoutHidden(!keyboardHidden);
        }
    }

    private void setKeyboadHiddenChangedListener() {
        // The keyboard listener is registered only above API 18, so older devices never move the
        // comment bar.
        if (SystemInfo.getSystemSDKInt() > 18) {
            View decorView = getActivity().getWindow().getDecorView();
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardHeightListener(this, decorView));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_detail;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimaryDark;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        findViewById(R.id.title).setVisibility(8);
        View titleBar = findViewById(R.id.title_light);
        titleBar.setOnClickListener(new BackClickListener(this));
        titleBar.setVisibility(0);
        ImageUtils.addSupportForTransparentStatusBarMargin(titleBar);
        this.mCommentLayout = (RelativeLayout) findViewById(R.id.comment_layout);
        this.mCommentET = (CommonEditText) findViewById(R.id.comment_content);
        // Limits a comment to 120 characters, using the remaining-count string resource.
        this.mCommentET.setFilters(new InputFilter[]{new TextLengthFilter(120, R.string.article_comments_remainded)});
        this.mCommentET.addTextChangedListener(new CommentTextWatcher(this));
        this.mBtnSend = (Button) findViewById(R.id.btn_ok);
        this.mBtnSend.setOnClickListener(new CommentClickListener(this));
        setKeyboadHiddenChangedListener();
    }

    @Override
    protected boolean isNeedSystemBarTintEnable() {
        return false;
    }

    @Override
    public void onBackPressed() {
        doBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Swipe-to-close via Slidr and the dark window background apply only when this activity
        // was not opened as the task root.
        if (!isTaskRoot()) {
            getWindow().setBackgroundDrawableResource(R.color.colorPrimaryDark);
            Slidr.attach(this, AppHelper.getSlidrConfigBuilder().edge(true).listener(new SlidrCloseListener(this)).build());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The comment bar is hidden while paused and shown again in onResume.
        this.mCommentLayout.setVisibility(8);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mCommentLayout.setVisibility(0);
    }
}
