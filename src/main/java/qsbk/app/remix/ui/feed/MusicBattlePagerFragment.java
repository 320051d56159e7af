/*
 * Shows two videos of a music battle side by side and plays them together only when both have
 * buffered and this page is the current item of a visible, resumed MusicBattleFragment parent. The
 * two Video objects and the page position arrive through newInstance arguments. onActivityCreated
 * configures the players, fetches missing details and hands each player its video. Lifecycle and
 * visibility callbacks stop the players or set their video paths again, coordinated by the shared
 * mOnPaused flag. The progress fields feed setProgress, which starts both players in the same call
 * once their sum reaches 200, and taps open the song or either author's page, or cast a vote.
 */
package qsbk.app.remix.ui.feed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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
import qsbk.app.core.ui.base.BaseFragment;
import app.core.util.DensityUtils;
import app.core.util.ImageUtils;
import app.core.util.Logger;
import app.core.util.Preferences;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.ui.widget.CircleProgressView;
import qsbk.app.remix.ui.widget.VideoPlayerView;
import qsbk.app.remix.ui.widget.VideoPlayerView.VideoCanPlayListener;
import app.remix.util.AppHelper;

public class MusicBattlePagerFragment extends BaseFragment implements View.OnClickListener, VideoCanPlayListener {
    private static final String TAG = MusicBattlePagerFragment.class.getSimpleName();
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String ARTICLE_1 = "article1";
    public static final String ARTICLE_2 = "article2";
    public static final String POSITION = "position";
    private SimpleDraweeView ivDisc;
    private TextView tvDisc;
    private SimpleDraweeView ivAvatar1;
    private TextView tvName1;
    private SimpleDraweeView ivAvatar2;
    private TextView tvName2;
    protected FrameLayout flVideoPlayer;
    protected LinearLayout llVideoPlayer;
    protected VideoPlayerView mVideoPlayer1;
    protected VideoPlayerView mVideoPlayer2;
    private ImageView ivVote1;
    private ImageView ivVote2;
    CircleProgressView mProgressBar;
    ImageView mUpSlideTipsIV;

    protected Video mVideo1;
    protected Video mVideo2;
    protected int mPosition;
    /**
     * Buffering progress of each player; setProgress averages them and startIfVideoCached waits
     * until they add up to 200.
     */
    int mVideoProgress1;
    int mVideoProgress2;

    private final int REQUEST_CODE_SHARE = 100;
    private final int REQUEST_CODE_USER_PAGE = 101;
    private final int REQUEST_CODE_COMMENT = 102;
    /**
     * Set whenever onPause or onHiddenChanged stops playback, so onResume knows to set the video
     * paths again.
     */
    private boolean mOnPaused = false;
    boolean mContinueAnimation;
    /**
     * Handler created with the fragment and used to post the delayed start and retry runnables.
     */
    protected Handler mHandler = new Handler();
    private float mAlpha;

    public MusicBattlePagerFragment() {
        mContinueAnimation = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_music_battle_pager;
    }

    @Override
    protected void initView() {
        ivDisc = (SimpleDraweeView) findViewById(R.id.iv_disc);
        tvDisc = (TextView) findViewById(R.id.tv_disc);
        ivAvatar1 = (SimpleDraweeView) findViewById(R.id.iv_avatar_1);
        tvName1 = (TextView) findViewById(R.id.tv_name_1);
        ivAvatar2 = (SimpleDraweeView) findViewById(R.id.iv_avatar_2);
        tvName2 = (TextView) findViewById(R.id.tv_name_2);
        flVideoPlayer = (FrameLayout) findViewById(R.id.fl_video_player);
        llVideoPlayer = (LinearLayout) findViewById(R.id.ll_video_player);
        mVideoPlayer1 = (VideoPlayerView) findViewById(R.id.vp_video_1);
        mVideoPlayer2 = (VideoPlayerView) findViewById(R.id.vp_video_2);
        ivVote1 = (ImageView) findViewById(R.id.iv_vote_1);
        ivVote2 = (ImageView) findViewById(R.id.iv_vote_2);
        mProgressBar = (CircleProgressView) findViewById(R.id.progress_bar);
        mUpSlideTipsIV = (ImageView) findViewById(R.id.iv_up_slide_tips);
        ImageUtils.addSupportForTransparentStatusBar(findViewById(R.id.layout));
    }

    @Override
    protected void initData() {
        // Disc image and song title come from the first video only, while both videos supply an
        // avatar and a name, so both must be non-null here.
        AppHelper.loadMusic(ivDisc, mVideo1.song_data);
        tvDisc.setText(mVideo1.getMusicNameAndAuthor());

        AppHelper.loadAvatar(ivAvatar1, mVideo1.getAuthorAvatar());
        AppHelper.loadAvatar(ivAvatar2, mVideo2.getAuthorAvatar());

        tvName1.setText(mVideo1.getAuthorName());
        tvName2.setText(mVideo2.getAuthorName());
    }

    /**
     * Autoplay, the play button, double-tap like and looping are all turned off, so starting the
     * pair is left to startIfVideoCached and restartIfVideoCompletion.
     */
    private void initListener() {
        setVideoPlayerHeight();
        mVideoPlayer1.setAutoPlay(false);
        mVideoPlayer2.setAutoPlay(false);
        mVideoPlayer1.setPlayBtnClickable(false);
        mVideoPlayer2.setPlayBtnClickable(false);
        mVideoPlayer1.setDoubleTapLike(false);
        mVideoPlayer2.setDoubleTapLike(false);
        mVideoPlayer1.setLoop(false);
        mVideoPlayer2.setLoop(false);
        mVideoPlayer1.setOnProgressUpdateListener(new VideoPlayer1ProgressListener(this));
        mVideoPlayer2.setOnProgressUpdateListener(new VideoPlayer2ProgressListener(this));

        ivDisc.setOnClickListener(this);
        ivAvatar1.setOnClickListener(this);
        ivAvatar2.setOnClickListener(this);
        // Taps on the players reach the default branch of onClick and do nothing there.
        mVideoPlayer1.setOnClickListener(this);
        mVideoPlayer2.setOnClickListener(this);
        ivVote1.setOnClickListener(this);
        ivVote2.setOnClickListener(this);
    }

    /**
     * The inner row holding both players takes half the screen height and the outer frame 20dp
     * more; on a 1920px screen at 3x density that is 960px and 1020px. The casts require the row
     * to sit in a FrameLayout and the frame in a LinearLayout, or they throw ClassCastException.
     */
    private void setVideoPlayerHeight() {
        int videoHeight = DensityUtils.getScreenHeight() / 2;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llVideoPlayer.getLayoutParams();
        layoutParams.height = videoHeight;
        llVideoPlayer.setLayoutParams(layoutParams);

        videoHeight += DensityUtils.dp2Px(20);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) flVideoPlayer.getLayoutParams();
        layoutParams1.height = videoHeight;
        flVideoPlayer.setLayoutParams(layoutParams1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment is built without newInstance; then both videos
        // stay null and mPosition stays 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mVideo1 = (Video) bundle.getSerializable(ARTICLE_1);
            mVideo2 = (Video) bundle.getSerializable(ARTICLE_2);
            mPosition = bundle.getInt(POSITION);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.d(TAG, "onActivityCreated , " + this);
        super.onActivityCreated(savedInstanceState);
        // initListener runs first so the players are configured before setViewContent gives them
        // their videos.
        initListener();
        loadDataIfNeed(mVideoPlayer1, mVideo1);
        loadDataIfNeed(mVideoPlayer2, mVideo2);

        // The player asks back through isVideoCanPlay, so its playback follows isVisibleToUser.
        if (mVideoPlayer1 != null && mVideo1 != null) {
            mVideoPlayer1.setViewContent(mVideo1);
            mVideoPlayer1.setVideoCanPlayListener(this);
        }
        if (mVideoPlayer2 != null && mVideo2 != null) {
            mVideoPlayer2.setViewContent(mVideo2);
            mVideoPlayer2.setVideoCanPlayListener(this);
        }
        // With no parent, isVisibleToUser is always false, so the visibility callbacks cannot
        // start playback and a posted runnable takes over the start.
        if (getParentFragment() == null) {
            // Standalone fragment without a parent: run the delayed start task after 50ms.
            mHandler.postDelayed(new MusicBattleSetVideoPathRunnable(this), 50);
        }
    }

    private void loadDataIfNeed(VideoPlayerView videoPlayerView, final Video video) {
        // Details are fetched only for a non-negative id whose picture, video URL, song, author or
        // author name is missing; for id 42 with an empty author name one request goes out, for id
        // -1 none does. The callback receives both the video and its player.
        if (video.id >= 0 && (TextUtils.isEmpty(video.pic_url) || TextUtils.isEmpty(video.getVideoUrl()) || video.song_data == null
                || video.author == null || TextUtils.isEmpty(video.author.name))) {
            String url = String.format("http://api.videoapp.example/v1/pic/%1$s", video.id);
            HttpClient.getInstance().get(url, new VideoFetchCallback(this, video, videoPlayerView));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.d(TAG, "onHiddenChanged " + hidden + ", " + this);
        if (mVideoPlayer1 != null && mVideoPlayer2 != null) {
            // Because && binds tighter than ||, both players stop when this page is unpaused with
            // both paths set, or whenever it is not visible; otherwise the flag is cleared and
            // both paths are set again.
            if (!mOnPaused && mVideoPlayer1.hasSetVideoPath() && mVideoPlayer2.hasSetVideoPath() || !isVisibleToUser()) {
                mOnPaused = true;
                mVideoPlayer1.stop();
                mVideoPlayer2.stop();
            } else {
                mOnPaused = false;
                mVideoPlayer1.setVideoPath(mVideo1.getVideoUrl());
                mVideoPlayer2.setVideoPath(mVideo2.getVideoUrl());
            }
        }
    }

    final boolean isVisibleToUser() {
        Fragment parentFragment = getParentFragment();
        // True only when both videos exist, this fragment is visible, resumed and hinted visible,
        // and the parent is a MusicBattleFragment that is shown, resumed and on item mPosition.
        // For mPosition 3 with the parent on item 2 it is false, and with no parent it is always
        // false.
        return mVideo1 != null && mVideo2 != null && isVisible() && isResumed() && getUserVisibleHint() &&
                (parentFragment != null && !parentFragment.isHidden() && parentFragment.isResumed() && parentFragment instanceof MusicBattleFragment &&
                        ((MusicBattleFragment)parentFragment).getCurrentItem() == mPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume " + isVisible() + ", " + this);
        // Only a page stopped earlier is restarted here; on a first resume mOnPaused is false and
        // starting is left to the visibility callbacks.
        if (mOnPaused && isVisibleToUser()) {
            mOnPaused = false;
            mVideoPlayer1.setVideoPath(mVideo1.getVideoUrl());
            mVideoPlayer2.setVideoPath(mVideo2.getVideoUrl());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.d(TAG, "setUserVisibleHint " + isVisibleToUser + ", " + this);
        // ViewPager adapters can call this before the views exist, so null players lead to a
        // delayed retry instead of playback.
        if (mVideoPlayer1 != null && mVideoPlayer2 != null) {
            if (isVisibleToUser()) {
                mVideoPlayer1.setVideoPath(mVideo1.getVideoUrl());
                mVideoPlayer2.setVideoPath(mVideo2.getVideoUrl());
            } else {
                mVideoPlayer1.stop();
                mVideoPlayer2.stop();
            }
        } else {
            // Players are not ready yet: run the delayed task after 100ms.
            mHandler.postDelayed(new ResumeVideoPlaybackRunnable(this), 100);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause , " + this);
        // The flag lets onResume set the paths again when the page comes back.
        mOnPaused = true;
        mVideoPlayer1.stop();
        mVideoPlayer2.stop();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d(TAG, "onStop , " + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy , " + this);
        mVideoPlayer1.release();
        mVideoPlayer2.release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_disc:
                AppHelper.toMusicDetail(getActivity(), mVideo1.song_data);
                break;
            case R.id.iv_avatar_1:
                AppHelper.toUserPage(getActivity(), mVideo1.author);
                break;
            case R.id.iv_avatar_2:
                AppHelper.toUserPage(getActivity(), mVideo2.author);
                break;
            case R.id.iv_vote_1:
                toVote(mVideo1, ivVote1);
                break;
            case R.id.iv_vote_2:
                toVote(mVideo2, ivVote2);
                break;
            default:
                break;
        }
    }

    public void toVote(final Video video, final ImageView ivVote) {
        // A logged-out user is sent to login and the vote state is left untouched.
        if (!AppHelper.isLogin()) {
            AppHelper.toLogin(getActivity());
        } else {
            // The vote flag and the selected icon change before the request is sent, and the
            // callback gets the same video and icon to act on the reply.
            video.voted = true;
            ivVote.setSelected(true);

            String url = String.format("http://api.videoapp.example/v1/pic/%1$s/like", video.id);
            HttpClient.getInstance().post(url, new VoteCallback(this, video, ivVote), "vote", true);
        }
    }

    /**
     * The two videos and the page index go into the arguments, which are kept when the fragment is
     * recreated and are read back in onCreate.
     */
    public static MusicBattlePagerFragment newInstance(Video article1, Video article2, int position) {
        Bundle args = new Bundle();
        args.putSerializable(ARTICLE_1, article1);
        args.putSerializable(ARTICLE_2, article2);
        args.putInt(POSITION, position);
        MusicBattlePagerFragment fragment = new MusicBattlePagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean isVideoCanPlay() {
        return isVisibleToUser();
    }

    private boolean mUserPause = false;

    final void showProgressBar() {
        if (!mUserPause && mProgressBar.getVisibility() != View.VISIBLE)
            mProgressBar.setVisibility(View.VISIBLE);
    }

    final void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    final void setProgress() {
        if (!mUserPause) {
            // The bar shows the average of both players, raised to at least 2 and never moved
            // backward: 30 and 50 give 40, 0 and 3 give 1, which is raised to 2, and a later 35 is
            // ignored once 40 is shown. Every update then checks whether playback can start.
            int progress = (mVideoProgress1 + mVideoProgress2) / 2;
            if (progress < 2) {
                progress = 2;
            }
            long currentProgress = mProgressBar.getProgress();
            if (progress > currentProgress)
                mProgressBar.setProgress(progress);

            startIfVideoCached();
        }
    }

    /**
     * Both players start in one call only when their progress adds up to exactly 200, as with 100
     * each, the page is visible and neither is playing; it then hides the bar and plays the
     * slide-up tip. It is synchronized with restartIfVideoCompletion on this fragment, so the two
     * checks never run at the same time.
     */
    final synchronized void startIfVideoCached() {
        Logger.d(TAG, "Video progress and playing 1 [" + mVideoProgress1 + "," + mVideoPlayer1.isVideoPlaying() + "], 2 [" + mVideoProgress2 + "," + mVideoPlayer2.isVideoPlaying() + "]");
        if (isVisibleToUser() && mVideoProgress1 + mVideoProgress2 == 200 && !mVideoPlayer1.isVideoPlaying() && !mVideoPlayer2.isVideoPlaying()) {
            hideProgressBar();
            mVideoPlayer1.start();
            mVideoPlayer2.start();
            showUpSlideTips();
        }
    }

    /**
     * Same guard as startIfVideoCached, but instead of starting it stops both players and sets
     * their paths again, so both begin again from their paths.
     */
    final synchronized void restartIfVideoCompletion() {
        if (isVisibleToUser() && mVideoProgress1 + mVideoProgress2 == 200 && !mVideoPlayer1.isVideoPlaying() && !mVideoPlayer2.isVideoPlaying()) {
            hideProgressBar();
            mVideoPlayer1.stop();
            mVideoPlayer2.stop();
            mVideoPlayer1.setVideoPath(mVideo1.getVideoUrl());
            mVideoPlayer2.setVideoPath(mVideo2.getVideoUrl());
        }
    }

    final void showUpSlideTips() {
        final Fragment parentFragment = getParentFragment();
        boolean needAnimation = false;
        // Without a parent no tip is shown; the preference key is the parent's tag plus a fixed
        // suffix, and a missing key counts as true.
        if (parentFragment != null) {
            String parentTag = parentFragment.getTag();
            // Tips are shown only while the preference flag for the parent's tag allows it
            needAnimation = Preferences.instance().getBoolean(parentTag + "_show_up_slide_tips", true);
        }
        if (needAnimation) {
            // The tip fades from opaque to clear while rising 25dp over one second and slows
            // toward the end; the listener receives this fragment.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -DensityUtils.dp2Px(25));
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(translateAnimation);
            animationSet.setDuration(1000);
            animationSet.setInterpolator(new DecelerateInterpolator());
            animationSet.setAnimationListener(new UpSlideTipsAnimationListener(this));

            mUpSlideTipsIV.startAnimation(animationSet);
        }
    }
}
