/*
 * Shows one page of the onboarding pager: it plays its Video in a VideoPlayerView only while the
 * page is really on screen, and shows a rotating spinner while buffering. onCreate reads the
 * arguments from newInstance, onActivityCreated wires the view content and ProgressListener, and a
 * delayed PlayVideoRunnable starts playback. Pager visibility changes, hiding, pause and resume
 * all lead to setVideoPath or stop. mOnPaused records that playback was stopped so onResume can
 * restart it. mUserPause, set by ProgressListener, keeps the spinner down while the user has
 * paused.
 */
package qsbk.app.remix.ui.education;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import app.core.util.Logger;
import qsbk.app.core.ui.base.BaseFragment;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.ui.widget.VideoPlayerView;

public class InitEducationFeedFragment extends BaseFragment implements VideoPlayerView.VideoCanPlayListener {

    private static final String ARTICLE = "article";
    private static final String POSITION = "position";

    static final String TAG = InitEducationFeedFragment.class.getSimpleName();

    Video mVideo;

    VideoPlayerView mVideoPlayerView;
    ProgressBar mProgressBar;
    protected Handler mHandler = new Handler();
    private boolean mOnPaused = false;

    private int mPosition;
    boolean mUserPause = false;
    private Animation animationRotate;

    final void hideProgressBar() {
        mProgressBar.clearAnimation();
        mProgressBar.setVisibility(View.GONE);
    }

    private void initListener() {
        mVideoPlayerView.setOnProgressUpdateListener(new ProgressListener(this));
    }

    /**
     * True only when the fragment has a video and is visible and resumed, and either it has no
     * parent or its parent is a shown, resumed InitEducationFragment whose current page equals
     * mPosition while this page's visible hint is set. Example: with the pager on page 1, only the
     * page-1 fragment passes.
     */
    final boolean isVisibleToUser() {
        Fragment fragment = getParentFragment();
        return mVideo != null
                && isVisible() && isResumed()
                && ((getUserVisibleHint()
                && fragment != null && !fragment.isHidden() && fragment.isResumed() && (fragment instanceof InitEducationFragment)
                && ((InitEducationFragment) fragment).getCurrentItem() == mPosition)
                || getParentFragment() == null);
    }

    public static InitEducationFeedFragment newInstance(Video article, int position) {
        Bundle args = new Bundle();
        args.putSerializable(ARTICLE, article);
        args.putInt(POSITION, position);
        InitEducationFeedFragment fragment = new InitEducationFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns early while the user has paused or the spinner is already visible, so the rotation
     * is not restarted.
     */
    final void showProgressBar() {
        if (mUserPause || mProgressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setAnimation(animationRotate);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_player;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        mVideoPlayerView = (VideoPlayerView) findViewById(R.id.video_player_view);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_loading);
        animationRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.progressbar_rotate);
        //首次切换时，转菊花
        showProgressBar();
    }

    @Override
    public boolean isVideoCanPlay() {
        return isVisibleToUser();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListener();
        if(mVideoPlayerView!=null&&mVideo!=null) {
            mVideoPlayerView.setViewContent(mVideo);
            mVideoPlayerView.setVideoCanPlayListener(this);
        }
        // Starts playback 50 ms later; the runnable does nothing if the view or the video is null.
        mHandler.postDelayed(new PlayVideoRunnable(this), 50);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate; a fragment without arguments keeps a null
        // mVideo and position 0.
        Bundle args = getArguments();
        if (args != null) {
            mVideo = (Video) args.getSerializable(ARTICLE);
            mPosition = args.getInt(POSITION, 0);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.d(TAG, "onHiddenChanged " + hidden + ", " + this);
        if (mVideoPlayerView != null) {
            // Since && binds tighter than ||, playback stops when it is not marked paused and a
            // path is set, or whenever the page is not visible; otherwise it restarts from
            // mVideo.video_url.
            if (!mOnPaused && mVideoPlayerView.hasSetVideoPath() || !isVisibleToUser()) {
                mOnPaused = true;
                mVideoPlayerView.stop();
            } else {
                mOnPaused = false;
                mVideoPlayerView.setVideoPath(mVideo.video_url);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mOnPaused = true;
        mVideoPlayerView.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only pages that were stopped and are visible now, so off-screen pages stay
        // stopped after a resume.
        if (mOnPaused && isVisibleToUser()) {
            mOnPaused = false;
            mVideoPlayerView.setVideoPath(mVideo.video_url);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.d(TAG, "setUserVisibleHint " + isVisibleToUser + ", " + this);
        if (mVideoPlayerView != null) {
            if (isVisibleToUser()) {
                mVideoPlayerView.setVideoPath(mVideo.video_url);
            } else {
                mVideoPlayerView.stop();
            }
        } else {
            // The hint can arrive before initView has found the player view; in that case
            // VideoPlayerUpdateTask is posted to run 100 ms later.
            mHandler.postDelayed(new VideoPlayerUpdateTask(this), 100);
        }
    }
}
