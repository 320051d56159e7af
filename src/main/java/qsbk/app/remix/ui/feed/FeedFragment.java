/*
 * Shows one feed video, plays it only while the user can see it, and handles vote, follow,
 * comment, share, avatar and music taps. onCreate reads the Video and page position that
 * newInstance stored, initView binds the views, and initData fills them and registers a call-state
 * listener. onActivityCreated then wires the listeners, fetches any missing video data and hands
 * the video to the player. setUserVisibleHint, onResume, onPause and onHiddenChanged start and
 * stop playback; they share the mOnPaused flag and check isVisibleToUser. Vote and follow need a
 * login: the pending action is kept in actionBeforeLogin and run again when the login result
 * returns with request code 1001.
 */
package qsbk.app.remix.ui.feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import qsbk.app.core.net.HttpClient;
import app.core.util.ImageUtils;
import app.core.util.Logger;
import app.core.util.Preferences;
import app.core.util.PingResult;
import app.core.util.DensityUtils;
import qsbk.app.core.utils.image.BlurUtils;
import qsbk.app.remix.R;
import app.remix.util.AppHelper;
import app.remix.util.MediaPaths;
import qsbk.app.core.ui.base.BaseFragment;
import qsbk.app.live.model.GiftItem;
import qsbk.app.live.widget.GiftLayout;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.ui.widget.CircleProgressView;
import qsbk.app.remix.ui.widget.VideoPlayerView;
import qsbk.app.remix.ui.widget.VideoPlayerView.OnDoubleClickListener;
import qsbk.app.remix.ui.widget.VideoPlayerView.OnSingleClickListener;
import qsbk.app.remix.ui.widget.VideoPlayerView.VideoCanPlayListener;

/**
 * Double-click votes, single-click closes an open gift panel, and VideoCanPlayListener lets the
 * player ask whether it may start.
 */
public class FeedFragment extends BaseFragment implements View.OnClickListener, OnDoubleClickListener, OnSingleClickListener, VideoCanPlayListener {

    /**
     * Public so the share screen's result can be matched against it.
     */
    public static final int REQUEST_CODE_SHARE = 100;
    public static final String ARTICLE = "article";
    public static final String POSITION = "position";
    static final String TAG = FeedFragment.class.getSimpleName();
    private final int REQUEST_CODE_USER_PAGE = 101;
    private final int REQUEST_CODE_COMMENT = 102;
    private final int REQUEST_CODE_PAY_ACTIVITY = 103;
    /**
     * These values are stored in actionBeforeLogin; ACTION_NONE is set once a vote or follow
     * actually goes ahead.
     */
    private static int ACTION_NONE = 0;
    private static int ACTION_VOTE = 1;
    private static int ACTION_FOLLOW = 2;
    private int actionBeforeLogin;
    /**
     * Becomes true when onPause or onHiddenChanged stops playback; onResume restarts the video
     * only while this is true.
     */
    private boolean mOnPaused = false;
    protected Video mVideo;
    protected Handler mHandler = new Handler();
    /**
     * This page's index; isVisibleToUser compares it with the parent's current item.
     */
    private int mPosition;

    private TextView tvTitle, tvDisc;
    private ImageView ivRecommend;
    private ImageView mFollowedIV, mShareIV, mGiftIV;
    private LinearLayout mCommentLL, mGiftLL;
    private FrameLayout mFollowFL;
    private SimpleDraweeView mAvatar, ivDisc;
    private TextView mCommentTV, mVoteTV;
    protected VideoPlayerView mVideoPlayerView;
    private LinearLayout mPayLL;
    private GiftItem mCurrentGift;
    private TextView mGiftSendBtn;
    protected GiftLayout mGiftAnimLayout;

    ImageView mBlurredView, mUpSlideTipsIV;
    float mAlpha;
    boolean mContinueAnimation = true;
    /**
     * While true, showProgressBar leaves the loading circle hidden.
     */
    boolean mUserPause = false; //用户暂停标记

    private LinearLayout mActionLayout;
    ImageView mVoteIV;
    LinearLayout mVoteLL;
    CircleProgressView mProgressBar;
    private PhoneStateListener mPhoneStateListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.d(TAG, "onActivityCreated , " + this);
        super.onActivityCreated(savedInstanceState);
        // Needs the views bound by initView; none of them are null-checked here.
        initListener();

        loadDataIfNeed();

        if (mVideoPlayerView != null && mVideo != null) {
            mVideoPlayerView.setViewContent(mVideo);
            mVideoPlayerView.setVideoCanPlayListener(this);
        }

        // A fragment with no parent schedules its own path setup 50 ms later. A nested page starts
        // playback through setUserVisibleHint instead.
        if (getParentFragment() == null) {
            mHandler.postDelayed(new FeedVideoPathRunnable(this), 50);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The comment screen sends back fresh counts; a missing extra resets that count to 0.
        if (requestCode == REQUEST_CODE_COMMENT && resultCode == getActivity().RESULT_OK) {
            mVideo.comment_count = data.getIntExtra("commentCount", 0);
            mVideo.vote_count = data.getIntExtra("voteCount", 0);
            updateVoteAndCommentCount();
            return;
        }

        // A missing extra keeps the current follow state; the follow controls are then refreshed.
        if (requestCode == REQUEST_CODE_USER_PAGE && resultCode == getActivity().RESULT_OK) {
            mVideo.author.is_follow = data.getBooleanExtra("is_follow", mVideo.author.is_follow);
            hideFollowActionView();
            return;
        }

        // 1001 is the login request code used by toVote and requestFollow.
        if (requestCode == 1001 && resultCode == getActivity().RESULT_OK) {
            doActionAfterLogin();
        }
    }

    @Override
    public void onClick(View v) {
        // Actions run only when share, song_data and author are all loaded. Otherwise any tap
        // triggers a reload, so a half-loaded item fetches its data instead.
        if (mVideo.share != null && mVideo.song_data != null && mVideo.author != null) {
            switch (v.getId()) {
                case R.id.iv_disc:
                    AppHelper.toMusicDetail(getActivity(), mVideo.song_data);
                    break;
                case R.id.ll_comment: {
                    // Ignores a quick second tap so the comment flow opens only once.
                    if (!AppHelper.isFastDoubleClick()) {
                        mVideoPlayerView.pause(false);
                        // Freezes the current frame first so it can be blurred; showBlurView runs
                        // the comment runnable 120 ms later.
                        showBlurView(new VideoCommentRunnable(this));
                    }
                }
                break;
                case R.id.fl_follow:
                    requestFollow();
                    break;
                case R.id.ll_vote:
                    toVote();
                    break;
                case R.id.iv_share: {//pause before share
                    if (!AppHelper.isFastDoubleClick()) {
                        mVideoPlayerView.pause(false);
                        AppHelper.toShareVideo(getActivity(), mVideo, MediaPaths.getLocalVideoFilePath(mVideo.getVideoUrl()), REQUEST_CODE_SHARE);
                    }
                }
                break;
                case R.id.iv_avatar:
                    AppHelper.toUserPage(getActivity(), mVideo.author, REQUEST_CODE_USER_PAGE);
                    break;
                default:
                    break;
            }
        } else {
            loadDataIfNeed();
        }
    }

    /**
     * Returns true only when the gift panel was showing and has now been hidden, so the caller can
     * treat the event as handled.
     */
    public boolean interceptIfShowingGift() {
        if (mGiftLL != null && mGiftLL.getVisibility() == View.VISIBLE) {
            mGiftLL.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    private void initListener() {
        mVideoPlayerView.setOnSingleClickListener(this);
        mVideoPlayerView.setOnDoubleClickListener(this);
        mVideoPlayerView.setOnProgressUpdateListener(new FeedProgressListener(this));
        ivDisc.setOnClickListener(this);
        mAvatar.setOnClickListener(this);

        mCommentLL.setOnClickListener(this);
        mVoteLL.setOnClickListener(this);
        mShareIV.setOnClickListener(this);
        mFollowFL.setOnClickListener(this);
        ivDisc.setOnLongClickListener(new FeedMusicBattleClickListener(this));
    }

    /**
     * Needs a loaded video and a visible, resumed fragment. With no parent that is enough. With a
     * parent, the parent must be a shown, resumed BaseArticleFragment whose current item equals
     * mPosition, and the user-visible hint must be set. Example: page 3 while the pager shows item
     * 2 gives false, so the player stays stopped.
     */
    final boolean isVisibleToUser() {
        Fragment parentFragment = getParentFragment();
        return mVideo != null && isVisible() && isResumed() &&
                ((getUserVisibleHint() && parentFragment != null && !parentFragment.isHidden() && parentFragment.isResumed() && (parentFragment instanceof BaseArticleFragment) && ((BaseArticleFragment) parentFragment).getCurrentItem() == mPosition) || parentFragment == null);
    }

    /**
     * Fetches again only for a non-negative id with some display field missing. Example: id 5 with
     * an empty pic_url sends the GET, while id -1 never fetches. FeedRequestCallback receives the
     * response.
     */
    private void loadDataIfNeed() {
        if (mVideo.id >= 0 && (TextUtils.isEmpty(mVideo.pic_url) || TextUtils.isEmpty(mVideo.getVideoUrl()) ||
                mVideo.share == null || mVideo.song_data == null || mVideo.author == null || TextUtils.isEmpty(mVideo.author.name))) {
            String url = String.format("http://api.huoshantv.com/v1/pic/%1$s", mVideo.id);
            HttpClient.getInstance().get(url, new FeedRequestCallback(this));
        }
    }

    /**
     * Runs again the single action that the login screen interrupted; ACTION_NONE does nothing.
     */
    private void doActionAfterLogin() {
        if (actionBeforeLogin == ACTION_VOTE) {
            toVote();
        } else if (actionBeforeLogin == ACTION_FOLLOW) {
            requestFollow();
        }
    }

    /**
     * onCreate reads these arguments back, so the Video must survive Serializable storage.
     */
    public static FeedFragment newInstance(Video video, int position) {
        Bundle args = new Bundle();
        args.putSerializable(ARTICLE, video);
        args.putInt(POSITION, position);
        FeedFragment fragment = new FeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When logged out, remembers the follow and opens login. When logged in, swaps the follow
     * button for the followed mark before the request finishes.
     */
    private void requestFollow() {
        if (!AppHelper.isLogin()) {
            actionBeforeLogin = ACTION_FOLLOW;
            AppHelper.toLogin(getActivity(), 1001);
            return;
        }
        actionBeforeLogin = ACTION_NONE;
        mFollowedIV.setVisibility(View.VISIBLE);
        mFollowFL.setVisibility(View.GONE);
        HttpClient.getInstance().post("http://live.app-remix.com/user/follow", new FollowRequestCallback(this), "request_follow", true);
    }

    /**
     * Both controls are hidden when there is no author or the author is the current user. Inside a
     * UserVideoFragment parent an unfollowed author leaves the visibility as it was, so the follow
     * button is never turned on there.
     */
    final void setFollowActionView() {
        if (mVideo.author != null && !mVideo.author.isMe()) {
            if (mVideo.author.isFollow()) {
                mFollowFL.setVisibility(View.GONE);
                mFollowedIV.setVisibility(View.VISIBLE);
            } else if (!(getParentFragment() instanceof UserVideoFragment)) {
                mFollowFL.setVisibility(View.VISIBLE);
                mFollowedIV.setVisibility(View.GONE);
            }
        } else {
            mFollowFL.setVisibility(View.GONE);
            mFollowedIV.setVisibility(View.GONE);
        }
    }

    /**
     * Always hides the follow button; shows the followed mark only for someone else's video that
     * is already followed.
     */
    private void hideFollowActionView() {
        mFollowFL.setVisibility(View.GONE);
        if (mVideo.author != null && !mVideo.author.isMe()) {
            mFollowedIV.setVisibility(mVideo.author.isFollow() ? View.VISIBLE : View.GONE);
        } else {
            mFollowedIV.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one of two background drawables from item.selected.
     */
    private void setGiftSendBtnBg(GiftItem item) {
        mGiftSendBtn.setBackgroundResource(item.selected ? R.drawable.shape_rect_solid_acacac_border_4px
                : R.drawable.shape_rect_solid_ee4a5e_border_4px);
    }

    /**
     * Blurs the current frame at radius 24, shows the blurred copy and fades it in over 300 ms. An
     * OutOfMemoryError is caught and only logged, with a gc request.
     */
    private void showBlurView(Runnable runnable) {
        try {
            PingResult result = new PingResult();
            Bitmap bitmap = mVideoPlayerView.getCurrentPlayFrame();
            if (bitmap != null) {
                Bitmap bitmap2 = BlurUtils.fastblur(getActivity(), bitmap, 24);
                mBlurredView.setImageBitmap(bitmap2);
                // Only the blurred copy is shown, so the source frame is freed; the check avoids
                // recycling it twice.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setAnimationListener(new FeedBlurAnimationListener(this));
                alphaAnimation.setDuration(300);
                mBlurredView.startAnimation(alphaAnimation);
                Logger.d(TAG, "blur cost " + result.getDelta());
            }
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            System.gc();
        }

        // Sits outside the try, so the action still runs 120 ms later even when there was no frame
        // or the blur failed.
        mHandler.postDelayed(runnable, 120);
    }

    final void showProgressBar() {
        // Skips the spinner after a user pause; the visibility check avoids setting it again.
        if (!mUserPause && mProgressBar.getVisibility() != View.VISIBLE) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    final void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * The flag is read from preferences under the parent's tag plus a suffix and defaults to true;
     * without a parent the tips never show. The image fades out while rising 25 dp over one
     * second.
     */
    final void showUpSlideTips() {
        boolean showUpSlideTips = false;
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            final String tag = parentFragment.getTag();
            showUpSlideTips = Preferences.instance().getBoolean(tag + "_show_up_slide_tips", true);
        }

        if (showUpSlideTips) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, 0 - DensityUtils.dp2Px(25));
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(translateAnimation);
            animationSet.setDuration(1000);
            animationSet.setInterpolator(new DecelerateInterpolator());
            animationSet.setAnimationListener(new FeedUpSlideTipsAnimationListener(this));
            mUpSlideTipsIV.startAnimation(animationSet);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d(TAG, "onStop , " + this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mVideo = (Video) args.getSerializable(ARTICLE);
            mPosition = args.getInt(POSITION, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy , " + this);
        // Stops call-state callbacks with LISTEN_NONE and drops the listener, so initData builds a
        // new one if it runs again.
        if (mPhoneStateListener != null && getActivity() != null) {
            TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null)
                telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            mPhoneStateListener = null;
        }
        // Frees the player; it is not used after this.
        mVideoPlayerView.release();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.d(TAG, "onHiddenChanged " + hidden + ", " + this);
        if (mVideoPlayerView == null) {
            return;
        }

        // The hidden argument is not read. Playback stops when it was running with a path set, or
        // when the page is not visible; otherwise it restarts. Example: hiding a playing page
        // stops it, and showing it again while visible reloads the path.
        if ((mOnPaused == false && mVideoPlayerView.hasSetVideoPath() == true) || !isVisibleToUser()) {
            mOnPaused = true;
            mVideoPlayerView.stop();
        } else {
            mOnPaused = false;
            mVideoPlayerView.setVideoPath(mVideo.getVideoUrl());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause , " + this);
        // Marks the stop so onResume knows to restart.
        mOnPaused = true;
        mVideoPlayerView.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume " + isVisible() + ", " + this);
        // Restarts only after an earlier stop and only if visible now; setting the path again
        // restarts playback rather than resuming it.
        if (mOnPaused && isVisibleToUser()) {
            mOnPaused = false;
            mVideoPlayerView.setVideoPath(mVideo.getVideoUrl());
        }

        // A blurred overlay left up by the comment flow fades out over 300 ms when the page
        // returns.
        if (mBlurredView.getVisibility() == View.VISIBLE) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setAnimationListener(new BlurredViewAnimationListener(this));
            alphaAnimation.setDuration(300);
            mBlurredView.startAnimation(alphaAnimation);
        }
    }

    @Override
    public boolean singleClick() {
        // The return value tells the player whether the tap was used.
        return interceptIfShowingGift();
    }

    @Override
    public void doubleClick() {
        toVote();
    }

    public void setActionLayoutHidden(boolean hidden) {
        if (mActionLayout != null) {
            mActionLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public boolean isVideoCanPlay() {
        // The player checks this before it starts, so a page that is off screen never plays.
        return isVisibleToUser();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.d(TAG, "setUserVisibleHint " + isVisibleToUser + ", " + this);
        // The hint can arrive before the views exist. In that case a retry runs after 100 ms; when
        // hidden, the cover is also cleared.
        if (mVideoPlayerView != null) {
            if (isVisibleToUser()) {
                mVideoPlayerView.setVideoPath(mVideo.getVideoUrl());
            } else {
                mVideoPlayerView.stop();
                mVideoPlayerView.clearCoverView();
            }
        } else {
            mHandler.postDelayed(new VideoPlayRunnable(this), 100);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_feed;
    }

    @Override
    protected void initView() {
        mVideoPlayerView = (VideoPlayerView) findViewById(R.id.vv);
        ivDisc = (SimpleDraweeView) findViewById(R.id.iv_disc);
        tvDisc = (TextView) findViewById(R.id.tv_disc);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mAvatar = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        ivRecommend = (ImageView) findViewById(R.id.iv_recommend);
        mVoteLL = (LinearLayout) findViewById(R.id.ll_vote);
        mVoteIV = (ImageView) findViewById(R.id.iv_vote);
        mVoteTV = (TextView) findViewById(R.id.tv_vote);
        mCommentLL = (LinearLayout) findViewById(R.id.ll_comment);
        mCommentTV = (TextView) findViewById(R.id.tv_comment);
        mShareIV = (ImageView) findViewById(R.id.iv_share);
        mFollowFL = (FrameLayout) findViewById(R.id.fl_follow);
        mFollowedIV = (ImageView) findViewById(R.id.iv_followed);
        mProgressBar = (CircleProgressView) findViewById(R.id.progress_circle_view);
        mBlurredView = (ImageView) findViewById(R.id.imageview_blurred);
        mUpSlideTipsIV = (ImageView) findViewById(R.id.iv_up_slide_tips);
        ImageUtils.addSupportForTransparentStatusBar(findViewById(R.id.rl_article_container));
        mActionLayout = (LinearLayout) findViewById(R.id.ll_action);
    }

    @Override
    protected void initData() {
        // Fills the views from mVideo; the title is hidden when the content is empty.
        AppHelper.loadMusic(ivDisc, mVideo.song_data);
        tvDisc.setText(mVideo.getMusicNameAndAuthor());
        if (TextUtils.isEmpty(mVideo.content)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(mVideo.content);
        }
        AppHelper.loadAvatar(mAvatar, mVideo.getAuthorAvatar());
        // The recommend badge shows for any non-zero flag.
        ivRecommend.setVisibility(mVideo.recommend_flag != 0 ? View.VISIBLE : View.GONE);
        updateVoteAndCommentCount();
        mVoteIV.setSelected(mVideo.voted);
        hideFollowActionView();

        // The stop-live local broadcast goes out each time data is bound. The call-state listener
        // is created once per instance and reused.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("qsbk.app.live.stopLive"));
        TelephonyManager mTelephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager != null) {
            if (mPhoneStateListener == null) {
                mPhoneStateListener = new PhoneCallStateListener(this);
            }
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * When logged out, remembers the vote and opens login. Otherwise it updates the screen at once
     * without changing mVideo.voted or vote_count. Example: 10 votes and not voted shows 11 and
     * posts to like; already voted shows 9 and posts to unlike.
     */
    public void toVote() {
        if (!AppHelper.isLogin()) {
            actionBeforeLogin = ACTION_VOTE;
            AppHelper.toLogin(getActivity(), 1001);
            return;
        }
        actionBeforeLogin = ACTION_NONE;
        // Refreshes the follow controls.
        setFollowActionView();
        // Blocks a second vote while this one is pending; nothing here enables it again.
        mVoteLL.setClickable(false);
        mVoteIV.setSelected(!mVideo.voted);
        int voteCount = mVideo.vote_count;
        if (mVideo.voted) {
            voteCount--;
        } else {
            voteCount++;
        }
        mVoteTV.setText(voteCount + "");

        String url;
        if (mVideo.voted) {
            url = String.format("http://api.huoshantv.com/v1/pic/%1$s/unlike", mVideo.id);
        } else {
            url = String.format("http://api.huoshantv.com/v1/pic/%1$s/like", mVideo.id);
        }
        HttpClient.getInstance().post(url, new FeedVoteCallback(this), "vote", true);
    }

    public Video getArticle() {
        return mVideo;
    }

    public void updateVoteAndCommentCount() {
        // Shows the counts from mVideo; the overload below can display any Video's counts.
        updateVoteAndCommentCount(mVideo);
    }

    public void updateVoteAndCommentCount(Video article) {
        mVoteTV.setText(article.vote_count + "");
        mCommentTV.setText(article.comment_count + "");
    }
}
