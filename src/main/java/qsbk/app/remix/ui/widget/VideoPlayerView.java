/*
 * Plays a video on a TextureView surface through a VideoPlayer, with a cover image and a play
 * button layered over it. Callers give a source through setVideoPath: either one path with
 * optional music, or several paths with an audio path and a segment table. Both invokePrepare and
 * the surface-available callback then run prepare. prepare plays a local file, streams into a
 * cache file, or stops early in traffic-saving mode, and it attaches listeners that update
 * mIsPlaying and mCacheComplete and report to an OnProgressUpdateListener. Touches go either to a
 * tap and double-tap gesture detector or to scrub and segment-switch handling. The host Context
 * must be an Activity, because several methods cast it to set the keep-screen-on flag.
 */
package qsbk.app.remix.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cytatro.statsdk.StatSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import app.core.util.CacheCleaner;
import app.core.util.DensityUtils;
import app.core.util.DirUtils;
import app.core.util.KeyboardUtils;
import app.core.util.Logger;
import app.core.util.NetworkHelper;
import app.core.util.ToastUtils;
import qsbk.app.remix.R;
import app.remix.util.AccountManager;
import app.remix.util.AppHelper;
import app.remix.util.MediaPaths;
import app.remix.util.StoragePaths;
import qsbk.app.remix.model.Music;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.model.VideoFilterData;
import app.ye.videotools.filter.BaseFilter;
import qsbk.app.ye.videotools.player.VideoPlayer;
import qsbk.app.ye.videotools.player.OnPreparedListener;
import qsbk.app.ye.videotools.player.OnErrorListener;
import qsbk.app.ye.videotools.player.OnInfoListener;
import qsbk.app.ye.videotools.player.OnCompletionListener;

/**
 * Registered as the touch listener of mTouchView. onTouch picks one of two input modes, decided by
 * isDoubleTapLike and by whether a multi-segment source is set.
 */
public class VideoPlayerView extends LinearLayout implements
        View.OnTouchListener {
    static final String TAG = VideoPlayerView.class.getSimpleName();

    private TextureView mTextureView;
    /**
     * Created from the TextureView's SurfaceTexture when it becomes available, and set to null
     * when it is destroyed. invokePrepare prepares only while this is non-null.
     */
    Surface mSurface;
    /**
     * The surface size passed to the player on each prepare. mSurfaceWidth is also the divisor
     * that turns a horizontal drag into a seek distance.
     */
    int mSurfaceWidth, mSurfaceHeight;

    FrameLayout mTouchView;
    private SimpleDraweeView mCoverView;
    ImageView mPlayBtnIV;

    Handler mHandler;
    private VideoPlayer mVideoPlayer;
    private OnSingleClickListener mSingleClickListener;
    OnDoubleClickListener mDoubleClickListener;
    private VideoCanPlayListener mVideoCanPlayListener;
    Video mVideo;
    /**
     * Set to true only at the very end of a prepare that got past every early return, and cleared
     * only by stop. invokePrepare checks it so that a prepared player is not prepared again.
     */
    private boolean mutex = false;
    /**
     * A fair lock held while the surface fields are assigned and prepare runs, so the surface
     * callback and invokePrepare do not prepare at the same time.
     */
    ReentrantLock mMutexLock;
    /**
     * Becomes true when download progress reaches 100 or playback completes. stop and
     * onDetachedFromWindow read it, save the cached file once, and reset it.
     */
    boolean mCacheComplete = false;
    boolean mIsPlaying = false;
    /**
     * Set by pause and cleared by play and invokePrepare. play uses it to tell a resume apart from
     * a first play in traffic-saving mode, and single taps use it to decide whether to resume.
     */
    boolean mUserPauseVideo = false;
    Context mContext;

    private GestureDetectorCompat mGestureDetector;

    private String mVideoPath;
    private Music mMusic;
    private String mAudioPath;
    private String[] mVideoPaths;
    private int[] mSegmentInfos;
    boolean mAutoPlay = true;
    boolean mLoop = true;
    private long mLastPlayPosition = 0;
    private int mLastDownX;
    private int mLastDownY;
    private int mLastTouchX;
    private int mLastTouchY;
    private boolean mLastTouchPlaying = false;
    private int mLastTouchDuration;
    /**
     * Stays 0 until setVolumeRate is called. prepare applies it only when the music is the
     * empty-music placeholder and the rate is positive.
     */
    private double mVolumeRate;
    /**
     * true selects the gesture mode with double-tap hearts, and false allows segment scrubbing. It
     * also changes how a broken-file error is handled and reported.
     */
    boolean isDoubleTapLike = true;
    boolean isPlayBtnClickable = true;
    /**
     * Each pair holds a filter name and the boolean passed to the player's setFilter. toPlay
     * applies the list on every start.
     */
    private List<Pair<String, Boolean>> mVideoFilers;

    /**
     * Non-zero only after the streaming branch of prepare has run since the last stop. onPrepared
     * uses it to measure how long loading took.
     */
    long mBeginLoadtime = 0;
    /**
     * Only ever set to false, so only the first buffering stall over this view's lifetime is
     * reported.
     */
    boolean reportBreakPoint = true;

    OnProgressUpdateListener mProgressUpdateListener;

    /**
     * Called on a double tap in like mode, and only for a video that is not already voted.
     */
    public interface OnDoubleClickListener {
        void doubleClick();
    }


    public interface OnSingleClickListener {
        boolean singleClick();
    }

    /**
     * Every progress and buffering call made here passes 100 as max, so progress is a percentage.
     * onUserPause gets true from showPlayBtn and false when playback starts or resumes.
     */
    public interface OnProgressUpdateListener {
        void onProgressUpdate(int progress, int max);

        void onBufferingStart(int progress, int max);

        void onCompletion();

        void onBufferingEnd();

        void onUserPause(boolean pauseByUser);

        void hideProgress();
    }

    /**
     * When set and returning false, prepare does nothing and mutex stays false, so a later
     * invokePrepare can try again.
     */
    public interface VideoCanPlayListener {
        boolean isVideoCanPlay();
    }

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain to this one, so every instance goes through initWidget.
     */
    public VideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWidget(context);
    }

    private void initWidget(Context context) {
        this.mContext = context;
        // A Handler with no arguments binds to the looper of the constructing thread. It is used
        // later to defer removing heart views.
        mHandler = new Handler();
        mMutexLock = new ReentrantLock(true);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_video_player, this);
        mCoverView = (SimpleDraweeView) contentView.findViewById(R.id.coverview_video_item);
        mTouchView = (FrameLayout) contentView.findViewById(R.id.layout_video_container);
        mPlayBtnIV = (ImageView) contentView.findViewById(R.id.iv_video_item_play);
        mPlayBtnIV.setOnClickListener(mClickListener);
        mTextureView = (TextureView) findViewById(R.id.textview_video);
        // Covers both orders of setup. If the path is set first, invokePrepare skips because
        // mSurface is null, and this callback prepares. If the surface comes first, this prepare
        // returns early because no path is set, and setVideoPath's invokePrepare prepares later.
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                Logger.d(TAG, "onSurfaceTextureSizeChanged");
            }

            // Releases the player together with the surface. Returning true tells the TextureView
            // to release the SurfaceTexture itself.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                Logger.d(TAG, "onSurfaceTextureDestroyed");
                mSurface = null;
                release();
                return true;
            }

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface,
                                                  int width, int height) {
                Logger.d(TAG, "onSurfaceTextureAvailable width:" + width + "  height:" + height + ", object:" + VideoPlayerView.this.toString());
                // The lock is held across the surface assignment and prepare, so invokePrepare
                // cannot see a half-set surface or start a second prepare.
                mMutexLock.lock();
                mSurface = new Surface(surface);
                mSurfaceWidth = width;
                mSurfaceHeight = height;
                prepare(mSurface, width, height);
                mMutexLock.unlock();
            }
        });
        mGestureDetector = new GestureDetectorCompat(mContext,
                new VideoGestureListener());
        mTouchView.setClickable(true);
        mTouchView.setOnTouchListener(this);
    }

    /**
     * Clears the user-pause flag and prepares only when a surface exists and no prepare has
     * completed since the last stop. The keep-screen-on flag is added even when nothing is
     * prepared.
     */
    private void invokePrepare() {
        mUserPauseVideo = false;
        mMutexLock.lock();
        if (mSurface != null && !mutex) {
            prepare(mSurface, mSurfaceWidth, mSurfaceHeight);
        }
        mMutexLock.unlock();
        ((Activity) mContext).getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    final void prepare(final Surface surface, final int width, final int height) {
        prepare(surface, width, height, false);
    }

    /**
     * Does nothing without a path or when the can-play listener vetoes. Otherwise it creates the
     * player if needed, picks a data source, binds the surface, starts async preparation and
     * installs the callbacks. playWithTraffic, passed as true only from play, lets streaming go
     * ahead in traffic-saving mode without wifi.
     */
    private void prepare(final Surface surface, final int width, final int height, final boolean playWithTraffic) {
        Logger.d(TAG, "prepare videoPath:" + mVideoPath + ", object:" + toString());
        if (hasSetVideoPath()) {
            if (mVideoCanPlayListener == null || mVideoCanPlayListener.isVideoCanPlay()) {
                if (mVideoPlayer == null)
                    mVideoPlayer = VideoPlayer.create();
                // VideoPlayer.create can return null. In that case prepare reports a stat event,
                // shows a permission toast and stops, leaving mutex false.
                if (mVideoPlayer == null) {
                    StatSDK.onEvent(mContext, "player_create_failed", "video play");
                    ToastUtils.Short(R.string.toast_media_permission_deny);
                    return;
                }
                // Only the empty-music placeholder gets the stored volume rate here. setVolumeRate
                // applies it directly whenever a player exists.
                if (mMusic != null && mMusic.isEmptyMusic() && mVolumeRate > 0) {
                    mVideoPlayer.setVolumeRate(mVolumeRate);
                }
                final String localPath;
                final boolean hasLocalVideo;
                // The multi-segment form needs a non-empty path array and a segment table.
                // localPath stays empty and the source counts as local, so onPrepared reports full
                // progress when auto-play is off.
                if (mVideoPaths != null && mVideoPaths.length > 0 && mSegmentInfos != null) {
                    localPath = "";
                    mVideoPlayer.setDataSource(mVideoPaths, mAudioPath, mSegmentInfos);
                    hasLocalVideo = true;
                } else {
                    if (MediaPaths.isRecordRelativeVideoPath(mVideoPath)) {
                        localPath = mVideoPath;
                    } else {
                        localPath = MediaPaths.getLocalVideoFilePath(mVideoPath);
                    }
                    // A source is treated as local when the mapped file exists or the path is a
                    // piecewise recording, even if no file is found for it.
                    hasLocalVideo = CacheCleaner.isFileExist(localPath) || MediaPaths.isPiecewiseRecordVideoPath(mVideoPath);
                    if (hasLocalVideo) {
                        // With no audio path the video is played alone. Otherwise the
                        // three-argument overload pairs it with mAudioPath.
                        if (TextUtils.isEmpty(mAudioPath)) {
                            mVideoPlayer.setDataSource(localPath);
                        } else {
                            mVideoPlayer.setDataSource(localPath, mAudioPath, 0);
                        }
                    } else if (AppHelper.isSaveTrafficMode() && !NetworkHelper.getInstance().isWifiAvailable() && !playWithTraffic) {
                        mPlayBtnIV.setVisibility(View.VISIBLE);
                        if (mProgressUpdateListener != null) {
                            mProgressUpdateListener.hideProgress();
                        }
                        mTextureView.setAlpha(0);
                        return;
                    } else {
                        // Streams from mVideoPath while the player writes to the cache path, so
                        // the cache folder must exist first. Buffering is reported at 0 of 100 and
                        // the load timer starts.
                        DirUtils.createFolder(StoragePaths.getVideoCacheRoot());
                        mVideoPlayer.setDataSource(mVideoPath, MediaPaths.getCacheVideoFilePath(mVideoPath));
                        if (mProgressUpdateListener != null) {
                            mProgressUpdateListener.onBufferingStart(0, 100);
                        }
                        mBeginLoadtime = System.currentTimeMillis();
                    }
                }
                // Used only by the error handler, to copy a broken file into the error folder.
                final File localFile = new File(localPath);
                mVideoPlayer.setSurface(surface, width, height);
                mVideoPlayer.prepareAsync();
                mVideoPlayer.setLoop(mLoop ? -1 : 0);

                mVideoPlayer
                        .setOnPreparedListener(new OnPreparedListener() {

                            @Override
                            public void onPrepared(VideoPlayer mp) {
                                Logger.e(TAG, "onPrepared mp:" + mp);
                                if (mVideo != null) {
                                    StatSDK.onEvent(mContext, "video_play_start",
                                            Long.toString(mVideo.id), 1, Long.toString(AccountManager.getInstance()
                                                    .getUserId()), "", "");
                                }

                                if (mAutoPlay) {
                                    toPlay();
                                } else {
                                    if (null != mProgressUpdateListener && hasLocalVideo) {
                                        mProgressUpdateListener.onProgressUpdate(100, 100);
                                    }
                                }

                                if (null != mProgressUpdateListener) {
                                    mProgressUpdateListener.onBufferingEnd();
                                }
                                // Load time is measured from when streaming began, in
                                // milliseconds.
                                if (mBeginLoadtime > 0) {
                                    long ts = System.currentTimeMillis() - mBeginLoadtime;
                                    Logger.d(TAG, "First Ready to play begin at: " + mBeginLoadtime + "; loadtime: " + ts);

                                    if (mVideo != null) {
                                        StatSDK.onEventDuration(mContext, "video_play_load_time",
                                                Long.toString(mVideo.id), ts, Long.toString(AccountManager.getInstance().
                                                        getUserId()), "", "");
                                    }
                                }
                            }
                        });

                mVideoPlayer.setOnErrorListener(new OnErrorListener() {
                    @Override
                    public void onError(VideoPlayer mp, int what, int extra) {
                        Logger.e(TAG, "onError what:" + what + "extra:" + extra);
                        String path = "";
                        switch (what) {
                            case 2:
                                // broken file: drop the cached copy and retry, or keep a copy of the recorded one
                                if (isDoubleTapLike) {
                                    // Deletes the local copy and prepares again on the same player
                                    // instance, so the next attempt cannot reuse the bad file.
                                    CacheCleaner.deleteFileIfExist(localPath);
                                    prepare(mSurface, mSurfaceWidth, mSurfaceHeight);
                                } else {
                                    ToastUtils.Long(R.string.toast_media_file_error);
                                    // The copy keeps the source file's name inside the error
                                    // folder, and its path goes into the report below.
                                    path = StoragePaths.getErrorRoot() + File.separator + localFile.getName();
                                    File fromFile = new File(path);
                                    CacheCleaner.copyfile(localFile, fromFile, true);
                                }
                                break;
                            case 3:
                            case 4:
                                // When offline it only shows a toast. When online it re-prepares,
                                // but only while a surface is still attached.
                                if (!NetworkHelper.getInstance().isNetworkAvailable())
                                    ToastUtils.Short(R.string.toast_error_network);
                                else {
                                    if (null != mSurface)
                                        prepare(mSurface, mSurfaceWidth, mSurfaceHeight);
                                }
                                break;
                            default:
                                break;
                        }
                        // In non-like mode the report carries the error-folder path and is sent
                        // right away with forceReport.
                        if (isDoubleTapLike) {
                            StatSDK.onEvent(mContext, "video_load_error",
                                    "" + what, "" + extra, "", "");
                        } else {
                            StatSDK.onEvent(mContext, "video_load_error",
                                    "" + what, "" + extra, "record file error", path);
                            StatSDK.forceReport(mContext);
                        }
                    }
                });

                mVideoPlayer.setOnInfoListener(new OnInfoListener() {
                    @Override
                    public void onInfo(VideoPlayer mp, int what, int extra) {
                        Logger.e(TAG, "onInfo what: " + what + ", extra:" + extra);

                        switch (what) {
                            case 1:
                                // download progress in percent
                                if (null != mProgressUpdateListener) {
                                    mProgressUpdateListener
                                            .onProgressUpdate(extra, 100);
                                }
                                // Progress at or above 100 marks the cache as complete, so stop or
                                // detach will save the file.
                                mCacheComplete = extra >= 100;
                                break;
                            case 2:
                                // buffering started
                                mIsPlaying = false;
                                if (null != mProgressUpdateListener) {
                                    mProgressUpdateListener.onBufferingStart(
                                            extra, 100);
                                }
                                // Reported once per view, because the flag is never set back to
                                // true.
                                if (reportBreakPoint) {
                                    reportBreakPoint = false;
                                    Logger.d(TAG, "The first Break Point occurs");
                                    if (mVideo != null) {
                                        StatSDK.onEvent(mContext, "video_play_break_point",
                                                Long.toString(mVideo.id), Long.toString(
                                                        AccountManager.getInstance().getUserId()), "", "");
                                    }
                                }
                                break;
                            case 3:
                                Logger.e(TAG, "KPLAYER_INFO_BUFFERING_END extra:" + extra);
                                // Buffering end restores the playing flag that buffering start had
                                // cleared.
                                mIsPlaying = true;
                                if (null != mProgressUpdateListener)
                                    mProgressUpdateListener.onBufferingEnd();
                                break;
                        }
                    }
                });
                mVideoPlayer.setOnCompletionListener(new OnCompletionListener() {
                    @Override
                    public void onCompletion(VideoPlayer mp) {
                        // A finished play-through means the whole file was fetched. While looping,
                        // mIsPlaying stays true because playback restarts, and the second event
                        // counts that restart as a new play.
                        mCacheComplete = true;
                        if (!mLoop) {
                            mIsPlaying = false;
                        }
                        if (null != mProgressUpdateListener)
                            mProgressUpdateListener.onCompletion();

                        if (mVideo != null) {
                            StatSDK.onEvent(mContext, "video_play_end",
                                    Long.toString(mVideo.id), 1, Long.toString(AccountManager.getInstance()
                                            .getUserId()), "", "");

                            // counted again as a new play start
                            StatSDK.onEvent(mContext, "video_play_start",
                                    Long.toString(mVideo.id), 1, Long.toString(AccountManager.getInstance()
                                            .getUserId()), "", "");
                        }
                    }
                });
                // Reached only when every step above succeeded. Until stop resets it, this stops
                // invokePrepare from preparing again.
                mutex = true;
            }
        }
    }

    /**
     * One filter is applied to the whole video. With several, identical name-and-flag pairs are
     * merged and each distinct pair is applied once with a bit mask of the list positions it
     * covers. For [A, B, A] with equal flags, A gets 0b101 = 5 and B gets 0b010 = 2, and position
     * 2 is skipped as a repeat. A null or empty list applies nothing. It needs a non-null
     * mVideoPlayer.
     */
    private void setFilterIfPlaying(List<Pair<String, Boolean>> filters) {
        if (filters != null) {
            int size = filters.size();
            if (size == 1) {
                Pair<String, Boolean> filterPair = filters.get(0);
                BaseFilter filter = VideoFilterData.getFilter(mContext, filterPair.first);
                mVideoPlayer.setFilter(filter, filterPair.second);
            } else {
                Set<Integer> repeatItems = new HashSet<>();
                boolean haveSameItems = true;
                for (int i = 0; i < size; i++) {
                    if (repeatItems.contains(i))
                        continue;
                    Pair<String, Boolean> filterItem = filters.get(i);
                    // bit mask of the items that share this filter
                    int effectIndex = 1 << i;
                    int j;
                    for (j = i + 1; j < size; j++) {
                        Pair<String, Boolean> compareItem = filters.get(j);
                        if (filterItem.first.equals(compareItem.first) && filterItem.second == compareItem.second) {
                            repeatItems.add(j);
                            effectIndex |= (1 << j);
                        } else {
                            haveSameItems = false;
                        }
                    }
                    if (haveSameItems && i == 0 && j == size - 1) {
                        effectIndex = 0;
                    }
                    BaseFilter filter = VideoFilterData.getFilter(mContext, filterItem.first);
                    mVideoPlayer.setFilter(filter, filterItem.second, effectIndex);
                }
            }
        }
    }

    /**
     * Shows the button and tells the listener that the user paused, but does not pause the player
     * itself. Callers pause first, and the screen may turn off again afterwards.
     */
    private void showPlayBtn() {
        mPlayBtnIV.setVisibility(View.VISIBLE);
        if (mProgressUpdateListener != null) {
            mProgressUpdateListener.onUserPause(true);
        }
        ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Used only when onTouch does not take the segment-editing path.
     */
    class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Outside like mode a double tap only hides the keyboard.
            if (!isDoubleTapLike) {
                KeyboardUtils.hideSoftInput(mContext);
            } else {
                final int count = mTouchView.getChildCount();
                // Caps the container at 20 children so rapid taps cannot stack hearts without
                // limit. The count includes every child of the container, not just hearts.
                if (count < 20) {
                    ImageView heartIV = new ImageView(mContext);
                    heartIV.setImageResource(R.drawable.ic_heart_white_small);
                    int iconWidth = DensityUtils.dp2Px(70);
                    int iconHeight = DensityUtils.dp2Px(70);
                    final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(iconWidth, iconHeight);
                    int x = (int) e.getX();
                    int y = (int) e.getY();
                    // Centers the 70dp icon on the tap. At a density of 3, 70dp is 210px, so a tap
                    // at x=300 gives a leftMargin of 195.
                    lp.leftMargin = x - iconWidth / 2;
                    lp.topMargin = y - iconHeight / 2;
                    heartIV.setLayoutParams(lp);
                    showVideoLikeAnim(heartIV);

                    // The heart always animates, but the like callback fires only for a video that
                    // is not already voted.
                    if (mVideo != null && !mVideo.voted) {
                        if (mDoubleClickListener != null)
                            mDoubleClickListener.doubleClick();
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            KeyboardUtils.hideSoftInput(mContext);
            if (isPlayBtnClickable) {
                // Resumes if the button is showing or the user paused. Otherwise it pauses, and
                // shows the button, only while playing.
                if (mPlayBtnIV.getVisibility() == View.VISIBLE || mUserPauseVideo)
                    play();
                else {
                    if (mIsPlaying)
                        pause(true);
                }
            }
            return true;
        }

    }

    /**
     * Chains four animations by starting each one from the previous one's end callback. After the
     * last one it drops the drawable and animation references and removes the view.
     */
    final void showVideoLikeAnim(final ImageView view) {
        mTouchView.addView(view);
        final Animation firstAnimation = AnimationUtils.loadAnimation(mContext, R.anim.heart_enter);
        final Animation secondAnimation = AnimationUtils.loadAnimation(mContext, R.anim.heart_shrink);
        final Animation thirdAnimationFade = AnimationUtils.loadAnimation(mContext, R.anim.heart_fade);
        final Animation fourthAnimationFade = AnimationUtils.loadAnimation(mContext, R.anim.heart_fade_2);
        view.startAnimation(firstAnimation);
        firstAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(secondAnimation);
            }
        });
        secondAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(thirdAnimationFade);
            }
        });
        thirdAnimationFade.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(fourthAnimationFade);
            }
        });
        fourthAnimationFade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                Drawable drawable = view.getDrawable();
                if (drawable != null) {
                    drawable.setCallback(null);
                }
                view.setImageDrawable(null);
                view.clearAnimation();
                view.clearFocus();
                // Posted so the view is removed after the current animation callback returns, not
                // from inside it.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mTouchView.removeView(view);
                    }
                });
            }
        });
    }

    /**
     * Expects a player that has been prepared. Restores texture opacity, which the traffic-saving
     * branch may have set to 0, and applies stored filters before starting.
     */
    final void toPlay() {
        mIsPlaying = true;
        mPlayBtnIV.setVisibility(View.INVISIBLE);
        mTextureView.setAlpha(1.0f);
        setFilterIfPlaying(mVideoFilers);
        mVideoPlayer.start();
        if (mProgressUpdateListener != null) {
            mProgressUpdateListener.onUserPause(false);
        }
    }

    /**
     * Requires setViewContent to have been called first, because it reads mVideo without a null
     * check. It frees cached images for the cover, the music album and the author avatar.
     */
    public void clearCoverView() {
        AppHelper.releaseFrescoCache(mVideo.pic_url);
        AppHelper.releaseFrescoCache(mVideo.getMusicAlbumPic());
        AppHelper.releaseFrescoCache(mVideo.getAuthorAvatar());
    }

    public Bitmap getCurrentPlayFrame() {
        Activity activity = (Activity) mContext;
        // The frame is read scaled to half the screen width and half the screen height.
        return mTextureView.getBitmap(DensityUtils.getScreenWidth() / 2, DensityUtils.getScreenHeight() / 2);
    }

    /**
     * Returns 0 before any player exists or after release.
     */
    public long getCurrentPosition() {
        return mVideoPlayer != null ? mVideoPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mVideoPlayer != null ? mVideoPlayer.getDuration() : 0;
    }

    public int[] getSegmentInfos() {
        return mSegmentInfos;
    }

    public List<Pair<String, Boolean>> getVideoFilters() {
        return mVideoFilers;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public String[] getVideoPaths() {
        return mVideoPaths;
    }

    /**
     * True for either source form: a non-empty single path or a non-empty path array.
     */
    public boolean hasSetVideoPath() {
        return !TextUtils.isEmpty(mVideoPath) || (mVideoPaths != null && mVideoPaths.length > 0);
    }

    public boolean isUserPauseVideo() {
        return mUserPauseVideo;
    }

    public boolean isVideoPlaying() {
        return mIsPlaying;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Saves the fully cached file and clears the flag, so a later stop does not save it again.
        if (mCacheComplete) {
            mCacheComplete = false;
            AppHelper.saveVideoFileToLocal(mVideoPath);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Segment mode needs like mode off and a multi-path source with a segment table. Every
        // other case goes to the gesture detector.
        boolean handled = true;
        if (!isDoubleTapLike && mVideoPaths != null && mSegmentInfos != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are recorded. The duration is captured once per
                    // gesture, and a playing video is paused without showing the button.
                    mLastDownX = mLastTouchX = (int) event.getRawX();
                    mLastDownY = mLastTouchY = (int) event.getRawY();
                    mLastTouchDuration = (int) getDuration();
                    mLastTouchPlaying = isVideoPlaying();
                    if (mLastTouchPlaying) {
                        pause(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap with little horizontal movement while playing leaves the video paused
                    // with the button shown. A drag of more than 60px, or any touch that began
                    // paused, continues to the vertical-swipe check.
                    if (Math.abs(mLastDownX - mLastTouchX) > 60 || !mLastTouchPlaying) {
                        int deltaY = (int) event.getRawY() - mLastDownY;
                        int currentPos = (int) getCurrentPosition();
                        // A vertical swipe of more than 100px switches a segment. Otherwise
                        // playback resumes.
                        if (Math.abs(deltaY) > 100) {
                            // switch the segment under the current position to the next video
                            for (int i = 0; i < mSegmentInfos.length; i += 2) {
                                if (mSegmentInfos[i + 1] <= currentPos) {
                                    continue;
                                } else {
                                    int videoIndex = mSegmentInfos[i];
                                    videoIndex = (videoIndex + 1) % mVideoPaths.length;
                                    mSegmentInfos[i] = videoIndex;
                                    if (mVideoPlayer != null)
                                        mVideoPlayer.setSegmentInfo(mSegmentInfos);
                                    break;
                                }
                            }
                            showPlayBtn();
                        } else {
                            play();
                        }
                    } else {
                        showPlayBtn();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Scrubs only if the video was playing at touch-down. A drag across the full
                    // surface width moves twice the duration: with width 1080 and duration
                    // 10000ms, moving 54px seeks 1000ms forward. A target out of range resets to
                    // 0.
                    if (mLastTouchPlaying) {
                        int deltaX = (int) event.getRawX() - mLastTouchX;
                        int currentPos = (int) getCurrentPosition();
                        int seekToPos = currentPos + deltaX * mLastTouchDuration * 2
                                / mSurfaceWidth;
                        if (seekToPos < 0 || seekToPos > mLastTouchDuration) {
                            seekToPos = 0;
                        }
                        // Jumps of 100ms or less are ignored, which keeps small moves from sending
                        // a seek on every event.
                        if (Math.abs(seekToPos - currentPos) > 100)
                            seekTo(seekToPos);
                    }
                    // Updated on each move, so deltaX is measured from the previous event, not
                    // from touch-down.
                    mLastTouchX = (int) event.getRawX();
                    mLastTouchY = (int) event.getRawX();
                    break;
            }
            // The return value comes from LinearLayout's own handling of the event.
            handled = super.onTouchEvent(event);
        } else {
            handled = mGestureDetector.onTouchEvent(event);
        }
        return handled;
    }

    /**
     * Does nothing unless playing. Any pause, even one from a touch-down, marks the video as
     * user-paused, and only a user action shows the button.
     */
    public void pause(boolean userAction) {
        if (mIsPlaying) {
            mUserPauseVideo = true;
            mIsPlaying = false;
            if (mVideoPlayer != null) {
                mVideoPlayer.pause();
            }
            if (userAction) {
                showPlayBtn();
            }
        }
    }

    public void play() {
        if (null != mProgressUpdateListener)
            mProgressUpdateListener.onUserPause(false);
        mPlayBtnIV.setVisibility(View.INVISIBLE);
        // In traffic-saving mode, a play that is not resuming from a pause re-runs prepare with
        // consent to stream over mobile data.
        if (AppHelper.isSaveTrafficMode() && !mUserPauseVideo) {
            prepare(mSurface, mSurfaceWidth, mSurfaceHeight, true);
        } else {
            // Resumes only when not already playing. The keep-screen-on flag comes back that
            // showPlayBtn cleared.
            if (!mIsPlaying) {
                mIsPlaying = true;
                mUserPauseVideo = false;
                ((Activity) mContext).getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (mVideoPlayer != null) {
                    mVideoPlayer.start();
                }
            }
        }
    }

    /**
     * Drops the player so the next prepare creates a new one.
     */
    public void release() {
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
    }

    public void seekTo(long msec) {
        if (mVideoPlayer != null) {
            mVideoPlayer.seekTo(msec);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setDoubleTapLike(boolean using) {
        isDoubleTapLike = using;
    }

    /**
     * Replaces any stored list with this single filter. It takes effect now if a player exists,
     * and the stored list is also applied on the next toPlay.
     */
    public void setFilter(String name, boolean fbo) {
        if (mVideoFilers == null) {
            mVideoFilers = new ArrayList<>();
        } else {
            mVideoFilers.clear();
        }
        Pair<String, Boolean> filterPair = new Pair<>(name, fbo);
        mVideoFilers.add(filterPair);
        if (mVideoPlayer != null) {
            BaseFilter filter = VideoFilterData.getFilter(mContext, name);
            mVideoPlayer.setFilter(filter, fbo);
        }
    }

    /**
     * Applies the list immediately only while playing. Otherwise it stores the list for toPlay to
     * apply.
     */
    public void setFilters(List<Pair<String, Boolean>> filters) {
        if (mVideoPlayer != null && isVideoPlaying()) {
            setFilterIfPlaying(filters);
        } else {
            mVideoFilers = filters;
        }
    }

    public void setLoop(boolean loop) {
        this.mLoop = loop;
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        mDoubleClickListener = listener;
    }

    public void setOnProgressUpdateListener(
            OnProgressUpdateListener updateListener) {
        mProgressUpdateListener = updateListener;
    }

    public void setOnSingleClickListener(OnSingleClickListener listener) {
        mSingleClickListener = listener;
    }

    public void setPlayBtnClickable(boolean can) {
        this.isPlayBtnClickable = can;
    }

    public void setVideoCanPlayListener(VideoCanPlayListener videoCanPlayListener) {
        this.mVideoCanPlayListener = videoCanPlayListener;
    }

    public void setVideoPath(String videoPath) {
        setVideoPath(videoPath, null);
        ((Activity) mContext).getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Resets the multi-segment fields. The audio path becomes the music's path, or empty without
     * music, which selects video-only playback in prepare.
     */
    public void setVideoPath(String videoPath, Music music) {
        this.mMusic = music;
        mVideoPath = videoPath;
        mVideoPaths = null;
        if (music != null) {
            mAudioPath = music.getPath();
        } else {
            mAudioPath = "";
        }
        mSegmentInfos = null;
        invokePrepare();
        Logger.d(TAG, "setVideoPath videoPath:" + videoPath + ", audioPath:" + mAudioPath + ", object:" + toString());
    }

    /**
     * Clears the single path, so hasSetVideoPath and prepare depend on the array alone.
     */
    public void setVideoPath(String[] videoPaths, String audioPath, int[] segmentInfos) {
        mVideoPath = null;
        mVideoPaths = videoPaths;
        mAudioPath = audioPath;
        mSegmentInfos = segmentInfos;
        invokePrepare();
    }

    /**
     * video must be non-null, because its fields are read at once to load the cover.
     */
    public void setViewContent(Video video) {
        this.mVideo = video;
        AppHelper.loadVideoImage(mCoverView, mVideo.getPreviewColor(), mVideo.getPicUrl(), mVideo.id);
    }

    /**
     * Unlike prepare, this applies the rate to an existing player whatever the music is.
     */
    public void setVolumeRate(double volumeRate) {
        mVolumeRate = volumeRate;
        if (mVideoPlayer != null)
            mVideoPlayer.setVolumeRate(mVolumeRate);
    }

    /**
     * Toggles playback, and pausing here always shows the button. With auto-play off it starts the
     * prepared player directly through toPlay. With auto-play on it goes through play, which can
     * also trigger a traffic-mode prepare.
     */
    public void start() {
        if (!mIsPlaying) {
            if (!mAutoPlay) {
                toPlay();
            } else {
                play();
            }
        } else {
            pause(true);
        }
    }

    /**
     * Stops without releasing the player. Resetting mutex and the load timer lets the next
     * invokePrepare prepare again and measure a fresh load.
     */
    public void stop() {
        mBeginLoadtime = 0;
        mutex = false;
        mIsPlaying = false;
        if (mVideoPlayer != null) {
            mLastPlayPosition = mVideoPlayer.getCurrentPosition();
            mVideoPlayer.stop();
        }
        if (mCacheComplete) {
            mCacheComplete = false;
            AppHelper.saveVideoFileToLocal(mVideoPath);
            if (mVideo != null) {
                // Once the original video is saved locally, a separate local copy of the
                // compressed version is deleted. That happens only when the two URLs differ.
                if (mVideoPath != null && mVideoPath.equals(mVideo.video_url) && !mVideo.video_url.equals(mVideo.compressed_video_url)) {
                    String compressedVideoPath = MediaPaths.getLocalVideoFilePath(mVideo.compressed_video_url);
                    CacheCleaner.deleteFileIfExist(compressedVideoPath);
                }
            }
        }
    }

    /**
     * Handles the play-button click. Outside like mode it also hides the keyboard, and it plays
     * only while the button is marked clickable.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_video_item_play:
                    if (!isDoubleTapLike) {
                        KeyboardUtils.hideSoftInput(mContext);
                    }
                    if (isPlayBtnClickable)
                        play();
                    break;
            }
        }
    };
}
