/*
 * Edits one or more recorded clips before they are saved as a draft or published, switching screen
 * states purely by view visibility: the edit state (filter, beauty, reverse, clip list), the
 * publish state where llBottom is visible (cover, remix, title), and a blocking save/upload state
 * with flUpload shown. Playback goes through VideoPlayerView, either for the single clip in mVideo
 * or, with more than one clip, as a mix that doVideoRemix builds from music beat positions or
 * lyric times into clip-index/end-time pairs. Cover picking maps the preview frame's left edge to
 * a time in moveToX and back in getVideoPreviewLeft, with lastTimeOfFrame as the shared current
 * cover time. initData relies on views looked up in initView and sets edge and screenWidth, which
 * the cover mapping needs.
 */
package qsbk.app.remix.ui.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import com.cytatro.statsdk.StatSDK;
import qsbk.app.core.ui.base.BaseActivity;
import app.core.util.CacheCleaner;
import app.core.util.DensityUtils;
import app.core.util.ImageUtils;
import qsbk.app.core.util.TextLengthFilter;
import app.core.util.KeyboardUtils;
import app.core.util.Logger;
import app.core.util.Preferences;
import app.core.util.ToastUtils;
import qsbk.app.core.widget.ActionDialog;
import qsbk.app.core.widget.BottomSheetDialog;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Music;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.model.VideoFilterData;
import app.remix.net.cache.VideoFeed;
import app.remix.ui.adapter.CoverAdapter;
import app.remix.ui.adapter.FilterAdapter;
import app.remix.ui.adapter.RemixAdapter;
import qsbk.app.remix.ui.widget.BeatPositionProgressView;
import qsbk.app.remix.ui.widget.RemixProgressView;
import qsbk.app.remix.ui.widget.RemixProgressView.OnProgressUpdateListener;
import qsbk.app.remix.ui.widget.VideoPlayerView;
import app.remix.util.AccountManager;
import app.remix.util.AppHelper;
import app.remix.util.MediaPaths;
import app.remix.util.StoragePaths;
import app.remix.util.lyric.Lyric;
import app.remix.util.lyric.LyricParser;
import app.remix.util.lyric.TimedText;
import app.ye.videotools.filter.BaseFilter;
import qsbk.app.ye.videotools.utils.AudioBeat;
import qsbk.app.ye.videotools.utils.MediaProbe;
import qsbk.app.ye.videotools.utils.ThumbNail;

/**
 * 编辑一个视频，可进行美化、封面、后期处理，以及滤镜、鬼畜等
 *
 */
public class VideoPublishActivity extends BaseActivity implements OnClickListener, OnTouchListener, OnItemClickListener, OnProgressUpdateListener {
	public static final String TAG = VideoPublishActivity.class.getSimpleName();

	/**
	 * Request codes handled in onActivityResult: share finishes the screen, login starts the
	 * upload if the account is now logged in, and choose-music swaps the soundtrack.
	 */
	private static final int REQUEST_CODE_SHARE = 1001;
	private static final int REQUEST_CODE_LOGIN = 1002;
	private static final int REQUEST_CODE_CHOOSE_MUSIC = 1003;

	/**
	 * Set to null by stopPlayer in onDestroy, so every player call in this class is guarded by a
	 * null check.
	 */
	VideoPlayerView mVideoPlayer = null;

	private LinearLayout llVideoCustom;
	/**
	 * Overlay shown by onRefreshSavingOrUploadingUI while saving or uploading and hidden again by
	 * recoverUploadStatus.
	 */
	private RelativeLayout flUpload;
	ProgressBar mProgressView;
	private TextView tvProgress;
	private ImageButton btnCancel;

	/**
	 * Its enabled state doubles as the publishing flag: toUploadVideo disables it and isPublishing
	 * returns its negation.
	 */
	private LinearLayout llPublish;
	private FrameLayout flContent;
	private RecyclerView mRecyclerView;
	private RecyclerView mCoverRecyclerView;
	private RecyclerView mRemixRecyclerView;

	/**
	 * Draggable frame over the cover strip; its left edge, clamped to [edge, screenWidth - edge -
	 * width], encodes the chosen cover time.
	 */
	FrameLayout flVideoCoverPreview;
	ImageView ivVideoPreview;
	View ivVideoPreviewMask;

	/**
	 * Visible exactly in the publish state; doBackPressed, doNext and isOnRemixShow branch on its
	 * visibility.
	 */
	private RelativeLayout llBottom;
	private LinearLayout llAction;
	private TextView tvTitle;

	private TextView btnClose;
	ImageButton btnBack;
	TextView btnNext;

	private ImageView btnVideoFilter;
	private TextView tvVideoFilter;
	private ImageView btnVideoBeauty;
	ImageView btnVideoReverse;
	private TextView tvVideoReverse;
	private ImageView btnVideoFullscreen;
	ImageView btnVideoCover;
	private TextView tvVideoCover;
	ImageView btnVideoRemix;
	private TextView tvVideoRemix;
	ImageView btnVideoDone;

	EditText etTitle;
	ImageView mBlurredView;


	private BeatPositionProgressView mBeatPositionProgressView;
	RemixProgressView mRemixProgressView;
	/** 快速鬼畜模式的时候随机产生的每一个时间段 */
	private ArrayList<Integer> mTempBeatPositions;
	/** 节拍位置列表 */
	private int[] mBeatPositions;
	/** 歌词每句的时间列表 */
	private ArrayList<Integer> mTimeList;
	/**
	 * 新添加的视频，从录制界面传过来，如果用户没有选择一个视频 则可能为空
	 */
	ArrayList<Video> mRecordVideos;
	/**
	 * 视频集合里面的索引
	 */
	int mRecordVideoIndex;
	/**
	 * 当前播放的是哪一段录制视频
	 */
	int mPosition;
	/**
	 * 当前播放的录制视频
	 */
	Video mVideo;
	/**
	 * 临时保存到草稿箱的视频id
	 */
	long mTempDraftVideoId;
	/**
	 * 当前音乐
	 */
	Music mMusic;
	/**
	 * Lazily created frame extractors, each released and nulled by its own release method:
	 * mCoverThumbnail serves sized cover requests, mCoverOnTimeThumbnail the preview frame,
	 * mFilterThumbnail the filter previews.
	 */
	ThumbNail mCoverThumbnail;
	private ThumbNail mCoverOnTimeThumbnail;
	private ThumbNail mFilterThumbnail;

	FilterAdapter mVideoFilterAdapter;
	CoverAdapter mVideoCoverAdapter;
	RemixAdapter mVideoRemixAdapter;
	/** 封面是否需要刷新 */
	private boolean mRefreshCoverRequired = false;
	/** 需要显示的最长视频的时长 */
	private long mMaxVideoDuration;
	/**
	 * Recreated on each showBottomSheet call; the sheet's click listeners receive this activity.
	 */
	BottomSheetDialog mBottomSheetDialog;
	/**
	 * True from onRefreshSavingOrUploadingUI until recoverUploadStatus; while true, doBackPressed
	 * ignores back and close.
	 */
	boolean isForbidBackPressedIfSavingOrUploading = false;
	/**
	 * 当前播放的视频时长
	 */
	private long mVideoDuration;

	/**
	 * Set on touch-down of the cover preview; doVideoFilter releases the filter extractor and
	 * clears it when set.
	 */
	private boolean mCoverSetted = false;
	/**
	 * Set when cover mode is left through btnVideoBeauty, which discards the drag by restoring
	 * lastTimeOfFrame from mVideo.coverTime; cleared after each remix.
	 */
	boolean mCoverSetCanceled = false;
	/** 保存中的进度 */
	volatile int mSavingProgress;
	/**
	 * Shared task instances so the same Runnable can be posted to mHandler repeatedly.
	 */
	Runnable mSavingRunnable = new SavingProgressUpdater(this);
	Runnable mVideoCoverPreviewMoveToXRunnable = new CoverPreviewUpdateTask(this);

	/**
	 * 上一次触摸的x坐标
	 */
	private int lastX = 0;
	/**
	 * Horizontal margin in pixels, 12dp from initData, kept on both sides of the cover preview's
	 * travel range.
	 */
	int edge;
	/**
	 * Left position of the cover preview after the last move, recomputed when a cover edit is
	 * cancelled and zeroed by resetVideoCover and refreshCover.
	 */
	int lastLeft = 0;
	private int screenWidth;
	/**
	 * Preferences key under which doVideoBeauty stores the last beauty toggle.
	 */
	public static final String LAST_CHOOSED_BEAUTY = "lastChoosedBeauty";
	/** 当前选中的封面时间点 */
	long lastTimeOfFrame = 0L;
	/**
	 * Full-screen window flag is added on creation and never cleared in this class.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_video_publish;
	}

	@Override
	protected void initView() {
		// mMoreTakeTips is declared further down the class, next to showDeleteVideoDialog.
		mMoreTakeTips = (TextView) findViewById(R.id.tv_more_take_tips);
		mRemixProgressView = (RemixProgressView) findViewById(R.id.remix_progress);
		mBeatPositionProgressView = (BeatPositionProgressView) findViewById(R.id.beat_progress);
		btnClose = (TextView) findViewById(R.id.btnClose);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnNext = (TextView) findViewById(R.id.btnNext);
		mVideoPlayer = (VideoPlayerView) findViewById(R.id.vv_video_player);

		llVideoCustom = (LinearLayout) findViewById(R.id.ll_video_custom);
		btnVideoBeauty = (ImageView) findViewById(R.id.btnVideoBeauty);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnVideoDone = (ImageView) findViewById(R.id.btnVideoDone);

		llAction = (LinearLayout) findViewById(R.id.ll_action);
		btnVideoFilter = (ImageView) findViewById(R.id.btnVideoFilter);
		tvVideoFilter = (TextView) findViewById(R.id.tvVideoFilter);
		btnVideoReverse = (ImageView) findViewById(R.id.btnVideoReverse);
		tvVideoReverse = (TextView) findViewById(R.id.tvVideoReverse);
		btnVideoFullscreen = (ImageView) findViewById(R.id.btnVideoFullscreen);
		btnVideoCover = (ImageView) findViewById(R.id.btnVideoCover);
		tvVideoCover = (TextView) findViewById(R.id.tvVideoCover);
		btnVideoRemix = (ImageView) findViewById(R.id.btnVideoRemix);
		tvVideoRemix = (TextView) findViewById(R.id.tvVideoRemix);

		flContent = (FrameLayout) findViewById(R.id.fl_content);
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mCoverRecyclerView = (RecyclerView) findViewById(R.id.cover_recycler_view);
		mRemixRecyclerView = (RecyclerView) findViewById(R.id.remix_recycler_view);

		flVideoCoverPreview = (FrameLayout) findViewById(R.id.fl_video_cover_preview);
		ivVideoPreview = (ImageView) findViewById(R.id.iv_video_cover_preview);
		ivVideoPreviewMask = findViewById(R.id.iv_video_cover_preview_mask);

		llBottom = (RelativeLayout) findViewById(R.id.ll_bottom);
		etTitle = (EditText) findViewById(R.id.etTitle);
		// A single TextLengthFilter configured with 64 and the comment_too_long message replaces
		// any filters the layout set on the title field.
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new TextLengthFilter(64, R.string.comment_too_long);
		etTitle.setFilters(filters);
		etTitle.setCursorVisible(true);

		llPublish = (LinearLayout) findViewById(R.id.ll_publish);

		flUpload = (RelativeLayout) findViewById(R.id.fl_upload);
		mProgressView = (ProgressBar) findViewById(R.id.mProgressView);
		tvProgress = (TextView)findViewById(R.id.tvProgress);
		btnCancel = (ImageButton) findViewById(R.id.btnCancel);

		mBlurredView = (ImageView) findViewById(R.id.blurred);

		// Player position updates go to PlayerProgressListener, separate from the
		// RemixProgressView listener that this activity implements itself.
		mVideoPlayer.setDoubleTapLike(false);
		mVideoPlayer.setOnProgressUpdateListener(new PlayerProgressListener(this));

		// The cover preview's drag is handled in onTouch; every other control routes through
		// onClick.
		flVideoCoverPreview.setOnTouchListener(this);
		btnVideoFilter.setOnClickListener(this);
		btnVideoReverse.setOnClickListener(this);
		btnVideoFullscreen.setOnClickListener(this);
		btnVideoCover.setOnClickListener(this);
		btnVideoRemix.setOnClickListener(this);
		btnVideoBeauty.setOnClickListener(this);
		btnVideoDone.setOnClickListener(this);
		llPublish.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {
		doBackPressed();
	}

	/**
	 * Order matters: a running save blocks everything, the publish state steps back to editing, a
	 * reopened draft just closes, and a new recording asks what to do through the bottom sheet.
	 */
	private void doBackPressed() {
		if (isForbidBackPressedIfSavingOrUploading)
			return;
		if (llBottom.getVisibility() == View.VISIBLE) {
			recoverEditStatus();
		} else if (isFromLocalSavedVideo()) {
			finish();
		} else {
			showBottomSheet();
		}
	}

	/** 恢复到编辑状态 */
	private void recoverEditStatus() {
		mRemixProgressView.setVisibility(View.GONE);
		mBeatPositionProgressView.setVisibility(View.GONE);
		llVideoCustom.setVisibility(View.GONE);
		llBottom.setVisibility(View.GONE);
		btnVideoFilter.setVisibility(View.VISIBLE);
		tvVideoFilter.setVisibility(View.VISIBLE);
		showBtnReverse();
		btnVideoFullscreen.setVisibility(View.VISIBLE);
		btnVideoCover.setVisibility(View.GONE);
		tvVideoCover.setVisibility(View.GONE);
		btnVideoRemix.setVisibility(View.GONE);
		tvVideoRemix.setVisibility(View.GONE);
		btnNext.setVisibility(View.VISIBLE);
		btnNext.setText(R.string.video_next);
		btnNext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_next_arrow, 0);
		btnBack.setVisibility(View.VISIBLE);
		btnClose.setVisibility(View.GONE);
		showRemixVideosLayout();
		if (getRecordVideoCount() > 1) {
			stopPlayVideo();
			toPlayVideo(getCurrentVideoOutPath());
		}
	}

	/**
	 * Every branch except done, publish, back, close and next first reports a statistics event
	 * named after the action; back and close share doBackPressed.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnVideoRemix:
			StatSDK.onEvent(this, "video_edit_remix", "");
			doVideoRemix();
			break;
		case R.id.btnVideoReverse:
			StatSDK.onEvent(this, "video_edit_reverse", "");
			doReverse();
			break;
		case R.id.btnVideoCover:
			StatSDK.onEvent(this, "video_edit_cover", "");
			doVideoCover();
			break;
		case R.id.btnVideoFullscreen:
			StatSDK.onEvent(this, "video_edit_fullscreen", "");
			doFullscreen();
			break;
		case R.id.btnVideoFilter:
			StatSDK.onEvent(this, "video_edit_filter", "");
			doVideoFilter();
			break;
		case R.id.btnVideoBeauty:
			StatSDK.onEvent(this, "video_edit_beauty", "");
			doVideoBeauty();
			break;
		case R.id.btnVideoDone:
			doVideoDone();
			break;
		case R.id.ll_publish:
			doVideoPublish();
			break;
		case R.id.btnBack:
			doBackPressed();
			break;
		case R.id.btnClose:
			doBackPressed();
			break;
		case R.id.btnNext:
			doNext();
			break;
		}
	}

	/**下一步*/
	private void doNext() {
		if (llBottom.getVisibility() != View.VISIBLE) {
			btnVideoFilter.setVisibility(View.GONE);
			tvVideoFilter.setVisibility(View.GONE);
			btnVideoReverse.setVisibility(View.GONE);
			tvVideoReverse.setVisibility(View.GONE);

			btnVideoFullscreen.setVisibility(View.VISIBLE);
			btnVideoCover.setVisibility(View.VISIBLE);
			tvVideoCover.setVisibility(View.VISIBLE);
			if (getRecordVideoCount() > 1) {
				doVideoRemix();
				btnVideoRemix.setVisibility(View.VISIBLE);
				tvVideoRemix.setVisibility(View.VISIBLE);
			} else {
				showVideoCover();
				btnVideoRemix.setVisibility(View.GONE);
				tvVideoRemix.setVisibility(View.GONE);
			}
			llBottom.setVisibility(View.VISIBLE);
			hideRemixVideosLayout();
			btnBack.setVisibility(View.GONE);
			btnClose.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.VISIBLE);
			btnNext.setText(R.string.video_play_save_local);
			btnNext.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			// btnNext is re-enabled by EnableNextButtonRunnable 500 ms later, so the tap that
			// entered the publish state cannot immediately trigger a save as well.
			btnNext.setEnabled(false);
			btnNext.postDelayed(new EnableNextButtonRunnable(this), 500L);
		} else {
			// Repeated taps within the fast-double-click window are dropped so only one save
			// starts.
			if (AppHelper.isFastDoubleClick())
				return;
			KeyboardUtils.hideSoftInput(this);
			toSaveVideoToDraft();
		}

	}

	/**
	 * Starts a SaveDraftTask on its own thread with this activity and the force flag.
	 */
	public void saveVideoToDraft(boolean force) {
		new SaveDraftTask(this,force).start();
	}

	/**
	 * Validates every clip file before showing the blocking save UI, so a missing file only
	 * produces a toast and leaves the screen usable.
	 */
	public void toSaveVideoToDraft() {
		if (!checkVideoFiles()) {
			ToastUtils.Short(R.string.video_play_check_video_file_failed);
			return;
		}
		btnCancel.setVisibility(View.GONE);
		onRefreshSavingOrUploadingUI();
		setSavingOrUploadingProgress(1);
		pausePlayVideo(false);
		// A save starts only when none is in flight (0) or the last one finished (100);
		// intermediate progress values mean one is already running. The temporary draft from an
		// earlier save is deleted first so it is not stored twice.
		if (mSavingProgress == 0 || mSavingProgress == 100) {
			doDeleteDraft(mTempDraftVideoId);
			saveVideoToDraft(false);
		}
	}

	/**滤镜功能*/
	private void doVideoFilter() {
		btnClose.setVisibility(View.GONE);
		btnNext.setVisibility(View.GONE);
		btnBack.setVisibility(View.GONE);

		llAction.setVisibility(View.GONE);
		llVideoCustom.setVisibility(View.VISIBLE);
		llBottom.setVisibility(View.GONE);
		hideRemixVideosLayout();
		tvTitle.setText(R.string.video_play_filter);
		btnVideoBeauty.setVisibility(View.VISIBLE);
		showBtnBeauty();

		hideCoverPreview();
		mCoverRecyclerView.setVisibility(View.GONE);
		mRecyclerView.setVisibility(View.VISIBLE);

		// After a cover drag the filter extractor is released so the filter previews are rebuilt
		// from scratch.
		if (mCoverSetted) {// 封面配置过了，则要释放掉
			releaseFilterThumbnail();
			mCoverSetted = false;
		}
		mVideoFilterAdapter.notifyDataSetChanged();

		clearCoverCachedBitmaps();
	}

	/**美化功能*/
	private void doVideoBeauty() {
		if (!btnVideoCover.isSelected()) {
			mVideo.beauty = !mVideo.beauty;
			showBtnBeauty();
			Preferences.instance().putBoolean(LAST_CHOOSED_BEAUTY, mVideo.beauty);
			mVideoPlayer.setFilter(mVideo.getFilter(), mVideo.beauty);
		} else {
			btnNext.setVisibility(View.VISIBLE);
			llAction.setVisibility(View.VISIBLE);
			llVideoCustom.setVisibility(View.GONE);
			btnVideoCover.setSelected(false);
			btnBack.setVisibility(View.GONE);
			btnClose.setVisibility(View.VISIBLE);
			showBtnNext();
			llBottom.setVisibility(View.VISIBLE);
			lastTimeOfFrame=mVideo.coverTime;
			// Recomputes the saved preview position from the restored time; for example with edge
			// 36 and a mapped position of 480, a preview currently at left 480 gives lastLeft 36.
			lastLeft = edge + getVideoPreviewLeft(lastTimeOfFrame) - flVideoCoverPreview.getLeft();
			mCoverSetCanceled = true;
		}
	}

	/**
	 * @return 第一个带草稿的已录制视频，没有则返回null
	 */
	final Video getLocalVideo() {
		Video currentVideo = null;
		int size = getRecordVideoCount();
		for (int i = 0; i < size; i++) {
			currentVideo = mRecordVideos.get(i);
			if (currentVideo.id > 0 && currentVideo.hasDraft()) {
				return currentVideo;
			}
		}
		return null;

	}

	/**
	 * 保存并上传的时候 把按钮的状态刷新，都不可点击
	 */
	private void onRefreshSavingOrUploadingUI() {
		isForbidBackPressedIfSavingOrUploading = true;
		flUpload.setVisibility(View.VISIBLE);
		//不可点了
		llVideoCustom.setVisibility(View.GONE);
		llBottom.setVisibility(View.GONE);
		hideRemixVideosLayout();
		btnVideoFilter.setVisibility(View.GONE);
		tvVideoFilter.setVisibility(View.GONE);
		btnVideoReverse.setVisibility(View.GONE);
		tvVideoReverse.setVisibility(View.GONE);
		btnVideoFullscreen.setVisibility(View.GONE);
		btnVideoRemix.setVisibility(View.GONE);
		tvVideoRemix.setVisibility(View.GONE);
		btnVideoCover.setVisibility(View.GONE);
		tvVideoCover.setVisibility(View.GONE);

		//进度条初始化
		mProgressView.setVisibility(View.VISIBLE);
		mProgressView.setProgress(1);

		btnClose.setVisibility(View.GONE);
		btnBack.setVisibility(View.GONE);
		btnNext.setVisibility(View.GONE);
	}

	/**
	 * 随机鬼畜
	 */
	private void doVideoRemix() {
		btnVideoRemix.setEnabled(false);
		int size = getRecordVideoCount();
		// Mixing needs at least two clips.
		if (size <= 1)
			return;
		String[] videoPaths = new String[size];
		for (int i = 0; i < size; i++) {
			videoPaths[i] = mRecordVideos.get(i).getPath();
		}
		mMaxVideoDuration = getMaxVideoDuration();
		List<Integer> segments = new ArrayList<>();
		String musicPath = mMusic.getPath();
		// Beat detection runs once per music. The result is cached in mBeatPositions until the
		// music changes.
		if (mBeatPositions == null && !TextUtils.isEmpty(musicPath)) {
			// Beat detection runs only when no positions are cached; onActivityResult clears the
			// cache when the music changes.
			mBeatPositions = AudioBeat.getBeatPosition(musicPath);
		}
		// Without beats the mix is started with an empty segment array, and the cover is reset and
		// refreshed as in the normal path.
		if (mBeatPositions == null || mBeatPositions.length <= 0) {
			Logger.d(TAG, "fast mix segment detail " + segments.toString());
			int[] segmentInfos = new int[segments.size()];
			for (int i = 0; i < segments.size(); i++) {
				segmentInfos[i] = segments.get(i);
			}

			stopPlayVideo();
			toPlayMixVideo(videoPaths, segmentInfos);
			resetVideoCover();
			showVideoCover();
			mCoverSetCanceled = false;
			return;
		}

		int beatSize = mBeatPositions.length;
		// If the longest clip outlasts the last beat, its duration is appended as a final beat;
		// e.g. beats [800, 2100, 3500] with a 5000 ms clip become [800, 2100, 3500, 5000].
		if (mMaxVideoDuration > mBeatPositions[beatSize - 1]) {
			int[] temp = new int[beatSize + 1];
			System.arraycopy(mBeatPositions, 0, temp, 0, beatSize);
			temp[temp.length - 1] = (int) mMaxVideoDuration;
			mBeatPositions = temp;
		}
		Logger.d(TAG, "fast mix beat positions " + Arrays.toString(mBeatPositions));

		// Lyric start times are computed once per music and shifted by the lyrics_time offset;
		// only lines starting more than 400 ms after the offset are kept. With offset 10000, a
		// line at 10300 is dropped and one at 12000 becomes 2000.
		if (mTimeList == null) {
			mTimeList = new ArrayList<Integer>();
			Lyric lyric = LyricParser.parseLyric(new MediaProbe(musicPath).mLyrics);
			if (lyric != null) {
				long lyricTime = 0;
				if (!TextUtils.isEmpty(mMusic.lyrics_time)) {
					long time = LyricParser.parseTime(mMusic.lyrics_time, lyric);
					if (time != -1) {
						lyricTime = time;
					}
				}
				for (TimedText text : lyric.sentenceList) {
					if (text.fromTime >= lyricTime && (text.fromTime - lyricTime) > 400) {
						mTimeList.add((int) (text.fromTime - lyricTime));
					}
				}
			}
		}

		//  随机播放已录制好的短视频的顺序
		Random random = new Random();
		mTempBeatPositions = new ArrayList<>();
		// generate beat segments from the beat points if the lyric sentences are not enough, or at random
		if (mTimeList == null || mTimeList.size() < size || random.nextInt() % 10 > 2) {
			int tmpVideoDuration = 0;
			int tmpTime = 0;
			// Walks the beats keeping boundaries more than 1000 ms apart. Tracing beats [800,
			// 2100, 3500, 5000] with max 5000: 800 is too close to 0; 2100 is added; at 3500 the
			// next beat 5000 lies under 3000 ms after 2100, so half the time 5000 is taken
			// instead, giving [2100, 5000], otherwise [2100, 3500, 5000].
			for (int i = 0; i < beatSize; i++) {
				int beatPoint = mBeatPositions[i];
				if (beatPoint - tmpVideoDuration > 1000) {
					int beatOut = beatPoint;
					//随机二分之一的概率取下一个拍点
					if (i != beatSize - 1 && mBeatPositions[i + 1] - tmpVideoDuration < 3000 && Math.abs(random.nextInt() % 2) == 1) {
						tmpTime = mBeatPositions[i + 1];
						i++;
					} else {
						tmpTime = beatPoint;
					}

					// A boundary past the longest clip ends the walk: a remaining tail of at most
					// 1000 ms is merged by moving the last boundary to the maximum, otherwise the
					// maximum is appended.
					if (tmpTime > mMaxVideoDuration) {
						if ((mMaxVideoDuration - tmpVideoDuration) <= 1000 && mTempBeatPositions.size() != 0) {
							beatOut = (int) mMaxVideoDuration;
							mTempBeatPositions.set(mTempBeatPositions.size() - 1, beatOut);
							break;
						} else {
							mTempBeatPositions.add((int) mMaxVideoDuration);
							break;
						}
					} else {
						mTempBeatPositions.add(tmpTime);
					}
					tmpVideoDuration = tmpTime;
				} else if (i == beatSize - 1) {// 最后一个拍点，保证合成的视频足够长
					tmpTime = beatPoint;
					if (tmpTime > mMaxVideoDuration) {
						tmpTime = (int) mMaxVideoDuration;
					}
					if (mTempBeatPositions.size() > 0) {
						mTempBeatPositions.set(mTempBeatPositions.size() - 1, tmpTime);
					} else {
						mTempBeatPositions.add(tmpTime);
					}
				}
			}
			Logger.d(TAG, "fast mix random beat segment " + mTempBeatPositions.toString());
		} else {
			// generate beat segments depends on the lyric sentence time
			int tmpTime = 0;
			for (int i = 0; i < mTimeList.size(); i++) {
				int sentenceTime = mTimeList.get(i);
				tmpTime = sentenceTime;
				if (tmpTime <= mMaxVideoDuration) {
					mTempBeatPositions.add(sentenceTime);
				}
			}
			if (tmpTime > mMaxVideoDuration) {
				mTempBeatPositions.add((int) mMaxVideoDuration);
			}
		}

		// idxList holds the clips still eligible; a random clip starts. For each boundary the
		// current clip is removed and a random other one drawn. If the current clip is long enough
		// to reach the boundary, it is put back and a pair is emitted (the last boundary becomes
		// the maximum); if not, it stays out for good and the drawn clip retries the same
		// boundary. Consecutive pairs therefore never repeat a clip. Clips of 3000 and 5000 ms
		// with boundaries [2100, 5000], starting at clip 0, give [0, 2100, 1, 5000].
		LinkedList<Integer> idxList = new LinkedList<Integer>();
		for (int i = 0; i < size; i++) {
			idxList.add(i);
		}
		int lastIndex = idxList.get(Math.abs(random.nextInt() % idxList.size()));
		int beatCount = mTempBeatPositions.size();
		int beatIndex = 0;
		long beatPosition;
		do {
			if (beatIndex >= beatCount) {
				break;
			}
			beatPosition = mTempBeatPositions.get(beatIndex);
			// Once only one clip is eligible it fills the rest of the mix up to the longest
			// duration.
			if (idxList.size() <= 1) {
				segments.add(lastIndex);
				segments.add((int) mMaxVideoDuration);
				break;
			}
			//每次都从idxList中去除当前的视频，再随机选出下一个
			idxList.remove((Integer) lastIndex);
			int pos = Math.abs(random.nextInt() % idxList.size());
			int playlistIndex = idxList.get(pos);// random index to play followingly
			//拍点不超过当前视频的时长，才添加播放顺序，否则换一个视频重试这个拍点
			if (beatPosition <= mRecordVideos.get(lastIndex).videoDuration) {
				idxList.add(lastIndex);
				segments.add(lastIndex);
				if (beatIndex != beatCount - 1) {
					segments.add((int) beatPosition);
				} else {
					segments.add((int) mMaxVideoDuration);
				}
				beatIndex++;
			}
			lastIndex = playlistIndex;
		} while (beatPosition <= mMaxVideoDuration);

		Logger.d(TAG, "fast mix segment detail " + segments.toString());
		int[] segmentInfos = new int[segments.size()];
		for (int i = 0; i < segments.size(); i++) {
			segmentInfos[i] = segments.get(i);
		}

		// The mixed video differs from what the cover frames were taken from, so the cover state
		// is reset before being redrawn.
		stopPlayVideo();
		toPlayMixVideo(videoPaths, segmentInfos);
		resetVideoCover();
		showVideoCover();
		mCoverSetCanceled = false;
	}

	/**
	 * Memoized: computed from the clip durations only while the field is zero, and 0 for an empty
	 * list.
	 */
	private long getMaxVideoDuration() {
		if (mMaxVideoDuration == 0) {
			long max = 0L;
			for (int i = 0; i < mRecordVideos.size(); i++) {
				Video video = mRecordVideos.get(i);
				long duration = video.videoDuration;
				if (max < duration) {
					max = duration;
				}
			}
			mMaxVideoDuration = max;
		}
		return mMaxVideoDuration;
	}

	final int getRecordVideoCount() {
		return mRecordVideos != null ? mRecordVideos.size() : 0;
	}

	/**
	 * 把视频在播放器的位置转换在预览的条子上的位置
	 */
	final int getVideoPreviewLeft(long timeOfFrame) {
		long videoDuration = getVideoDuration();
		if(videoDuration==0){
			videoDuration = getMaxVideoDuration();
		}
		if(videoDuration==0){
			videoDuration = 15000l;
		}
		int w = flVideoCoverPreview.getWidth();
		return (int) ((screenWidth - edge * 2 - w) * timeOfFrame / videoDuration) + edge;
	}

	/**
	 * 全屏功能
	 */
	private void doFullscreen() {
		if (!btnVideoFullscreen.isSelected()) {//全屏
			btnVideoFullscreen.setImageResource(R.drawable.video_fullscreen_exit);
			if (btnVideoFilter.getVisibility() == View.VISIBLE) {
				btnVideoFullscreen.setTag("edit");
				btnClose.setVisibility(View.GONE);
				btnNext.setVisibility(View.GONE);
				btnBack.setVisibility(View.GONE);
				btnVideoFilter.setVisibility(View.INVISIBLE);
				tvVideoFilter.setVisibility(View.INVISIBLE);
				if(btnVideoReverse.getVisibility()==View.VISIBLE){
					btnVideoReverse.setVisibility(View.INVISIBLE);
					tvVideoReverse.setVisibility(View.INVISIBLE);
				}
				hideRemixVideosLayout();
			} else {
				btnVideoFullscreen.setTag("publish");
				btnClose.setVisibility(View.GONE);
				btnNext.setVisibility(View.GONE);
				btnBack.setVisibility(View.GONE);
				if (getRecordVideoCount() > 1) {
					btnVideoRemix.setVisibility(View.INVISIBLE);
					tvVideoRemix.setVisibility(View.INVISIBLE);
				} else {
					btnVideoRemix.setVisibility(View.GONE);
					tvVideoRemix.setVisibility(View.GONE);
				}
				btnVideoCover.setVisibility(View.INVISIBLE);
				tvVideoCover.setVisibility(View.INVISIBLE);
				llBottom.setVisibility(View.GONE);
			}
		} else {//取消全屏
			btnVideoFullscreen.setImageResource(R.drawable.video_fullscreen);
			// The tag is always set on entry, so it is non-null when leaving full screen.
			String tag = btnVideoFullscreen.getTag().toString();
			if ("edit".equals(tag)) {
				btnClose.setVisibility(View.GONE);
				btnNext.setVisibility(View.VISIBLE);
				btnBack.setVisibility(View.VISIBLE);
				btnVideoFilter.setVisibility(View.VISIBLE);
				tvVideoFilter.setVisibility(View.VISIBLE);
				showBtnReverse();
				showRemixVideosLayout();
			} else {
				btnClose.setVisibility(View.VISIBLE);
				btnBack.setVisibility(View.GONE);
				btnNext.setVisibility(View.VISIBLE);
				if (getRecordVideoCount() > 1) {
					btnVideoRemix.setVisibility(View.VISIBLE);
					tvVideoRemix.setVisibility(View.VISIBLE);
				} else {
					btnVideoRemix.setVisibility(View.GONE);
					tvVideoRemix.setVisibility(View.GONE);
				}
				btnVideoCover.setVisibility(View.VISIBLE);
				tvVideoCover.setVisibility(View.VISIBLE);
				llBottom.setVisibility(View.VISIBLE);
			}
		}
		btnVideoFullscreen.setSelected(!btnVideoFullscreen.isSelected());
	}

	private void hideRemixVideosLayout() {
		mRemixRecyclerView.setVisibility(View.GONE);
	}

	/**
	 * The clip list is hidden only when music is present and marked empty; a null mMusic still
	 * shows it.
	 */
	private void showRemixVideosLayout() {
		if (mMusic != null && mMusic.isEmptyMusic()) mRemixRecyclerView.setVisibility(View.GONE); //没音乐的时候不能做鬼畜
		else mRemixRecyclerView.setVisibility(View.VISIBLE);
	}

	/**
	 * 视频发布
	 */
	private void doVideoPublish() {
		KeyboardUtils.hideSoftInput(this);
		mHandler.postDelayed(new UploadClickRunnable(this), 200);
	}

	/**
	 * 选择封面
	 */
	private void doVideoCover() {
		btnClose.setVisibility(View.GONE);
		btnNext.setVisibility(View.GONE);
		btnBack.setVisibility(View.GONE);

		llAction.setVisibility(View.GONE);
		llVideoCustom.setVisibility(View.VISIBLE);
		llBottom.setVisibility(View.GONE);
		hideRemixVideosLayout();
		tvTitle.setText(R.string.video_play_cover);
		btnVideoBeauty.setVisibility(View.VISIBLE);
		btnVideoBeauty.setImageResource(R.drawable.video_cover_confirm);
		btnVideoCover.setSelected(true);

		mVideo.coverTime=lastTimeOfFrame;

		mRecyclerView.setVisibility(View.GONE);
		mCoverRecyclerView.setVisibility(View.VISIBLE);
		if (mVideoCoverAdapter == null) {
			mRefreshCoverRequired = false;//第一次初始化不需要刷新图片
			mVideoCoverAdapter = new CoverAdapter(this, 10, getVideoDuration(),0);
			mVideoCoverAdapter.setOnItemClickListener(this);
			mCoverRecyclerView.setAdapter(mVideoCoverAdapter);
		} else {
			if (mRefreshCoverRequired) {
				refreshCover();
			} else {
				mVideoCoverAdapter.notifyDataSetChanged();
			}
		}
		showVideoCoverPreview();
		clearFilterCachedBitmaps();

	}

	/**完成按钮*/
	private void doVideoDone() {
		btnNext.setVisibility(View.VISIBLE);
		llAction.setVisibility(View.VISIBLE);
		llVideoCustom.setVisibility(View.GONE);
		if (btnVideoCover.isSelected()) {
			btnVideoCover.setSelected(false);
			btnBack.setVisibility(View.GONE);
			btnClose.setVisibility(View.VISIBLE);
			showBtnNext();
			llBottom.setVisibility(View.VISIBLE);
			showVideoCover();
			mVideo.coverTime = lastTimeOfFrame;//存储时间,给稿箱用
		} else {
			btnBack.setVisibility(View.VISIBLE);
			btnClose.setVisibility(View.GONE);
			showRemixVideosLayout();
		}
	}

	/**
	 * 视频反转
	 */
	private void doReverse() {
		mVideo.reverse = !mVideo.reverse;
		String srcPath;
		String targetPath;
		if (mVideo.reverse) {
			srcPath = mVideo.getPath();
			targetPath = mVideo.getReversePath(mPosition);
		} else {
			srcPath = mVideo.getReversePath(mPosition);
			targetPath = mVideo.getPath();
		}
		//已经转换好了，直接播放
		boolean transcoded = CacheCleaner.isFileExist(targetPath) || MediaPaths.isPiecewiseRecordVideoPath(targetPath);
		if (transcoded) {
			showBtnReverseStatus();
			if (mVideo.reverse) {
				ToastUtils.Short(getString(R.string.video_play_reverse_success));
			}
			resetVideoCover(); //resetVideoCover内部, 会释放封面图片的CoverThumbnail, 下次使用再重新创建.
			stopPlayVideo();
			toPlayVideo(targetPath);
		} else {
			btnVideoReverse.setEnabled(false);
			showSavingDialog(getString(R.string.video_play_reverse_processing));
			pausePlayVideo(true);
			new VideoReverseThread(this, targetPath, srcPath).start();
		}
	}

	/**
	 * Called whenever the played video changes: drops both cover extractors and marks the cover
	 * strip for refresh at time 0.
	 */
	final void resetVideoCover() {
		releaseCoverThumbnail();
		releaseCoverOnTimeThumbnail();
		mRefreshCoverRequired = true;
		lastTimeOfFrame = 0L;
		lastLeft = 0;
	}

	private void clearCoverCachedBitmaps() {
		ImageUtils.releaseImageBitmap(ivVideoPreview);
		if (mVideoCoverAdapter != null) {
			mVideoCoverAdapter.clearCachedCoverBitmaps();
		}
	}

	private void clearFilterCachedBitmaps() {
		if (mVideoFilterAdapter != null) {
			mVideoFilterAdapter.clearCachedFilterBitmaps();
		}
	}

	private void releaseFilterThumbnail() {
		if (mFilterThumbnail != null) {
			mFilterThumbnail.release();
			mFilterThumbnail = null;
		}
	}

	/** 显示封面按钮并刷新封面*/
	private void showVideoCover() {
		btnVideoCover.setVisibility(View.VISIBLE);
		mHandler.post(new UpdateCoverImageRunnable(this));
	}

	/**
	 * Hidden by transparency and parked at the left edge, so it can be shown again without
	 * re-layout.
	 */
	private void hideCoverPreview() {
		flVideoCoverPreview.setAlpha(0.0f);
		flVideoCoverPreview.setLeft(edge);
	}

	/**
	 * @return 是否处于鬼畜/发布界面
	 */
	final boolean isOnRemixShow() {
		return this.llBottom.getVisibility() == View.VISIBLE || (btnVideoFullscreen.getVisibility() == View.VISIBLE && btnVideoFullscreen.getTag() != null && "publish".equals(btnVideoFullscreen.getTag().toString()));
	}

	/**选择封面时,显示封面预览图*/
	final void showVideoCoverPreview() {
		if (btnVideoCover.isSelected()) {
			//封面图未加载时alpha为0;
			flVideoCoverPreview.setAlpha(0.0f);
			flVideoCoverPreview.setEnabled(false);
			btnVideoDone.setEnabled(false);
			mHandler.post(mVideoCoverPreviewMoveToXRunnable);
		}
	}

	/**
	 * Extraction of the new frame is posted to mHandler instead of running inside the touch
	 * handler.
	 */
	final void updateCurrentPreview(long longTimeOfFrame, boolean jump) {
		mHandler.post(new UpdateCoverPreviewRunnable(this, longTimeOfFrame, jump));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getRawX();
			mCoverSetted = true;
			// 暂停视频播放
			pausePlayVideo(true);
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) event.getRawX() - lastX;
			moveToX(v, dx, true);
			lastX = (int) event.getRawX();
			break;
		}
		return true;
	}

	/**
	 * 水平移动封面预览框，并按位置更新封面时间点
	 * @param view 封面预览框
	 * @param dx 水平移动距离
	 * @param updateNow 立即更新
	 */
	final void moveToX(View view, int dx, boolean updateNow) {
		int l = view.getLeft() + dx;
		int t = view.getTop();
		int r = view.getRight() + dx;
		int b = view.getBottom();

		if (l < edge) {
			l = edge;
			r = l + view.getWidth();
		}
		if (r > screenWidth - edge) {
			r = screenWidth - edge;
			l = r - view.getWidth();
		}
		Logger.d(TAG, "move to x layout(ltrb) (" + l + "," + t + "," + r + "," + b + "), lastX " + lastX);
		view.layout(l, t, r, b);
		lastLeft = l;

		long videoDuration = getVideoDuration();
		if (videoDuration > 0) {
			long timeOfFrame = 0;
			int limit = screenWidth - edge * 2 - view.getWidth();
			if (limit > 0) {
				timeOfFrame = videoDuration * (l - edge) / limit;
				Logger.d(TAG, "move to x, judge computed time of frame(" + timeOfFrame + ") if exceed duration(" + videoDuration + ")");
				if (timeOfFrame > videoDuration - 500) {// 0.5s
					timeOfFrame = videoDuration - 500;
				}
				if (Math.abs(timeOfFrame - lastTimeOfFrame) > 100) {
					updateCurrentPreview(timeOfFrame, updateNow);
					lastTimeOfFrame = timeOfFrame;
				} else {
					//时间差太小,只恢复预览框的状态
					ivVideoPreviewMask.setVisibility(View.VISIBLE);
					flVideoCoverPreview.setEnabled(true);
					btnVideoDone.setEnabled(true);
				}
			}
		}
	}

	/**
	 * 刷新封面，说明之前已经抽了一份封面，且现在视频发生过改变
	 */
	private void refreshCover() {
		mRefreshCoverRequired = false;
		mVideoCoverAdapter.refreshCover();
		releaseCoverThumbnail();
		releaseCoverOnTimeThumbnail();
		//时间记录重置
		lastTimeOfFrame = 0;
		lastLeft = 0;
		// 分层图隐藏
		flVideoCoverPreview.setAlpha(0.0f);
		//不可点击
		flVideoCoverPreview.setEnabled(false);
	}

	private void releaseCoverOnTimeThumbnail() {
		if (mCoverOnTimeThumbnail != null) {
			mCoverOnTimeThumbnail.release();
			mCoverOnTimeThumbnail = null;
		}
	}

	/**
	 * The flag is passed both as the play button's clickability and to pause.
	 */
	private void pausePlayVideo(boolean clickable) {
		if (mVideoPlayer != null) {
			mVideoPlayer.setPlayBtnClickable(clickable);
			mVideoPlayer.pause(clickable);
		}
	}

	/**
	 * 滤镜选择改变
	 * @param filter
	 */
	public void chooseFilter(String filter) {
		if (!mVideo.getFilter().equals(filter)) {// 选中的滤镜变化了才处理
			mVideo.filter = filter;
			mVideoPlayer.setFilter(filter, mVideo.beauty);
			VideoFilterData.setLastChoosedFilter(filter);// 保存到SP
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopPlayVideo();
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		//选择封面时,隐藏封面预览
		if (btnVideoCover.isSelected()) {
			hideCoverPreview();
		}
	}

	/**播放*/
	final void toPlayVideo(String videoPath) {
		if (mVideoPlayer != null) {
			mVideoPlayer.setVideoPath(videoPath, mMusic);
			mVideoPlayer.setFilter(mVideo.getFilter(), mVideo.beauty);
			if (mMusic != null && mMusic.isEmptyMusic()) mVideoPlayer.setVolumeRate(mVideo.volume_rate);
		}
	}

	/**播放合成视频*/
	private void toPlayMixVideo(String[] videoPaths, int[] segmentInfos) {
		if (mVideoPlayer != null) {
			mRemixProgressView.setMaxVideoDuration(mMaxVideoDuration);
			mRemixProgressView.setOnProgressUpdateListener(this);
			mRemixProgressView.setSegmentInfos(segmentInfos);
			mRemixProgressView.setVisibility(View.VISIBLE);
			if (Preferences.instance().getBoolean("beat_progress", false)) {
				mBeatPositionProgressView.setBeatPositions(mBeatPositions);
				mBeatPositionProgressView.setMaxRecordTime(mMaxVideoDuration);
				mBeatPositionProgressView.setVisibility(View.VISIBLE);
			}
			mVideoPlayer.setVideoPath(videoPaths, mMusic.getPath(), segmentInfos);
			int size = getRecordVideoCount();
			List<Pair<String, Boolean>> filters = new ArrayList<>(size);
			for (int i = 0; i < getRecordVideoCount(); i++) {
				Video video = mRecordVideos.get(i);
				Pair<String, Boolean> pair = new Pair<String, Boolean>(video.getFilter(), video.beauty);
				filters.add(pair);
			}
			mVideoPlayer.setFilters(filters);
		}
	}

	@Override
	public long onProgressUpdate() {
		return mVideoPlayer != null ? mVideoPlayer.getCurrentPosition() : 0L;
	}

	/**
	 * Final release used only by onDestroy; afterwards every player call is skipped.
	 */
	private void stopPlayer() {
		if (mVideoPlayer != null) {
			mVideoPlayer.release();
			mVideoPlayer = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long timeOfFrame) {
		if (flVideoCoverPreview.isEnabled() && btnVideoCover.isSelected()) {
			int scroll = getVideoPreviewLeft(timeOfFrame);
			int secondStep = scroll - flVideoCoverPreview.getLeft();
			moveToX(flVideoCoverPreview, secondStep, true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getRecordVideoCount() > 1 && mVideoPlayer != null && isOnRemixShow()) {
			toPlayMixVideo(mVideoPlayer.getVideoPaths(), mVideoPlayer.getSegmentInfos());
		} else {
			toPlayVideo(getCurrentVideoOutPath());
		}
		mHandler.postDelayed(new ShowCoverPreviewRunnable(this),1000);

	}

	@Override
	protected boolean isNeedSystemBarTintEnable() {
		return false;
	}

	@Override
	protected void onDestroy() {
		stopPlayer();
		releaseFilterThumbnail();
		releaseCoverThumbnail();
		releaseCoverOnTimeThumbnail();

		ImageUtils.releaseImageBitmap(btnVideoCover);
		ImageUtils.releaseImageBitmap(ivVideoPreview);

		if (mVideoRemixAdapter != null) {
			mVideoRemixAdapter.clearCachedRemixBitmaps();
			mVideoRemixAdapter.closeThread();
		}
		if (mVideoFilterAdapter != null) {
			mVideoFilterAdapter.clearCachedFilterBitmaps();
			mVideoFilterAdapter.closeThread();
		}
		if (mVideoCoverAdapter != null) {
			mVideoCoverAdapter.clearCachedCoverBitmaps();
			mVideoCoverAdapter.closeThread();
		}

		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_SHARE) {
			mBlurredView.clearAnimation();
			mBlurredView.setVisibility(View.GONE);
			ImageUtils.releaseImageBitmap(mBlurredView);
			finish();
		} else if (requestCode == REQUEST_CODE_LOGIN) {
			if (AccountManager.getInstance().isLogin())
				toUploadVideo();
		} else if (requestCode == REQUEST_CODE_CHOOSE_MUSIC) {
			if (resultCode == RESULT_OK && data != null) {
				Music music = (Music) data.getSerializableExtra("music");
				if (music != null) {
					if (!music.isLocalFileExist()) {
						ToastUtils.Short("音乐必须播放一次完成之后才能完成替换");
						return;
					}
					mMaxVideoDuration = getMaxVideoDuration();
					MediaProbe mediaProbe = new MediaProbe(music.getLocalFilePath());
					if (mediaProbe != null && mediaProbe.mDuration >= mMaxVideoDuration) {
						mMusic = music;
						mBeatPositions = null;
						mTimeList = null;
						stopPlayVideo();
						toPlayVideo(mVideoPlayer.getVideoPath());
					} else {
						ToastUtils.Short("音乐时长必须大于或等于最长的视频时长");
					}
				}
			}
		}
	}

	@Override
	protected void initData() {
		final Intent intent = getIntent();
		if (intent != null) {
			mRecordVideos = (ArrayList<Video>) intent.getSerializableExtra("videos");
			mRecordVideoIndex = intent.getIntExtra("index", 0);
		}

		if (mRecordVideos != null && mRecordVideos.size() > 0) {
			mPosition = mRecordVideos.size() - 1;
			mVideo = mRecordVideos.get(mPosition);// 默认播放最后一个视频
		}

		if (mVideo == null || mVideo.song_data == null) {
			Toast.makeText(this, getString(R.string.video_play_no_video_music), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// An index of 0 is treated as unset and replaced by the clip count.
		if (mRecordVideoIndex == 0)
			mRecordVideoIndex = getRecordVideoCount();
		mMusic = mVideo.song_data;
		// The tip is shown at most once: the preference is cleared before showing it, and it hides
		// after 5 s.
		if (mMusic != null && !mMusic.isEmptyMusic() && Preferences.instance().getBoolean("show_more_take_tips", true)) {
			Preferences.instance().putBoolean("show_more_take_tips", false);
			mMoreTakeTips.setVisibility(View.VISIBLE);
			mHandler.postDelayed(new HideMoreTakeTipsRunnable(this), 5000);
		}
		//blur 背景
		mHandler.post(new BlurBackgroundRunnable(this));
		Logger.d(TAG, mVideo.getRecordDatas().toString());

		llVideoCustom.setClickable(true);
		// A reopened draft needs the video draft, and unless the music is empty also the music
		// draft; its cover time, reverse state and title are restored.
		if (isFromLocalSavedVideo()) {
			if (mVideo.draft == null || (!mMusic.isEmptyMusic() && mMusic.draft == null)) {// 没有本地草稿
				Toast.makeText(this, getString(R.string.video_play_no_video_music), Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			lastTimeOfFrame = mVideo.coverTime;
			showBtnReverseStatus();
			etTitle.setText(mVideo.content);
			Selection.setSelection(etTitle.getText(), etTitle.getText().length());
		}

		mVideoPlayer.setFilter(mVideo.getFilter(), mVideo.beauty);// 进入主界面设定滤镜

		int index = VideoFilterData.getFilterId(mVideo.getFilter());
		showBtnBeauty();
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(manager);
		mVideoFilterAdapter = new FilterAdapter(this, index);
		mRecyclerView.setAdapter(mVideoFilterAdapter);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setHasFixedSize(true);

		mRecyclerView.scrollToPosition(index);

		LinearLayoutManager commentsLayoutManager = new LinearLayoutManager(this);
		commentsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mCoverRecyclerView.setLayoutManager(commentsLayoutManager);
		mCoverRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mCoverRecyclerView.setHasFixedSize(true);

		LinearLayoutManager remixLayoutManager = new LinearLayoutManager(this);
		remixLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRemixRecyclerView.setLayoutManager(remixLayoutManager);
		mVideoRemixAdapter = new RemixAdapter(this, mRecordVideos, mRecordVideos.size() - 1);
		mVideoRemixAdapter.setOnItemClickListener(new RecordVideoItemClickListener(this));
		mRemixRecyclerView.setAdapter(mVideoRemixAdapter);
		mRemixRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRemixRecyclerView.setHasFixedSize(true);
		showRemixVideosLayout();

		showBtnReverse();
		// Both values feed the cover-position mapping in moveToX and getVideoPreviewLeft, which
		// are unusable before this point.
		edge = DensityUtils.dp2Px(12);
		screenWidth = DensityUtils.getScreenWidth();

		// AutoSaveDraftRunnable runs 500 ms after setup.
		mHandler.postDelayed(new AutoSaveDraftRunnable(this), 500L);
	}

	/**
	 * 判断最后一段录制视频是否是草稿箱的视频,如果是那么就是编辑性质，否则就是录制性质
	 */
	final boolean isFromLocalSavedVideo() {
		int curPosition = 0;
		Video video = mVideo;
		int size = getRecordVideoCount();
		if (size > 1) {
			curPosition = size - 1;
			video = mRecordVideos.get(curPosition);
		}

		return video.id > 0 && video.draft != null;
	}


	/**
	 * 点击编辑完成弹出dialog
	 */
	private void showBottomSheet() {
		mBottomSheetDialog = new BottomSheetDialog(this);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_video_publish_sheet, null);
		//删除草稿
		Button btnDelete = (Button) view.findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new DeleteDraftClickListener(this));
		//保存草稿箱
		Button btnSaveDraft = ((Button) view.findViewById(R.id.btnSaveDraft));
		btnSaveDraft.setText(R.string.video_play_save_local);
		btnSaveDraft.setOnClickListener(new SaveDraftClickListener(this));
		//取消
		Button btnCancel = (Button) view.findViewById(R.id.btn_sheet_cancel);
		btnCancel.setOnClickListener(new DismissSheetClickListener(this));
		mBottomSheetDialog.setCanceledOnTouchOutside(false);
		mBottomSheetDialog.contentView(view).show();
	}

	/**
	 * 禁用发布按钮并保存到草稿箱
	 */
	final void toUploadVideo() {
		llPublish.setEnabled(false);
		toSaveVideoToDraft();
	}
	/**保存失败*/
	final void doSaveFailed(boolean retry) {
		// 重置保存进度
		mSavingProgress = 0;
		if (!retry) {
			//非重新尝试提交,则把UI中保存时的不可交互状态恢复
			mHandler.post(new RecoverUploadRunnable(this));
		}
	}
	/** 先删除草稿箱里面的视频 */
	final void doDeleteDraft(long videoId) {
		doDeleteDraft(videoId, null);
	}

	/**
	 * Rebuilds the cached draft list from the entries not equal to Video.newInstance(videoId).
	 * With no draft path, matching entries are dropped and their video and music draft files
	 * deleted; with a path, only matching entries whose path equals it are dropped, and only their
	 * video file is deleted. An empty cache is left untouched.
	 */
	final void doDeleteDraft(long videoId, String draft) {
		Video video = Video.newInstance(videoId);
		VideoFeed draftFeed = AppController.getInstance().getCachedDraftVideos();
		if (draftFeed == null || draftFeed.feeds == null || draftFeed.feeds.size() <= 0)
			return;
		ArrayList<Video> feeds = new ArrayList<>();
		for (int i = 0; i < draftFeed.feeds.size(); i++) {
			Video deletedVideo = draftFeed.feeds.get(i);
			if (video.equals(deletedVideo)) {
				if (TextUtils.isEmpty(draft)) {// 删除所有
					if (deletedVideo.draft != null) {
						CacheCleaner.deleteFileIfExist(deletedVideo.draft.path);
					}
					if (deletedVideo.song_data != null && deletedVideo.song_data.draft != null) {
						CacheCleaner.deleteFileIfExist(deletedVideo.song_data.draft.path);
					}
				} else {// 删除指定草稿
					if (!deletedVideo.getPath().equals(draft)) {
						feeds.add(deletedVideo);// 保留的视频
					} else {// 删除视频草稿
						if (deletedVideo.draft != null) {
							CacheCleaner.deleteFileIfExist(deletedVideo.draft.path);
						}
					}
				}
			} else {
				feeds.add(deletedVideo);// 保留的视频
			}
		}
		draftFeed.feeds = feeds;
		AppController.getInstance().saveVideosToDraftCache(draftFeed);// 更新缓存
	}

	/**
	 * Recorded files are removed; when a saved draft exists its id is returned as the result so
	 * the caller can drop it.
	 */
	final void doDeleteVideo() {
		StoragePaths.deleteRecordFiles();
		Video video = getLocalVideo();
		if (video != null) {
			doDeleteDraft(video.id);
			Intent data = new Intent();
			data.putExtra("videoId", video.id);
			setResult(RESULT_OK, data);
		}
	}

	private void showBtnNext() {
		btnNext.setVisibility(View.VISIBLE);
	}

	/**
	 * Only updates the views; mSavingProgress is not changed here.
	 */
	public void setSavingOrUploadingProgress(int progress) {
		mProgressView.setProgress(progress);
		if (isPublishing()) {
			tvProgress.setText(getString(R.string.video_play_publish_processing)+" " + progress + "%");
		} else {
			tvProgress.setText(getString(R.string.video_play_save_processing)+" " + progress + "%");
		}
	}

	/**
	 * Synchronized on the activity so the lazily created extractors are built and used by one
	 * caller at a time. Size: 24x32dp, switched to 30x40dp when 24dp is at most 72 px; at density
	 * 2 that is 48 px, giving 60x80 px. Frames are taken at the current cover time; failures,
	 * including OutOfMemoryError, return null.
	 */
	public synchronized Bitmap getOnTimeFilterThumb(int position) {
		Bitmap bitmap = null;
		if (mFilterThumbnail == null) {
			int w = DensityUtils.dp2Px(24);
			int h = DensityUtils.dp2Px(32);
			if (w <= 72) {
				w = DensityUtils.dp2Px(30);
				h = DensityUtils.dp2Px(40);
			}
			mFilterThumbnail = ThumbNail.create(getCurrentVideoOutPath(), w, h, 0);
		}
		try {
			BaseFilter filter = VideoFilterData.getFilter(this, position);
			mFilterThumbnail.setFilter(filter);
			bitmap = mFilterThumbnail.getFrameAt(lastTimeOfFrame);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}
		return bitmap;
	}

	/** 截取指定时间点的视频帧 */
	public synchronized Bitmap getOnTimeCoverThumb(long timeOfFrame) {
		Bitmap bitmap = null;
		if (mCoverOnTimeThumbnail == null) {
			int w = DensityUtils.dp2Px(22);
			int h = DensityUtils.dp2Px(39);
			if (w <= 66) {
				w = DensityUtils.dp2Px(33);
				h = DensityUtils.dp2Px(59);
			}

			if (mVideoPlayer != null && getRecordVideoCount() > 1) {
				mCoverOnTimeThumbnail = ThumbNail.create(mVideoPlayer.getVideoPaths(), mVideoPlayer.getSegmentInfos(), w, h);
			} else {
				mCoverOnTimeThumbnail = ThumbNail.create(getCurrentVideoOutPath(), w, h, 0);
			}
		}

		//超过视频时长则取第0帧
		if (mVideoPlayer != null && timeOfFrame > getVideoDuration()) {
			timeOfFrame = 0;
		}
		try {
			bitmap = mCoverOnTimeThumbnail.getFrameAt(timeOfFrame);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}
		return bitmap;
	}

	/** 截取指定时间点的视频帧 */
	public synchronized Bitmap getOnTimeCoverThumb(long timeOfFrame, int w, int h) {
		Bitmap bitmap = null;
		if (mCoverThumbnail == null) {
			if (mVideoPlayer != null && getRecordVideoCount() > 1) {
				mCoverThumbnail = ThumbNail.create(mVideoPlayer.getVideoPaths(), mVideoPlayer.getSegmentInfos(), w, h);
			} else {
				mCoverThumbnail = ThumbNail.create(getCurrentVideoOutPath(), w, h, 0);
			}
		}

		try {
			bitmap = mCoverThumbnail.getFrameAt(timeOfFrame);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}
		return bitmap;
	}

	/**按照选中的视频截取封面*/
	public synchronized Bitmap getOnTimeCoverThumb(Video video) {
		Bitmap bitmap = null;
		int w = DensityUtils.dp2Px(22);
		int h = DensityUtils.dp2Px(39);
		if (w <= 66) {
			w = DensityUtils.dp2Px(33);
			h = DensityUtils.dp2Px(59);
		}

		long timeOfFrame = video.coverTime;
		//超过视频时长则取第0帧
		if (mVideoPlayer != null && timeOfFrame > getVideoDuration()) {
			timeOfFrame = 0;
		}
		try {
			ThumbNail thumbNail = ThumbNail.create(video.getPath(), w, h, 0);
			bitmap = thumbNail.getFrameAt(timeOfFrame);
			thumbNail.release();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}
		return bitmap;
	}

	/**
	 * Cached once positive, so a later video change keeps the earlier duration.
	 */
	public long getVideoDuration() {
		if (mVideoDuration <= 0) {
			mVideoDuration = mVideoPlayer != null ? mVideoPlayer.getDuration() : 0L;
		}
		return mVideoDuration;
	}

	final void releaseCoverThumbnail() {
		if (mCoverThumbnail != null) {
			mCoverThumbnail.release();
			mCoverThumbnail = null;
		}
	}

	final boolean isPublishing() {
		return !llPublish.isEnabled();
	}

	TextView mMoreTakeTips;

	/**
	 * Confirmation dialog for deleting a clip; the action is in DeleteVideoDialogAction.
	 */
	final void showDeleteVideoDialog(Video video) {
		ActionDialog dialog = new DeleteVideoDialogAction(this, R.style.ConfirmDialog, video);
		dialog.title(getString(R.string.share_delete_hint)).positiveAction(getString(R.string.video_play_delete)).negativeAction(getString(R.string.video_play_cancel));
		AppHelper.showDialogFragment(this,dialog);
	}

	/**
	 * Drops the temporary draft and reopens recording with the same music, clips and index; back
	 * is disabled to block a second trigger.
	 */
	final void shootOneMore() {
		btnBack.setEnabled(false);
		doDeleteDraft(mTempDraftVideoId);

		Intent intent = new Intent();
		intent.setClass(this, VideoRecordActivity.class);
		intent.putExtra("music", mMusic);
		intent.putExtra("videos", mRecordVideos);
		intent.putExtra("index", mRecordVideoIndex);
		startActivity(intent);
		finish();
	}

	/** 返回录制界面 */
	final void backToRecord() {
		doDeleteDraft(mTempDraftVideoId);
		Intent intent = new Intent();
		intent.setClass(this, VideoRecordActivity.class);
		intent.putExtra("music", mMusic);
		intent.putExtra("videos", mRecordVideos);
		intent.putExtra("index", mRecordVideoIndex);
		Intent sourceIntent = getIntent();
		if (sourceIntent != null) {
			intent.putExtra("speed_numerator", sourceIntent.getIntExtra("speed_numerator", 1));
			intent.putExtra("speed_denominator", sourceIntent.getIntExtra("speed_denominator", 1));
			intent.putExtra("use_camera", sourceIntent.getStringExtra("use_camera"));
		}
		startActivity(intent);
		finish();
	}

	/**
	 * Undoes onRefreshSavingOrUploadingUI into the publish state and allows back again.
	 */
	final void recoverUploadStatus() {
		flUpload.setVisibility(View.GONE);
		llBottom.setVisibility(View.VISIBLE);
		llVideoCustom.setVisibility(View.GONE);
		hideRemixVideosLayout();
		btnClose.setVisibility(View.VISIBLE);
		btnBack.setVisibility(View.GONE);
		if (getRecordVideoCount() > 1) {
			btnVideoRemix.setVisibility(View.VISIBLE);
			tvVideoRemix.setVisibility(View.VISIBLE);
		} else {
			btnVideoRemix.setVisibility(View.GONE);
			tvVideoRemix.setVisibility(View.GONE);
		}
		btnVideoCover.setVisibility(View.VISIBLE);
		tvVideoCover.setVisibility(View.VISIBLE);
		btnNext.setVisibility(View.VISIBLE);
		btnCancel.setVisibility(View.VISIBLE);
		isForbidBackPressedIfSavingOrUploading = false;
	}

	final String getCurrentVideoOutPath() {
		return mVideo.getPath();
	}

	/**
	 * True for an empty or null list; stops at the first clip whose path check fails.
	 */
	final boolean checkVideoFiles() {
		for (int i = 0, size = getRecordVideoCount(); i < size; i++) {
			Video video = mRecordVideos.get(i);
			boolean result = video.checkPath();
			if (!result)
				return false;
		}
		return true;
	}

	/**
	 * The icon reflects both the reverse flag and the reversed file's existence, as reported by
	 * isReverseAndFileExist.
	 */
	final void showBtnReverseStatus() {
		int position = mPosition;
		if (mVideo.isReverseAndFileExist(position)) {
			btnVideoReverse.setImageResource(R.drawable.video_reverse_on);
		} else {
			btnVideoReverse.setImageResource(R.drawable.video_reverse_off);
		}
	}

	private void showBtnReverse() {
		if (mMusic != null && mMusic.isEmptyMusic()) {
			btnVideoReverse.setVisibility(View.GONE);
			tvVideoReverse.setVisibility(View.GONE);
		} else {
			btnVideoReverse.setVisibility(View.VISIBLE);
			tvVideoReverse.setVisibility(View.VISIBLE);
		}
	}

	private void showBtnBeauty() {
		btnVideoBeauty.setImageResource(mVideo.beauty ? R.drawable.video_beauty_on : R.drawable.video_beauty_off);
	}

	final void stopPlayVideo() {
		if (mVideoPlayer != null) {
			mVideoPlayer.stop();
		}

	}

	/**
	 * Switches the edited clip: filter previews are cleared and rebuilt for its filter, the
	 * reverse icon refreshed, and the single clip played.
	 */
	final void doChangeVideo(int position, Video video) {
		mPosition = position;
		mVideo = video;
		mMusic = video.song_data;
		releaseFilterThumbnail();
		int index = VideoFilterData.getFilterId(video.getFilter());
		mVideoFilterAdapter.setSelectedItem(index);
		mVideoFilterAdapter.clearCachedFilterBitmaps();
		mVideoFilterAdapter.notifyDataSetChanged();
		mRecyclerView.scrollToPosition(index);

		showBtnReverseStatus();
		stopPlayVideo();
		toPlayVideo(video.getPath());

		mVideoRemixAdapter.setSelectedItem(position);
	}
}
