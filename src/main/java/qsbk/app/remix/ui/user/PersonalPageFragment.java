/*
 * Shows the profile page: the avatar, name, video, follow and fan counts, diamond and gift-card
 * balances, level, draft count, and a status-bar banner for video upload progress. updateUserInfo
 * is the common entry point, called from initData, onResume, onHiddenChanged and onActivityResult.
 * When a logged-in account's id differs from the shown user, it reloads balance, profile and level
 * from the server; otherwise it renders from AccountManager's cached values. The upload listener
 * is registered in onResume and removed in onDestroy or when the draft list opens. onResume also
 * reconciles the progress bar with UploadListenerHelper and polls again one second later.
 */
package qsbk.app.remix.ui.user;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import qsbk.app.core.net.HttpClient;
import qsbk.app.core.model.User;
import qsbk.app.core.ui.base.BaseFragment;
import app.core.util.DensityUtils;
import app.core.util.ImageUtils;
import app.core.util.ToastUtils;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.net.upload.UploadListenerHelper;
import qsbk.app.remix.net.upload.UploadService;
import app.remix.util.AccountManager;
import app.remix.util.AppHelper;
import app.remix.util.CoverImageLoader;

public class PersonalPageFragment extends BaseFragment implements View.OnClickListener {
    static final String TAG = PersonalPageFragment.class.getSimpleName();
    /**
     * Request codes passed when opening the pay and withdraw screens. Any result returned to
     * onActivityResult refreshes the user info, whatever its code.
     */
    private final int REQUEST_CODE_PAY_ACTIVITY = 103;
    private final int REQUEST_CODE_WITHDRAW_ACTIVITY = 104;
    private SimpleDraweeView mAvatar;
    private TextView tv_username;
    private TextView tv_login_now;
    private LinearLayout ll_nav;
    private LinearLayout ll_video;
    private LinearLayout ll_follow;
    private LinearLayout ll_fans;
    private RelativeLayout rl_draft;
    private RelativeLayout rl_diamond;
    private RelativeLayout rl_gift_card;
    private RelativeLayout rl_exp;
    private TextView tvDiamondCount;
    private TextView tvGiftCardCount;
    private TextView tv_exp_count;
    private RelativeLayout rl_feedback;
    private RelativeLayout rl_setting;
    private RelativeLayout rl_username;
    private TextView tvDraftCount;
    private TextView tv_video;
    private TextView tv_follow;
    private TextView tv_fans;
    private TextView tv_title;
    /**
     * Set in onPause so that the next onResume writes the current progress even if it is lower
     * than what the bar shows.
     */
    private boolean mRefreshUploadProgressRequired;
    private UploadListenerHelper.UploadVideoProgressListener mUploadVideoProgressListener;

    /**
     * Starts as an empty User with id 0, so the first updateUserInfo after login sees a different
     * id and loads from the network.
     */
    User mUser = new User();
    Handler mHandler = new Handler();
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Videos waiting here are handed to the share screen on the next logged-in onResume, then the
     * queue is dropped.
     */
    ArrayList<Video> mUploadSuccessQueue = null;
    CoverImageLoader mCoverImageWorker;
    FrameLayout flUploadProgress;
    LinearLayout llUploadFailed;
    ProgressBar mProgressBar;
    TextView tvProgress;
    ImageView ivCover;
    TextView btnReupload;
    private ImageView btnUploadClose;

    /**
     * One listener instance per fragment, so the same object can be checked, added and removed in
     * UploadListenerHelper.
     */
    public PersonalPageFragment() {
        mUploadVideoProgressListener = new VideoUploadListener(this);
    }

    /**
     * Resets the bar and its label to 0 along with hiding it, so a later upload starts the banner
     * from zero.
     */
    final void hideUploadProgressBar() {
        flUploadProgress.setVisibility(View.GONE);
        mProgressBar.setProgress(0);
        tvProgress.setText(AppController.getAppContext().getString(R.string.upload_progress, 0));
    }

    /**
     * 加载用户基本数据
     */
    private void loadBasicData() {
        // The user id becomes the last path segment; for id 42 the URL ends in "/user/42".
        String url = String.format("https://api.shortvideo.example/v1/user/%1$s", mUser.id);
        HttpClient.getInstance().get(url, new PersonalPageUserCallback(PersonalPageFragment.this));
    }

    /**
     * 向server询问本人等级值
     */
    private void loadLevel() {
        if (mUser != null) {
            HttpClient.getInstance().get("https://live.shortvideo.example/user/expr", new LevelRequestCallback(PersonalPageFragment.this));
        }
    }

    /**
     * 获取本人余额
     */
    private void loadMoney() {
        HttpClient.getInstance().get("https://live.shortvideo.example/user/balance", new DiamondInfoCallback(PersonalPageFragment.this), "request_balance", true);
    }

    /**
     * Fires three independent requests; their callbacks are separate, so the order of replies is
     * not fixed.
     */
    final void loadUserData() {
        loadMoney();
        loadBasicData();
        loadLevel();
    }

    private void toDraftVideos() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), DraftActivity.class);
        getActivity().startActivity(intent);
        // Stops progress updates while the draft list is open; onResume registers the listener
        // again on return.
        UploadListenerHelper.getInstance().removeListener(mUploadVideoProgressListener);
        llUploadFailed.setVisibility(View.GONE);
    }

    private void toUserList(String from) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), UserListActivity.class);
        intent.putExtra("user", mUser);
        intent.putExtra("from", from);
        getActivity().startActivity(intent);

    }

    /**
     * Reads balances from AccountManager, not from this fragment, so it shows whatever the last
     * balance load stored there.
     */
    final void updateDiamondUI() {
        tvDiamondCount.setText(Long.toString(AccountManager.getInstance().getBalance()));
        tvGiftCardCount.setText(Long.toString(AccountManager.getInstance().getCertificate()));
    }

    final void updateLevelUI() {
        ImageUtils.getInstance().setLevelText(tv_exp_count, AccountManager.getInstance().getLevel());
    }

    private void updateUserInfo() {
        // Reloads only for a logged-in account whose id is not the one shown. In that branch the
        // UI is not redrawn here, since the reload's callbacks are what follow. Otherwise,
        // including when logged out, the cached user is drawn right away.
        if (AccountManager.getInstance().isLogin() && mUser.id != AccountManager.getInstance().getUserId()) {
            mUser = AccountManager.getInstance().getUser();
            loadUserData();
        } else {
            mUser = AccountManager.getInstance().getUser();
            updateUserUI();
            updateDiamondUI();
            updateLevelUI();
        }
    }

    final void updateUserUI() {
        if (mUser == null) {
            mUser = new User();
        }
        // An id of 0 means no logged-in user: the login prompt is shown, the stat row is hidden
        // and pull-to-refresh is disabled.
        if (mUser.id == 0) {
            //登陆按钮
            tv_login_now.setVisibility(View.VISIBLE);
            tv_username.setText(R.string.personal_page_nick_name);
            ll_nav.setVisibility(View.GONE);
            rl_username.setOnClickListener(new LoginClickListener(PersonalPageFragment.this));
            AppHelper.loadAvatar(mAvatar, mUser.headurl);
            mSwipeRefreshLayout.setEnabled(false);
            tv_exp_count.setVisibility(View.GONE);
        } else {
            //导航头像用户名
            tv_login_now.setVisibility(View.GONE);
            tv_username.setText(mUser.name);
            ll_nav.setVisibility(View.VISIBLE);
            // 发布视频数
            if (mUser.pic_count < 0) {
                tv_video.setText("0");
            } else {
                tv_video.setText(Integer.toString(mUser.pic_count));
            }

            tv_follow.setText(Integer.toString(mUser.follow_count));
            tv_fans.setText(Integer.toString(mUser.followed_count));
            AppHelper.loadAvatar(mAvatar, mUser.headurl);
            rl_username.setOnClickListener(new UserPageClickListener(PersonalPageFragment.this));
            mSwipeRefreshLayout.setEnabled(true);
            tv_exp_count.setVisibility(View.VISIBLE);
        }

        // A draft count of zero leaves the label empty instead of showing "0".
        int cachedDraftVideoCount = AppController.getInstance().getCachedDraftVideoCount();
        String draftCountText = cachedDraftVideoCount > 0 ? Integer.toString(cachedDraftVideoCount) : "";
        tvDraftCount.setText(draftCountText);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_page;
    }

    @Override
    protected void initData() {
        // updateUserUI later sets its own login or user-page listener on rl_username, replacing
        // the one set here.
        rl_draft.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        rl_username.setOnClickListener(this);
        rl_diamond.setOnClickListener(this);
        rl_gift_card.setOnClickListener(this);
        rl_exp.setOnClickListener(this);
        ll_video.setOnClickListener(this);
        ll_follow.setOnClickListener(this);
        ll_fans.setOnClickListener(this);
        // A pull-to-refresh is handled by PersonalPageRefreshListener.
        mSwipeRefreshLayout.setOnRefreshListener(new PersonalPageRefreshListener(this));
        updateUserInfo();
    }

    @Override
    protected void initView() {
        mAvatar = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_login_now = (TextView) findViewById(R.id.tv_login_now);
        ll_nav = (LinearLayout) findViewById(R.id.ll_nav);
        ll_video = (LinearLayout) findViewById(R.id.ll_video);
        ll_follow = (LinearLayout) findViewById(R.id.ll_follow);
        ll_fans = (LinearLayout) findViewById(R.id.ll_fans);
        rl_draft = (RelativeLayout) findViewById(R.id.rl_draft);
        tvDraftCount = (TextView) findViewById(R.id.tv_draft_video);

        tvDiamondCount = (TextView) findViewById(R.id.tv_diamond);
        tvGiftCardCount = (TextView) findViewById(R.id.tv_gift_card);
        rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        rl_setting = (RelativeLayout) findViewById(R.id.rl_setting);
        rl_username = (RelativeLayout) findViewById(R.id.rl_username);
        rl_diamond = (RelativeLayout) findViewById(R.id.rl_diamond);
        rl_gift_card = (RelativeLayout) findViewById(R.id.rl_gift_card);
        rl_exp = (RelativeLayout) findViewById(R.id.rl_exp);

        tv_video = (TextView) findViewById(R.id.tv_video);
        tv_follow = (TextView) findViewById(R.id.tv_follow);
        tv_fans = (TextView) findViewById(R.id.tv_fans);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        tv_title = (TextView) findViewById(R.id.text);

        tv_exp_count = (TextView) findViewById(R.id.tv_exp_count);

        ImageUtils.addSupportForTransparentStatusBar(tv_title);

        flUploadProgress = (FrameLayout) findViewById(R.id.flUploadProgress);
        // The banner's height is set to the status bar height so it fits in that strip.
        flUploadProgress.getLayoutParams().height = DensityUtils.getStatusBarHeight();
        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        tvProgress = (TextView) findViewById(R.id.tvProgress);
        llUploadFailed = (LinearLayout) findViewById(R.id.llUploadFailed);
        ivCover = (ImageView) findViewById(R.id.ivCover);
        btnReupload = (TextView) findViewById(R.id.btnReupload);
        btnReupload.setOnClickListener(this);
        btnUploadClose = (ImageView) findViewById(R.id.btnUploadClose);
        btnUploadClose.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity, such as login, pay or settings, may have changed the account, so
        // the user info is re-evaluated regardless of request or result code.
        updateUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_setting:
                AppHelper.toSystemSetting(getActivity(), 1002);
                break;
            case R.id.rl_feedback:
                AppHelper.toFeedback(getActivity());
                break;
            case R.id.rl_draft:
                toDraftVideos();
                break;
            case R.id.rl_diamond: // 点击了钻石
                // 用户未登录的情况下，不能点击钻石
                if (!AccountManager.getInstance().isLogin()) {
                    AppHelper.toLogin(getActivity());
                } else {
                    //用户登陆的情况下，点击钻石跳转到会员充值页面
                    AppHelper.toPayActivity(getActivity(), REQUEST_CODE_PAY_ACTIVITY);
                }
                break;
            case R.id.rl_gift_card:
                // 用户未登录的情况下，不能点击兑换券
                if (!AccountManager.getInstance().isLogin()) {
                    AppHelper.toLogin(getActivity());
                } else {
                    //用户登陆的情况下，跳转到提现页面
                    AppHelper.toWithdraw(getActivity(), REQUEST_CODE_WITHDRAW_ACTIVITY);
                }
                break;
            case R.id.rl_exp:
                // 用户未登录的情况下，不能点击经验
                if (!AccountManager.getInstance().isLogin()) {
                    AppHelper.toLogin(getActivity());
                } else {
                    //用户登陆的情况下，跳转到历史经验页面
                    AppHelper.toExp(getActivity());
                }
                break;
            case R.id.ll_video:
                AppHelper.toUserPage(getActivity(), mUser);
                break;

            case R.id.ll_follow:
                toUserList("follow");
                break;

            case R.id.ll_fans:
                toUserList("followed");
                break;
            case R.id.btnReupload:
                hideUploadProgressBar();
                llUploadFailed.setVisibility(View.GONE);
                // The tag must hold a boxed Long session id, because the cast unboxes it. With no
                // tag, the banners close and nothing is restarted.
                Object tag = btnReupload.getTag();
                if (tag != null) {
                    long sessionId = (long) tag;
                    UploadService.startActionUploadVideo(getActivity(), sessionId);
                }
                break;
            case R.id.btnUploadClose:
                hideUploadProgressBar();
                llUploadFailed.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On destroy, AppController's delete-video list is set to null and the upload listener is
        // removed, so the helper no longer calls back into this fragment.
        AppController.getInstance().setDeleteVideos(null);
        UploadListenerHelper.getInstance().removeListener(mUploadVideoProgressListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment switched by show/hide gets no onResume, so becoming visible triggers the
        // refresh here instead.
        if (!hidden && isVisible()) {
            updateUserInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause only raises the progress flag; the upload listener stays registered while
        // paused.
        mRefreshUploadProgressRequired = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUserInfo();
        // Upload progress is tracked only for a logged-in user; the listener is added once,
        // guarded by isContains.
        if (AppHelper.isLogin()) {
            if (!UploadListenerHelper.getInstance().isContains(mUploadVideoProgressListener)) {
                UploadListenerHelper.getInstance().addListener(mUploadVideoProgressListener);
            }
            if (UploadListenerHelper.getInstance().isNoWaitingOrUploadingTask()) {
                hideUploadProgressBar();
            } else {
                int progress = UploadListenerHelper.getInstance().getProgress();
                // The bar moves forward only, unless progress is 0 or a pause happened since the
                // last write. For example, with the bar at 40 and a reported 30 it stays at 40,
                // but after a pause it is set to 30.
                if (progress > mProgressBar.getProgress() || progress == 0 || mRefreshUploadProgressRequired) {
                    mRefreshUploadProgressRequired = false;
                    mProgressBar.setProgress(progress);
                    tvProgress.setText(AppController.getAppContext().getString(R.string.upload_progress, progress));
                }
                // At 100 or more the upload is treated as finished and the banner is hidden.
                flUploadProgress.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
            }

            // Each queued video opens the share screen with the "publish" source and its save
            // path. Then one toast is shown and the queue is emptied.
            if (mUploadSuccessQueue != null && mUploadSuccessQueue.size() > 0) {
                ToastUtils.Long(AppController.getAppContext().getString(R.string.upload_success));
                for (Video video : mUploadSuccessQueue) {
                    AppHelper.toShareVideo(getActivity(), video, "publish", video.savePath);
                }
                mUploadSuccessQueue.clear();
                mUploadSuccessQueue = null;
            }
            // Schedules a follow-up upload check one second after each resume.
            mHandler.postDelayed(new PersonalPageUploadCheckRunnable(this), 1000);
        } else {
            // When logged out, both the progress banner and the failure banner are hidden.
            hideUploadProgressBar();
            llUploadFailed.setVisibility(View.GONE);
        }
    }
}
