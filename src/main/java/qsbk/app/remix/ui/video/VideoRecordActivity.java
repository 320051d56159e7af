/*
 * Runs a segmented video recording screen. The user picks background music or the empty track,
 * then holds the record button, or uses a countdown, to capture pieces through a camera renderer
 * that feeds a MediaRecorder at a chosen speed ratio. Each pause appends a VideoRecordData entry
 * with camera, speed factor and cumulative end position, and these entries drive the progress bar
 * and the delete and done buttons. Finishing stops the recorder, wraps the pass in a Video and
 * hands the accumulated list to the publish screen. Coming back from preview with segment info
 * rebuilds the recorder and restores progress and lyrics. Timed UI work is posted on mHandler
 * through helper runnables, timers and listeners built with this activity.
 */
package qsbk.app.remix.ui.video;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytatro.statsdk.StatSDK;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.net.HttpClient;
import qsbk.app.core.ui.base.BaseActivity;
import app.core.util.CacheCleaner;
import app.core.util.DirUtils;
import app.core.util.ImageUtils;
import app.core.util.Logger;
import app.core.util.Preferences;
import app.core.util.ToastUtils;
import qsbk.app.core.widget.ActionDialog;
import qsbk.app.core.widget.BottomSheetDialog;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Music;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.model.VideoRecordData;
import app.remix.net.cache.MusicListResponse;
import app.remix.ui.adapter.RecordMusicAdapter;
import qsbk.app.remix.ui.widget.RecordProgressView;
import qsbk.app.remix.ui.widget.RemixProgressView;
import qsbk.app.remix.ui.widget.WordView;
import app.remix.util.AppHelper;
import app.remix.util.AudioPlayer;
import app.remix.util.AudioTrackManager;
import app.remix.util.MediaPaths;
import app.remix.util.RecordGestureListener;
import app.remix.util.StoragePaths;
import qsbk.app.ye.videotools.camera.CameraCallback;
import qsbk.app.ye.videotools.camera.CameraController;
import qsbk.app.ye.videotools.camera.CameraHelper;
import qsbk.app.ye.videotools.camera.CameraRenderer;
import qsbk.app.ye.videotools.player.VideoPlayer;
import qsbk.app.ye.videotools.recorder.AudioRecorder;
import qsbk.app.ye.videotools.recorder.MediaRecorder;
import qsbk.app.ye.videotools.recorder.SegmentInfo;
import qsbk.app.ye.videotools.utils.MediaProbe;

/**
 * Implements CameraCallback so the renderer's surface events open and release the camera, and
 * OnTouchListener so the record button and the preview share one touch handler.
 */
public class VideoRecordActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener, CameraCallback {

	/**
	 * Request code for the music library screen; onActivityResult reads the chosen Music back only
	 * under this code.
	 */
	public static final int REQUEST_CODE_CHOOSE_MUSIC = 10001;
	/**
	 * Log tag, also used by HeadsetPlugReceiver.
	 */
	static final String TAG = VideoRecordActivity.class.getSimpleName();
	/**
	 * Interval in ms handed to WordView when the view is set up.
	 */
	private static final int REFRESH_WORD_VIEW_INTERVAL_TIME = 300;

	/**
	 * Default press length in ms that separates a tap from a long press; changeToLongPressMode
	 * restores the same value as the literal 200.
	 */
	private static final int RECORDING_INTERVAL_TIME = 200;
	/** 每次允许录制的最短时间 （ms） */
	private static final int MIN_RECORD_TIME = 3000;
	/** 空音乐15秒 */
	private static final int EMPTY_MUSIC_MAX_RECORD_TIME = 15000;
	/** 后置摄像头 */
	private static final String BACK_CAMERA = "back";
	/** 前置摄像头 */
	private static final String FRONT_CAMERA = "front";

	ImageView ivMask;
	ImageView btnRecord;
	RecordProgressView mProgressView;
	TextView btnDone;
	RecyclerView mRecyclerView;
	WordView mWordView;
	TextView longPressedTipsTV;
	ProgressBar mProgressDone;
	LinearLayout llChooseMusicNoData;
	ProgressBar mProgressRecommendMusic;
	RecordMusicAdapter mAdapter;
	Music mMusic;
	/**
	 * Output size taken from the renderer when a recorder is built; a 720x1280 image is recorded
	 * at 540x960, other sizes as they are.
	 */
	int mRecordWidth;
	int mRecordHeight;
	/**
	 * Restored from the last Video when coming back from preview and handed to the progress view;
	 * reshoot resets it to 0.
	 */
	long mMaxRecordTime = (long) (0.0);
	BottomSheetDialog mBottomSheetDialog;
	ImageView ivCountDown;

	/** 记录相机操作类实例 */
	private CameraHelper mCameraHelper = null;
	/** 记录相机渲染类 */
	private CameraRenderer mRenderer = null;
	/** 录制类 */
	MediaRecorder mRecorder = null;
	VideoPlayer mVideoPlayer = null;
	AudioPlayer mPlayerManager;

	/**
	 * Set in onPause and cleared in onResume; volatile, so any thread reading it sees the latest
	 * write.
	 */
	private volatile boolean mActivityPause = false;

	/**
	 * Time of the previous short press, used to detect a double tap within 500 ms; it is reset to
	 * 0 after a double tap so a third tap cannot chain onto it.
	 */
	private long mLastTouchTime = 0;
	/**
	 * Speed ratio passed to the recorder: 4/1 and 2/1 map to the first two speed buttons, 1/1 to
	 * the middle one, 1/2 and 1/N to the last two, where N comes from the record_speed preference.
	 */
	private int numerator = 1;
	private int denominator = 1;

	private LinearLayout speed1;
	private LinearLayout speed2;
	private LinearLayout speed3;
	private LinearLayout speed4;
	private LinearLayout speed5;
	private LinearLayoutManager mLinearLayoutManager;
	private GestureDetectorCompat mGestureDetector;

	/** 当前使用的相机 */
	private String currentUseCamera = FRONT_CAMERA;
	/** 可选的音乐列表 */
	private List<Music> mItems = new ArrayList<Music>();

	private CameraController mCamera = null;

	private LinearLayout btnChooseMusic;
	private FrameLayout flChooseMusic;

	private ImageView btnDelete;
	private LinearLayout llChooseSpeed;

	private FrameLayout mTouchView;
	private ImageView btnClose;

	private ImageView btnRecordCountDown;
	private ImageView btnSwitchCamera;

	/**
	 * Posted on mHandler to drive lyric refreshing and progress refreshing; both are removed again
	 * by stopRefreshRecordProgressAndMusicWord.
	 */
	Runnable mRefreshWordViewRunnable = new LyricRefreshRunnable(this);
	Runnable mTimerTask = new RecordProgressTask(this);
	/** 提示用户使用双击释放手的Runnable */
	public Runnable mShowLongPressedTipsRunnable = new ShowLongPressTipsTask(
			this);

	/**
	 * Started on each long-press-mode record press with mCountDownTimeLength as both length and
	 * tick, and cancelled on release or on a new press; mRecordCountDownTimer runs the hands-off
	 * countdown.
	 */
	private CountDownTimer mCountDownTimer;
	private CountDownTimer mRecordCountDownTimer;
	private Music mEmptyMusic;

	/**
	 * Videos from earlier passes, received from and sent back to the publish screen;
	 * mRecordVideoIndex picks the output directory of the current pass and grows by one for each
	 * Video that toPlay adds.
	 */
	private ArrayList<Video> mRecordVideos;
	private int mRecordVideoIndex;
	private String mVideoOutPath;
	private long mVideoDuration;
	private HeadsetPlugReceiver headsetPlugReceiver;
	/**
	 * Set once chooseMusic starts a real track, so later recommendation loads stop picking a track
	 * on their own.
	 */
	private boolean mMusicAlreadyChoosed = false;
	private String mMusicLyrics = null;
	/** 区分短按与长按录制的时长（ms） */
	private int mCountDownTimeLength = RECORDING_INTERVAL_TIME;
	/**
	 * True while the hands-off countdown runs; it blocks back navigation and makes record-button
	 * releases do nothing.
	 */
	boolean mOnCountingDown = false;
	/**
	 * One entry per recorded segment in order; each endTime is the cumulative recorder position at
	 * the pause, so the last entry gives the total length of this pass.
	 */
	private ArrayList<VideoRecordData> videoRecordDatas = new ArrayList<VideoRecordData>();
	private AudioTrackManager mAudioTrackManager;
	/**
	 * Segment state kept by the last stopped recorder or passed in by intent; when non-null,
	 * startRecord restores the recorder instead of starting a fresh one.
	 */
	private SegmentInfo mSegmentInfo;
	/**
	 * Lets only the first call of reenterRecordStatusIfFromPreview take the last Video back out of
	 * mRecordVideos; the onRestart call skips that step.
	 */
	private boolean mRecordStatusEntered = false;

	/** 结束录制的方式 */
	String recordDoneWay = "";
	/** 记录空音乐的音量 */
	private double mVolumeRate = 0.0d;

	/**
	 * In hands-off mode a record-button press is ignored and the next release leaves the mode and
	 * pauses recording.
	 */
	private boolean mHandsOffMode = false;

	/** 按下录制按钮时的时间 */
	private long mTouchDelta;
	/**
	 * Whether hands-off mode came from the countdown button rather than a headset plug event.
	 */
	private boolean mHandsOffManual = false;

	/**
	 * 重置mCountDownTimeLength、mHandsOffMode
	 */
	private void changeToLongPressMode() {
		// Does nothing when already in long-press mode, so the manual flag and press length are
		// only reset on a real switch.
		if (mHandsOffMode) {
			mHandsOffMode = false;
			mCountDownTimeLength = 200;
			mHandsOffManual = false;
		}
	}

	/**
	 * 设置mCountDownTimeLength、HandsOffMode为手机模式
	 * 
	 * @param manual
	 *            是否是用户主动点击倒计时按钮进入手机模式
	 */
	final void changeToHandsOffMode(boolean manual) {
		// Only the first switch records the manual flag; later calls keep the source that entered
		// the mode.
		if (!mHandsOffMode) {
			mHandsOffMode = true;
			// A 1 ms press limit makes nearly every release count as a long press, against 200 ms
			// in long-press mode.
			mCountDownTimeLength = 1;
			mHandsOffManual = manual;
		}
	}

	final boolean isHandsOffMode() {
		return mHandsOffMode;
	}

	public final boolean isRecording() {
		// A paused recorder still counts as recording, because pauseRecord only calls start() when
		// isStart() is false.
		return (mRecorder != null && mRecorder.isStart());
	}

	/**
	 * 录制
	 */
	final void doRecord() {
		// Recording with the empty track needs the microphone, so a recorder reporting recording
		// as disabled opens the permission dialog instead.
		if (mMusic != null && mMusic.isEmptyMusic() && mRecorder != null
				&& !mRecorder.isRecordEnable()) {
			askRecorderPermission();
			return;
		}
		enterRecordStatus();
		// With no recorder a fresh one is built for the current track and lyrics are reloaded;
		// otherwise pauseRecord starts, resumes or pauses the existing one.
		if (mRecorder == null) {
			resetMusicLyrics();
			loadMuiscLyrics();
			startRecord(mMusic.getPath());
		} else {
			pauseRecord();
		}
	}

	/**
	 * Drops the current pass: stopRecord(true) discards its output and progress is zeroed, so the
	 * later toPlay finds nothing recorded and adds no Video. With earlier Videos the pass
	 * directory is deleted and the earlier Videos go to the publish screen; without any, all
	 * record files are deleted and the screen closes.
	 */
	final void discardRecord() {
		stopRecord(true);
		mSegmentInfo = null;
		mAutoJumpingAfterRecordDone = false;
		mOnCountingDown = false;

		changeToLongPressMode();
		mProgressView.setProgress(0);
		stopRefreshRecordProgressAndMusicWord();
		hideRecordMask();

		if (getRecordVideoCount() > 0) {
			CacheCleaner.deleteDir(
					StoragePaths.getPieceWiseRecordOutPathRoot(mRecordVideoIndex),
					false);
			toPlay();
		} else {
			StoragePaths.deleteRecordFiles();
			finish();
		}
	}

	/**
	 * True once anything was recorded in this pass, judged by the recorder position or, after the
	 * recorder is released, by the progress bar.
	 */
	private boolean hasRecorder() {
		return getRecorderCurrentPosition() > 0 || mProgressView.getProgress() > 0;
	}

	/**
	 * Returns 0 when no recorder exists, which the button-visibility helpers read as nothing
	 * recorded.
	 */
	final long getRecorderCurrentPosition() {
		return mRecorder != null ? mRecorder.getCurrentPosition() : 0;
	}

	/** 拍摄后返回预览界面时是否自动跳转至合成页面 */
	boolean mAutoJumpingAfterRecordDone = false;

	/**
	 * Ignored during an auto-jump or the countdown, and also while the speed row is hidden, which
	 * happens while recording. With recorded content a bottom sheet offers discard or reshoot;
	 * with none the pass is discarded at once.
	 */
	private void doBackPressed() {
		if (mAutoJumpingAfterRecordDone || mOnCountingDown) {
			return;
		}
		final boolean isSpeedAreaVisible = llChooseSpeed.getVisibility() == View.VISIBLE;
		if (isSpeedAreaVisible) {
			if (hasRecorder()) {
				showBottomSheet();
			} else {
				discardRecord();
			}
		}
	}

	/**
	 * Denominator for the slowest speed button, read from preferences with 4 as the default.
	 */
	private int getSpeedLimit() {
		final int max_speed = Preferences.instance().getInt(
				"record_speed", 4);
		return max_speed;
	}

	private int getRecordVideoCount() {
		return mRecordVideos != null ? mRecordVideos.size() : 0;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_qsbk_video_record;
	}

	/**
	 * Reads the carried-over state from the intent, builds the music list, restores a pass coming
	 * back from preview, marks the speed, and opens the chosen camera.
	 */
	@Override
	protected void initData() {
		// 获取上个界面的数据
		Intent intent = getIntent();
		if (intent != null) {
			mMusic = (Music) intent.getSerializableExtra("music");
			mRecordVideos = (ArrayList<Video>) intent
					.getSerializableExtra("videos");
			mRecordVideoIndex = intent.getIntExtra("index", 0);
			// 保证录制速度的统一性
			numerator = intent.getIntExtra("speed_numerator", numerator);
			// Speed comes from the previous screen so every pass records at the same ratio.
			denominator = intent.getIntExtra("speed_denominator", denominator);

			// May be absent; it is defaulted to the front camera further down.
			currentUseCamera = intent.getStringExtra("use_camera");
			mSegmentInfo = intent.getParcelableExtra("segmentInfo");
		}

		// 初始化音乐数据
		mEmptyMusic = Music.getEmptyMusic();
		// The empty track goes first; a chosen track is placed at index 1 here, in
		// loadFilteredDuplicateMusics and in onActivityResult.
		mItems.add(mEmptyMusic);

		if (mMusic == null) {
			mMusic = AppController.getInstance().getReshootMusic();
		}

		if (mMusic != null) {
			mItems.add(mMusic);
		}

		showChooseMusic();
		reenterRecordStatusIfFromPreview();

		// 初始化录制速度
		clearSpeedSelected();
		// Marks the button that matches the incoming ratio; a ratio with no button, such as 1/3
		// from a changed preference, leaves none selected.
		if (numerator == 4 && denominator == 1) {
			speed1.setSelected(true);
		} else if (numerator == 2 && denominator == 1) {
			speed2.setSelected(true);
		} else if (numerator == 1 && denominator == 1) {
			speed3.setSelected(true);
		} else if (numerator == 1 && denominator == 2) {
			speed4.setSelected(true);
		} else if (numerator == 1 && denominator == 4) {
			speed5.setSelected(true);
		}

		mLinearLayoutManager = new LinearLayoutManager(this);
		mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mAdapter = new RecordMusicAdapter(this, mItems);
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setHasFixedSize(true);
		btnRecord.setOnTouchListener(this);

		if (TextUtils.isEmpty(currentUseCamera)) {
			currentUseCamera = FRONT_CAMERA;
		}
		mCameraHelper = new CameraHelper(this);
		final int frontCameraId = mCameraHelper.hasFrontCamera();
		// Camera id 0 is used when no front camera exists, signalled by -1, or when the back
		// camera was asked for; the label is reset to the matching constant in both branches.
		if (frontCameraId == -1 || BACK_CAMERA.equals(currentUseCamera)){
			currentUseCamera = BACK_CAMERA;
			mCamera = new CameraController(0, mCameraHelper, mRenderer,
					getMainLooper());
		} else {
			currentUseCamera = FRONT_CAMERA;
			mCamera = new CameraController(frontCameraId,
					mCameraHelper, mRenderer, getMainLooper());
		}
		
		// Touches on the preview and the touch layer go through this detector to
		// RecordGestureListener, which is given the camera controller.
		mGestureDetector = new GestureDetectorCompat(this,
				new RecordGestureListener(this, mCamera, mTouchView));

		// Without the online music library the chooser stays hidden.
		if(!AppHelper.isUseOnlineMusicLib()){
			hideChooseMusic();
		}

		// The storage space check runs one second after setup.
		mHandler.postDelayed(new StorageSpaceCheckTask(this), 1000);
	}

	@Override
	protected void initView() {
		// 初始化相机预览部分
		mRenderer = new CameraRenderer(this);
		TextureView tv = (TextureView) findViewById(R.id.cameraSurfaceView);
		// The renderer receives the surface callbacks and draws the preview into this view;
		// touches on it go to onTouch, which passes them to the gesture detector.
		tv.setSurfaceTextureListener(mRenderer);
		tv.setOnTouchListener(this);
		mRenderer.setTextureView(tv);

		mTouchView = (FrameLayout) findViewById(R.id.touch_view);
		mTouchView.setClickable(true);
		mTouchView.setOnTouchListener(this);

		ivMask = (ImageView) findViewById(R.id.mask);
		btnDelete = (ImageView) findViewById(R.id.btn_record_delete);
		btnDelete.setOnClickListener(this);

		btnSwitchCamera = (ImageView) findViewById(R.id.view_btn_switch_camera);
		btnSwitchCamera.setOnClickListener(this);

		speed1 = (LinearLayout) findViewById(R.id.record_speed_1);
		speed1.setOnClickListener(this);
		speed2 = (LinearLayout) findViewById(R.id.record_speed_2);
		speed2.setOnClickListener(this);
		speed3 = (LinearLayout) findViewById(R.id.record_speed_3);
		speed3.setOnClickListener(this);
		speed4 = (LinearLayout) findViewById(R.id.record_speed_4);
		speed4.setOnClickListener(this);

		speed5 = (LinearLayout) findViewById(R.id.record_speed_5);
		speed5.setOnClickListener(this);

		flChooseMusic = (FrameLayout) findViewById(R.id.fl_record_choose_music);

		mProgressRecommendMusic = (ProgressBar) findViewById(R.id.pb_music);
		llChooseMusicNoData = (LinearLayout) findViewById(R.id.ll_choose_music_no_data);
		llChooseMusicNoData.setOnClickListener(this);

		btnChooseMusic = (LinearLayout) findViewById(R.id.btn_choose_music);
		btnChooseMusic.setOnClickListener(this);
		btnChooseMusic.setOnLongClickListener(new OpenMusicLibLongClickListener(
				this));

		btnRecord = (ImageView) findViewById(R.id.btn_record);

		btnRecordCountDown = (ImageView) findViewById(R.id.view_btn_count_down_record);
		btnRecordCountDown.setOnClickListener(this);
		llChooseSpeed = (LinearLayout) findViewById(R.id.ll_choose_speed);

		mProgressView = (RecordProgressView) findViewById(R.id.progress);

		btnClose = (ImageView) findViewById(R.id.btn_record_close);
		btnClose.setOnClickListener(this);

		btnDone = (TextView) findViewById(R.id.btn_done);
		btnDone.setOnClickListener(this);

		mProgressDone = (ProgressBar) findViewById(R.id.progress_done);
		mRecyclerView = (RecyclerView) findViewById(R.id.music_select_recycler_view);

		mWordView = (WordView) findViewById(R.id.word);
		mWordView.setRefreshInterval(REFRESH_WORD_VIEW_INTERVAL_TIME);

		longPressedTipsTV = (TextView) findViewById(R.id.double_click_to_release_hand_tips);
		// The hint appears only once: the flag is set back to 0 on first display and the text is
		// hidden again after 5 seconds.
		if (Preferences.instance().getInt(
				"show_double_click_to_release_hand_tips",
				0) == 1) {
			// 读取是否显示首次录制时的双击提示
			Preferences.instance().putInt(
					"show_double_click_to_release_hand_tips",
					0);
			longPressedTipsTV.setText(R.string.video_record_double_click_to_release_hand_tips);
			longPressedTipsTV.setVisibility(View.VISIBLE);
			mHandler.postDelayed(new HideLongPressTipsTask(this), 5000);
		}

		ivCountDown = (ImageView) findViewById(R.id.count_down);
	}

	@Override
	protected boolean isNeedSystemBarTintEnable() {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results carrying a non-null Music change the selection.
		if (Activity.RESULT_OK != resultCode) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_CHOOSE_MUSIC:
			if (data == null || !data.hasExtra("music")) {
				return;
			}
			Music music = (Music) data.getSerializableExtra("music");
			if (music == null) {
				return;
			}
			mMusic = music;
			resetMusicLyrics();
			// Removing first keeps the track from being listed twice; it is then put back at index
			// 1 and selected before preview playback starts.
			mItems.remove(mMusic);
			mItems.add(1, mMusic);
			mAdapter.setSelectedItem(1);
			mAdapter.notifyDataSetChanged();
			mRecyclerView.scrollToPosition(0);
			chooseMusic(mMusic);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		doBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_record_close:
			doBackPressed();
			break;
		case R.id.view_btn_count_down_record:
			doCountDownRecord();
			break;
		case R.id.view_btn_switch_camera:
			try {
				if (mCamera != null) {
					mCamera.switchCamera();
					// The label flips only after switchCamera returns, so it keeps matching the
					// active camera; a failure shows a toast and reports the exception.
					currentUseCamera = currentUseCamera == FRONT_CAMERA ? BACK_CAMERA
							: FRONT_CAMERA;
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.Short(getString(R.string.toast_switch_camera_failed));
				CrashReport.postCatchedException(e);
			}
			break;
		case R.id.btn_done:
			// In hands-off mode the running segment has not been stored yet, so its entry is added
			// before finishing; long-press segments are stored on release.
			if (isHandsOffMode() && isRecording()
					&& mRecorder.isPause() == false) {
				addVideoRecordData();
			}
			recordDoneWay = "1";
			finishVideoRecord(false);
			break;
		case R.id.btn_choose_music: {
			StatSDK.onEvent(this, "video_record_click_music_lib", "");
			AppHelper.toChooseMusic(getActivity(), REQUEST_CODE_CHOOSE_MUSIC);
			break;
		}
		case R.id.btn_record_delete:
			doDeleteRecordSegment();
			break;
		case R.id.record_speed_1:
			clearSpeedSelected();
			speed1.setSelected(true);
			numerator = 4;
			denominator = 1;
			setRecordRate();
			break;
		case R.id.record_speed_2:
			clearSpeedSelected();
			speed2.setSelected(true);
			numerator = 2;
			denominator = 1;
			setRecordRate();
			break;
		case R.id.record_speed_3:
			clearSpeedSelected();
			speed3.setSelected(true);
			numerator = 1;
			denominator = 1;
			setRecordRate();
			break;
		case R.id.record_speed_4:
			clearSpeedSelected();
			speed4.setSelected(true);
			numerator = 1;
			denominator = 2;
			setRecordRate();
			break;
		case R.id.record_speed_5:
			clearSpeedSelected();
			speed5.setSelected(true);
			numerator = 1;
			// The slowest speed uses the denominator from preferences.
			denominator = getSpeedLimit();
			setRecordRate();
			break;
		case R.id.ll_choose_music_no_data:
			// Tapping the empty-list placeholder retries loading recommendations.
			loadRecommendMusics();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the screen on and hides the status bar for the whole recording screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow()
				.addFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN); // 去除状态栏

		// Recommendations load in a posted task, after the current message finishes.
		mHandler.post(new LoadRecommendMusicsTask(this));
		mPlayerManager = new AudioPlayer(this);
		registerHeadsetPlugReceiver();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver from onCreate, stops preview playback and releases the cached
		// album cover of each listed track.
		unregisterReceiver(headsetPlugReceiver);
		stopMusicPlay();
		deleteMusicCoverCache();
		ImageUtils.releaseImageBitmap(ivMask);
		super.onDestroy();
		System.gc();
	}

	private void deleteMusicCoverCache() {
		for (int i = 0; i < mItems.size(); i++) {
			AppHelper.releaseFrescoCache(mItems.get(i).album_pic);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mActivityPause = true;

		// An active, unpaused recording is ended as a long-press release so its segment is stored;
		// a running countdown is ended by clearing the flag and restoring the idle controls.
		if (isRecording() && !mRecorder.isPause()) {
			changeToLongPressMode();
			doRecordBtnLoose();
		} else if (mOnCountingDown) {
			changeToLongPressMode();
			mOnCountingDown = false;
			ivCountDown.setVisibility(View.GONE);
			exitRecordStatus();
		}

		stopMusicPlay();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		reenterRecordStatusIfFromPreview();
		// The music chooser comes back only when no pass and no segment has been recorded.
		if (getRecordVideoCount() == 0 && (videoRecordDatas == null || videoRecordDatas.size() == 0)) {
			showChooseMusic();
		}
	}

	/**
	 * Colours the progress bar for the next segment; mSegmentColors is indexed by the pass count,
	 * so it needs one more entry than the highest count.
	 */
	private void reenterRecordStatusIfFromPreview() {
		final int recordCount = getRecordVideoCount();
		final boolean firstEntry = !mRecordStatusEntered;
		mRecordStatusEntered = true;
		mProgressView.setProgressColor(getResources().getColor(
				RemixProgressView.mSegmentColors[recordCount]));
		
		// Without segment info or music nothing is restored; if earlier passes exist, lyrics are
		// reloaded and the chooser hidden, since the track stays fixed across passes.
		if (mSegmentInfo == null || mMusic == null) {
			if(recordCount < 1 || mMusic == null){
				mProgressView.setVideoRecordDatas(videoRecordDatas);
				return;
			}
			mProgressView.setVideoRecordDatas(videoRecordDatas);
			resetMusicLyrics();
			loadMuiscLyrics();
			hideChooseMusic();
			return;
		}
		
		
		if (recordCount > 0 && firstEntry) {
			// 恢复录制时间
			Video video = mRecordVideos.remove(recordCount - 1);
			// On the first entry the last Video is taken back out, since this pass continues it,
			// and its duration, done way and segments become the current state; for example with
			// two Videos the second is removed and its segments reappear on the bar.
			mMaxRecordTime = video.videoDuration;

			recordDoneWay = video.recordDoneWay;
			videoRecordDatas = video.getRecordDatas();
		}
		
		String path = mMusic.getPath();
		// Restoring needs a local path for the track.
		if(!TextUtils.isEmpty(path)){
			// 恢复录制片段ui
			mMusic.setCacheCompleted(true);
			// Progress resumes at the last segment's endTime; segments ending at 2000 and 5000 ms
			// put the bar and lyrics at 5000 ms.
			long preLength = 0;
			if (videoRecordDatas.size() > 0) {
				preLength = videoRecordDatas.get(videoRecordDatas.size() - 1).endTime;
			} 
			mProgressView.setMaxRecordTime(mMaxRecordTime);
			mProgressView.setVideoRecordDatas(videoRecordDatas);
			mProgressView.setProgress(preLength);
			showBtnClose(preLength);
			showBtnDelete(preLength);
			showBtnDone(preLength);
			hideChooseMusic();

			// 恢复音乐歌词
			resetMusicLyrics();
			loadMuiscLyrics();
			mWordView.reindexWordTimeOnRecording(preLength);

			// Because mSegmentInfo is set, startRecord only prepares the recorder; the next record
			// press starts it.
			startRecord(path);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		mActivityPause = false;
	}

	/**
	 * Opens the camera once the preview surface exists; out-of-memory and other errors are
	 * swallowed, and a camera that is still unusable then leads to the permission dialog unless
	 * the screen is pausing or finishing.
	 */
	@Override
	public void onSurfaceTextureAvailable() {
		if (mCamera != null) {
			try {
				mCamera.setUpCamera();
			} catch (OutOfMemoryError err) {
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!isCameraEnabled() && !isActivityPauseOrFinishing()) {
				askCameraPermission();
			}
		}
	}

	/**
	 * Losing the surface frees the camera and stops the recorder with its output kept, which also
	 * saves its segment info so a later startRecord restores it.
	 */
	@Override
	public void onSurfaceTextureDestroyed() {
		try {
			if (mCamera != null) {
				mCamera.releaseCamera();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReport.postCatchedException(e);
		}
		stopRecord(false);
	}

	/**
	 * On the record button, a press starts the press timer only in long-press mode; a release in
	 * hands-off mode outside the countdown leaves that mode and pauses, and a release in
	 * long-press mode goes through doRecordBtnLoose. Other views feed the gesture detector.
	 */
	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		if (v.getId() == R.id.btn_record) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Logger.d(TAG, "record btn down, hands off mode is "
						+ isHandsOffMode());
				if (!isHandsOffMode()) {
					doRecordBtnPressed();
				}
				break;
			case MotionEvent.ACTION_UP:
				Logger.d(TAG, "record btn up, hands off mode is "
						+ isHandsOffMode());
				if (isHandsOffMode()) {
					if (!mOnCountingDown) {
						cancelCountDownTimer(mRecordCountDownTimer);
						changeToLongPressMode();
						doRecordBtnLoose();
					}
					return true;
				}
				doRecordBtnLoose();
				break;
			}
			return true;
		} else {
			return mGestureDetector.onTouchEvent(event);
		}
	}

	/**
	 * Deleting takes two taps: the first marks the last segment on the bar, the second removes it
	 * from the recorder and from videoRecordDatas. Both buttons stay disabled while this runs.
	 */
	private void doDeleteRecordSegment() {
		btnDelete.setEnabled(false);
		btnRecord.setEnabled(false);

		boolean enable = mRecorder != null && videoRecordDatas.size() > 0;
		if (enable) {
			btnDelete.setVisibility(View.VISIBLE);
			if (!mProgressView.isLastSegmentSelected()) { // 首次点击删除录制段标签
				btnDelete.setSelected(true);
				mProgressView.setLastSegmentSelected(true);
			} else {
				// 再次点击删除录制段标签，真正执行删除操作
				if (mRecorder.removeLastSegment()){
					recordDoneWay = "";
					btnDelete.setSelected(false);
					mProgressView.setLastSegmentSelected(false);

					// Progress falls back to the previous segment's end; segments ending at 2000
					// and 5000 ms go back to 2000, and a single segment goes back to 0.
					final long lastProgress = (videoRecordDatas.size() - 2) >= 0 ? videoRecordDatas
							.get(videoRecordDatas.size() - 2).endTime
							: 0;
					VideoRecordData item = videoRecordDatas.get(videoRecordDatas
							.size() - 1);
					videoRecordDatas.remove(item);
					mProgressView.setProgress(lastProgress);

					final int recordVideoCount = getRecordVideoCount();
					// With nothing left in this pass or any earlier one, the whole screen is
					// reset.
					if (lastProgress == 0 && recordVideoCount == 0) {
						reshoot();
					} else {
						showBtnClose(lastProgress);
						showBtnDelete(lastProgress);
						showBtnDone(lastProgress);

						mWordView.reindexWordTimeOnRecording(lastProgress);
						if (lastProgress > 0) {
							showRecordMask(true);
						} else {
							hideRecordMask();
						}
					}
					Logger.d(TAG, "remove last segment, progress back to "
							+ lastProgress);
				} else {
					ToastUtils.Short(getString(R.string.cannot_find_segment_info));
				}
			}
		} else {
			btnDelete.setVisibility(View.GONE);
		}
		btnDelete.setEnabled(true);
		btnRecord.setEnabled(true);
	}

	/** 是否自动结束录制，进入预览界面 */
	private boolean autoJumpingToPlayOnMusicCompletion() {
		boolean autoJumping = false;
		// Values "2" and "3" end the pass through finishVideoRecord, which also leaves the screen;
		// the done button sets "1", which does not trigger this.
		if ("2".equals(recordDoneWay) || "3".equals(recordDoneWay)) {
			finishVideoRecord(false);
			autoJumping = true;
		}
		return autoJumping;
	}

	/**
	 * The volume rate is read before stopRecord releases the recorder; confirmed is passed on as
	 * stopRecord's remove argument.
	 */
	final void finishVideoRecord(boolean confirmed) {
		if (mMusic != null && mMusic.isEmptyMusic() && mRecorder != null) {
			mVolumeRate = mRecorder.getVolumeRate();
		}

		stopRefreshRecordProgressAndMusicWord();
		stopRecord(confirmed);
		toPlay();
	}

	private void cancelCountDownTimer(CountDownTimer timer) {
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 恢复按钮显示
	 */
	private void clearSpeedSelected() {
		speed1.setSelected(false);
		speed2.setSelected(false);
		speed3.setSelected(false);
		speed4.setSelected(false);
		speed5.setSelected(false);
	}

	/**
	 * 点击“倒计时”按钮、时间到自动开启录制（手机模式）
	 */
	private void doCountDownRecord() {
		// Cancels a pending tip so it cannot appear during the countdown.
		mHandler.removeCallbacks(mShowLongPressedTipsRunnable);

		if (interruptRecordIfNoPermissionOrMusicNoExist()) {
			return;
		}

		changeToHandsOffMode(true);
		mOnCountingDown = true;
		enterRecordStatus();

		// The image starts at three and its tag holds the shown digit; HandsOffCountDownTimer then
		// runs for 4000 ms with a 100 ms tick.
		ivCountDown.setVisibility(View.VISIBLE);
		ivCountDown.setImageResource(R.drawable.record_count_down_three);
		ivCountDown.setTag("3");
		playCountDownTone();

		cancelCountDownTimer(mRecordCountDownTimer);
		mRecordCountDownTimer = new HandsOffCountDownTimer(this, 4 * 1000,
				100);
		mRecordCountDownTimer.start();
	}

	/**
	 * The audio track is created on first use and reused; nothing plays while the screen is
	 * pausing or finishing, or when AppController has no tone.
	 */
	final void playCountDownTone() {
		if (mAudioTrackManager == null) {
			mAudioTrackManager = new AudioTrackManager(22050, 2, 2);
			mAudioTrackManager.init();
		}
		if (isActivityPauseOrFinishing()) {
			return;
		}

		byte[] countDownTone = AppController.getInstance().getCountDownTone();
		if (countDownTone != null && mAudioTrackManager != null) {
			mAudioTrackManager.playAudioTrack(countDownTone, 0,
					countDownTone.length);
		}
	}

	final boolean isActivityPauseOrFinishing() {
		return mActivityPause || isFinishing();
	}

	/**
	 * With the online library, cached recommendations from memory, then from disk JSON, fill the
	 * list at once, and a request follows that is told whether a cache was shown. Without it the
	 * chooser is hidden and either the passed-in track at index 1 or the empty track at index 0 is
	 * selected.
	 */
	final void loadRecommendMusics() {
		mProgressRecommendMusic.setVisibility(View.GONE);
		llChooseMusicNoData.setVisibility(View.GONE);

		if (AppHelper.isUseOnlineMusicLib()) {
			List<Music> cacheList = AppController.getInstance()
					.getRecommendMusics();
			if (cacheList == null || cacheList.size() == 0) {
				// 若内存缓存为空，读取磁盘
				String recommendMusicsCache = AppController.getInstance()
						.getACache().getAsString("recommend_music");
				if (!TextUtils.isEmpty(recommendMusicsCache)) {
					MusicListResponse resp = AppController.fromJson(
							recommendMusicsCache, MusicListResponse.class);
					if (resp != null) {
						cacheList = resp.songs;
					}
				}
			}

			boolean hasCache = (cacheList != null && cacheList.size() > 0);
			if (hasCache) {
				loadFilteredDuplicateMusics(cacheList);
				mAdapter.notifyDataSetChanged();
			} 
			
			HttpClient.getInstance().get(
					"http://api.video-app.example/v1/song/recommend",
					new RecommendMusicCallback(this, hasCache), "music_lib",
					hasCache);
		} else {
			hideChooseMusic();
			if(this.mMusic != null && !this.mMusic.isEmptyMusic()){
				mAdapter.setSelectedItem(1);
				mAdapter.notifyDataSetChanged();
				chooseMusic(mMusic);
			} else {
				mAdapter.setSelectedItem(0);
				mAdapter.notifyDataSetChanged();
				chooseMusic(mEmptyMusic);
			}
		}
	}

	/**
	 * Rebuilds the list as the empty track followed by the songs, then moves the current track to
	 * index 1 so it is listed once. Returns 1 when any song exists, else 0; the empty track plus
	 * three songs gives 1. That item is auto-selected only if the user has not picked a track and
	 * the chooser is visible.
	 */
	final int loadFilteredDuplicateMusics(List<Music> songs) {
		mItems.clear();
		mItems.add(mEmptyMusic);
		mItems.addAll(songs);

		if (mMusic != null && !mMusic.isEmptyMusic()) {
			mItems.remove(mMusic);
			mItems.add(1, mMusic);
		}

		final int selectIndex = mItems.size() <= 1 ? 0 : 1;
		// 添加自定义选中项
		if (mItems.size() > 0 && !mMusicAlreadyChoosed
				&& flChooseMusic.getVisibility() == View.VISIBLE) {
			chooseMusic(mItems.get(selectIndex));
		}

		return selectIndex;
	}

	private boolean isCameraEnabled() {
		return mCamera != null && mCamera.isCameraEnable();
	}

	private void askCameraPermission() {
		ActionDialog confirmDialog = new SettingsDialogAction(this,
				R.style.CommonAppTheme_Dialog_Alert);
		confirmDialog.message(getString(R.string.permission_camera_hint))
				.positiveAction(getString(R.string.permission_open))
				.negativeAction(getString(R.string.permission_cancel));
		AppHelper.showDialogFragment(this, confirmDialog);
	}

	final void askRecorderPermission() {
		ActionDialog confirmDialog = new RecordPermissionDialogAction(this,
				R.style.CommonAppTheme_Dialog_Alert);
		confirmDialog
				.message(getString(R.string.permission_audio_record_hint))
				.positiveAction(getString(R.string.permission_open))
				.negativeAction(getString(R.string.permission_cancel));
		AppHelper.showDialogFragment(this, confirmDialog);
	}

	/**
	 * Listens for headset plug broadcasts; the receiver is unregistered in onDestroy.
	 */
	private void registerHeadsetPlugReceiver() {
		headsetPlugReceiver = new HeadsetPlugReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.HEADSET_PLUG");
		registerReceiver(headsetPlugReceiver, intentFilter);
	}

	/**
	 * Segment info is non-null after a recorder was stopped without discarding, or when passed in
	 * by intent.
	 */
	private boolean isBackFromPreview() {
		return mSegmentInfo != null;
	}

	/** 重置歌词 */
	final void resetMusicLyrics() {
		// Goes back to five lyric lines and clears the cached text so loadMuiscLyrics reads it
		// again, then hides the view.
		adjustLrcLineNum(5);
		mMusicLyrics = null;
		if (mWordView != null) {
			mWordView.reset();
			mWordView.setVisibility(View.INVISIBLE);
		}
	}

	private void adjustLrcLineNum(int line) {
		mWordView.setLrcLineNum(line);
	}

	/**
	 * Lyrics come from the cached text, else the active player, else a MediaProbe of the local
	 * file; invalid or empty music loads nothing.
	 */
	final void loadMuiscLyrics() {
		if (mMusic == null || !mMusic.isValid() || mMusic.isEmptyMusic()) {
			return;
		}

		if (TextUtils.isEmpty(this.mMusicLyrics)) {
			if (mVideoPlayer != null) {
				this.mMusicLyrics = mVideoPlayer.getLyrics();
			} else {
				String path = mMusic.getPath();
				if (!TextUtils.isEmpty(path)) {
					MediaProbe mp = new MediaProbe(path);
					this.mMusicLyrics = mp.mLyrics;
				}
			}
		}

		Logger.d(TAG, "load music lyrics : " + mMusicLyrics);
		mWordView.loadLyric(this.mMusicLyrics, mMusic.lyrics_time);
	}

	/**
	 * 未开始则开始录制，已暂停则继续录制，否则暂停录制
	 */
	protected void pauseRecord() {
		// Refreshing follows the recorder state: it starts on start and resume and stops on pause.
		if (mRecorder != null) {
			if (mRecorder.isStart() == false) {
				Logger.d(TAG, "startRecord");
				mRecorder.start();
				startRefreshRecordProgressAndMusicWord();
			} else if (mRecorder.isPause()) {
				Logger.d(TAG, "resumeRecord");
				mRecorder.resume();
				startRefreshRecordProgressAndMusicWord();
			} else {
				Logger.d(TAG, "pasueRecord");
				mRecorder.pause();
				stopRefreshRecordProgressAndMusicWord();
			}
		}
	}

	/**
	 * Builds a recorder only when none exists: an output prefix per pass index, background audio
	 * or a 15 s cap for the empty track, speed, 24 fps and size. Fresh recordings are prepared and
	 * started at once, while restored ones only get their segment info and are prepared.
	 */
	protected void startRecord(String path) {
		Logger.d(TAG, "startRecord " + path);
		mVideoOutPath = StoragePaths
				.getPieceWiseRecordOutPathPrefix(mRecordVideoIndex);
		final boolean isRestart = isBackFromPreview();

		if (mRecorder == null) {
			mRecorder = MediaRecorder.create();

			if (mRecorder == null) {
				StatSDK.onEvent(getActivity(), "recorder_create_failed", "video recorder");
				ToastUtils.Short(getString(R.string.toast_create_video_recorder_failed));
				return;
			}

			mRecordWidth = mRenderer.getImageWidth();
			mRecordHeight = mRenderer.getImageHeight();
			if (mRecordWidth == 720 && mRecordHeight == 1280) {
				mRecordWidth = 540;
				mRecordHeight = 960;
			}
			mRecorder.setOutputFilePrefix(mVideoOutPath);
			
			final boolean hasBackgroundMusic = !TextUtils.isEmpty(path);
			if (hasBackgroundMusic) {
				mRecorder.setBackgroundAudio(path);
			} else {
				mRecorder.maxRecordTime(EMPTY_MUSIC_MAX_RECORD_TIME);
			}

			setRecordRate();
			mRecorder.setFramesPerSecond(24);
			mRecorder.setDimension(mRecordWidth, mRecordHeight);
			try {
				if (isRestart) {
					mRecorder.setSegmentInfo(mSegmentInfo);
					mRecorder.prepare(hasBackgroundMusic);
				} else {
					mRecorder.prepare(hasBackgroundMusic);
					mRecorder.start();
					// For the empty track the recorder permission is checked again 1.5 s after the
					// start.
					if (mMusic.isEmptyMusic()) {
						mHandler.postDelayed(new RecorderPermissionCheckTask(
								this), 1500);
					}
				}
			} catch (IllegalStateException | IllegalArgumentException e) {
				askRecorderPermission();
			} catch (Exception e) {
			}

			// From here the renderer sends frames to the recorder until stopRecord detaches it.
			mRenderer.setSink(mRecorder);
			mRecorder.setOnMusicCompletionListener(new RecorderMusicCompletionListener(
					this));
			mRecorder.setOnCompletionListener(new RecorderCompletionListener(
					this));
		}

		if (!isRestart) {
			startRefreshRecordProgressAndMusicWord();
		}
	}

	/** 设置录制速度 */
	private void setRecordRate() {
		// With a local track path the chosen ratio is used as is; without one it is narrowed: 4/1
		// becomes 2/1, 2/1 becomes 4/3, 1/1 stays, 1/2 becomes 4/5, and any other ratio becomes
		// 1/2.
		if (mRecorder != null) {
			boolean hasMusic = mMusic != null
					&& !TextUtils.isEmpty(mMusic.getPath());
			if (hasMusic) {
				mRecorder.setRate(numerator, denominator);
			} else {
				if (numerator == 4 && denominator == 1) {
					mRecorder.setRate(2, 1);
				} else if (numerator == 2 && denominator == 1) {
					mRecorder.setRate(4, 3);
				} else if (numerator == 1 && denominator == 1) {
					mRecorder.setRate(1, 1);
				} else if (numerator == 1 && denominator == 2) {
					mRecorder.setRate(4, 5);
				} else {
					mRecorder.setRate(1, 2);
				}
			}
		}
	}

	/**
	 * The position is read before stop and the segment info after it, both before release; the
	 * sink is cleared first so the renderer stops sending frames. remove is passed to stop
	 * unchanged.
	 */
	protected void stopRecord(boolean remove) {
		if (mRecorder != null) {
			mVideoDuration = mRecorder.getCurrentPosition();
			mRenderer.setSink(null);
			mRecorder.stop(remove);
			mSegmentInfo = mRecorder.getSegmentInfo();
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * Adds a Video for this pass when segments exist and something was recorded, which advances
	 * mRecordVideoIndex; it then opens the publish screen when any Video exists, and finishes in
	 * every case.
	 */
	private void toPlay() {
		if (mRecordVideos == null) {
			mRecordVideos = new ArrayList<Video>();
		}

		if (videoRecordDatas.size() > 0 && hasRecorder()) {
			Video video = Video.newInstance(0);
			video.video_url = getOutVideoUrl();
			video.song_data = mMusic;
			video.recordDoneWay = recordDoneWay;
			video.recordDatas = videoRecordDatas;
			video.videoDuration = mVideoDuration;
			video.outFilesLength = CacheCleaner.getPathLength(video.video_url);
			if (mMusic != null && mMusic.isEmptyMusic()) {
				video.volume_rate = mVolumeRate;
			}
			mRecordVideos.add(video);
			mRecordVideoIndex++;
		}

		if (mRecordVideos.size() > 0) {
			Intent intent = new Intent();
			intent.setClass(this, VideoPublishActivity.class);
			intent.putExtra("videos", mRecordVideos);
			intent.putExtra("index", mRecordVideoIndex);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Combines the output prefix, a %d.ts pattern and the segment count; prefix P with 3 segments
	 * gives P%d.ts&0-3&.
	 */
	final String getOutVideoUrl() {
		return mVideoOutPath + "%d.ts&0-" + videoRecordDatas.size() + "&";
	}

	/**
	 * Hides the mask through alpha and frees its bitmap.
	 */
	final void hideRecordMask() {
		ivMask.setAlpha(0.0f);
		ImageUtils.releaseImageBitmap(ivMask);
	}

	/**
	 * Resets this pass fully: clears segments and time, stops the recorder discarding its output,
	 * deletes the pass directory, restores the idle controls, and resets the lyrics 100 ms later.
	 */
	final void reshoot() {
		recordDoneWay = "";
		videoRecordDatas.clear();
		mMaxRecordTime = 0;

		// 终止录制
		stopRefreshRecordProgressAndMusicWord();
		stopRecord(true);
		mSegmentInfo = null;
		CacheCleaner.deleteDir(
				StoragePaths.getPieceWiseRecordOutPathRoot(mRecordVideoIndex),
				false);
		mAutoJumpingAfterRecordDone = false;
		mOnCountingDown = false;

		if (this.getRecordVideoCount() == 0) {
			showChooseMusic();
		}

		btnClose.setImageResource(R.drawable.btn_camera_close);
		btnClose.setVisibility(View.VISIBLE);
		btnDone.setVisibility(View.GONE);
		mProgressView.setProgress(0);
		mProgressDone.setVisibility(View.GONE);

		changeToLongPressMode();
		btnRecord.setImageResource(R.drawable.btn_record);
		btnRecord.setVisibility(View.VISIBLE);

		btnSwitchCamera.setVisibility(View.VISIBLE);
		btnRecordCountDown.setVisibility(View.VISIBLE);
		btnDelete.setVisibility(View.GONE);
		llChooseSpeed.setVisibility(View.VISIBLE);
		hideRecordMask();

		mHandler.postDelayed(new ResetLyricsRunnable(this), 100);
	}

	private void showChooseMusic() {
		flChooseMusic.setVisibility(View.VISIBLE);
		flChooseMusic.setEnabled(true);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private void hideChooseMusic() {
		flChooseMusic.setEnabled(false);
		flChooseMusic.setVisibility(View.INVISIBLE);
	}

	/**
	 * Offers discard, reshoot or cancel; a tap outside the sheet does not close it.
	 */
	private void showBottomSheet() {
		mBottomSheetDialog = new BottomSheetDialog(this);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.pic_camera_dialog_bottom_sheet, null);
		Button dis_btn = (Button) contentView
				.findViewById(R.id.dis_paragraph_btn);
		dis_btn.setOnClickListener(new DiscardRecordClickListener(this));
		Button reshoot_btn = (Button) contentView
				.findViewById(R.id.reshoot_btn);
		reshoot_btn.setOnClickListener(new ReshootClickListener(this));
		Button cancel_btn = (Button) contentView
				.findViewById(R.id.cancel_button);
		cancel_btn.setOnClickListener(new DismissDialogClickListener(this));
		mBottomSheetDialog.setCanceledOnTouchOutside(false);
		mBottomSheetDialog.contentView(contentView).show();
	}

	/** 选择音乐并开始试听，再次选择同一首则暂停或继续 */
	public void chooseMusic(Music music) {
		// Invalid or null music is ignored.
		if (music == null || !music.isValid()) {
			return;
		}

		// Tapping the playing track pauses it and tapping a paused one resumes it; any other state
		// falls through and restarts playback.
		boolean isTheSameMusic = music.isTheSameMusic(mMusic);
		if (isTheSameMusic && mVideoPlayer != null) {
			if (mMusic.isPlaying()) {
				mMusic.setPause();
				mVideoPlayer.pause();
				return;
			} else if (mMusic.isPause()) {
				mMusic.setPlaying();
				mVideoPlayer.start();
				return;
			}
		}

		mMusic = music;
		// The empty track stops preview playback; until one probe succeeds, a short start and stop
		// of an AudioRecorder checks microphone access, and the preference is cleared only on
		// success.
		if (mMusic.isEmptyMusic()) {
			stopMusicPlay();
			resetMusicLyrics();
			boolean ask = Preferences.instance().getBoolean(
					"ask_for_audio_recorder", true);
			if (ask) {
				try {
					AudioRecorder ar = AudioRecorder.createAudioRecorder(null);
					if (ar != null) {
						ar.start();
						ar.stop();
						Preferences
								.instance()
								.putBoolean(
										"ask_for_audio_recorder",
										false);
					}
				} catch (IllegalStateException e) {
					askRecorderPermission();
				} catch (Exception e) {
				}
			}
			return;
		}

		if (mVideoPlayer == null) {
			mVideoPlayer = VideoPlayer.create();
		}

		if (mVideoPlayer == null) {
			StatSDK.onEvent(getActivity(), "player_create_failed", "music play");
			ToastUtils.Short(getString(R.string.toast_create_audio_player_failed));
			return;
		}

		mMusic.setPlaying();
		mVideoPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
		mVideoPlayer.setOnInfoListener(new MusicCacheInfoListener(this));
		mVideoPlayer.setOnErrorListener(new MusicLoadErrorListener(this));
		mVideoPlayer.setOnCompletionListener(new MusicPlayCompletionListener(
				this));

		mMusicAlreadyChoosed = true;
		String path = mMusic.getPath();
		// A track without a local path streams from song_url while being cached to a file path
		// derived from that url.
		if (TextUtils.isEmpty(path)) {
			String url = music.song_url;

			DirUtils.createFolder(StoragePaths.getMusicCacheRoot());
			path = MediaPaths.getCacheMusicFilePath(url);
			mVideoPlayer.setDataSource(url, path);
		} else {
			mVideoPlayer.setDataSource(path);
		}

		mVideoPlayer.prepareAsync();
		mVideoPlayer.setLoop(0);
	}

	/**
	 * Frees the preview player and resets the track's play state; when no recorder exists the list
	 * is redrawn and lyrics are read again from the file, since the player is gone.
	 */
	final void stopMusicPlay() {
		if (mMusic != null && !mMusic.isInit()) {
			mMusic.reset();
		}
		if (mVideoPlayer != null) {
			mVideoPlayer.stop();
			mVideoPlayer.release();
			mVideoPlayer = null;
		}
		
		if(mRecorder == null){
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
			stopRefreshMusicWord();
			loadMuiscLyrics();
		}
	}

	/**
	 * 启动歌词同步
	 */
	final void startRefreshMusicWord() {
		mHandler.post(mRefreshWordViewRunnable);
	}

	private void stopRefreshMusicWord() {
		mHandler.removeCallbacks(mRefreshWordViewRunnable);
	}

	private void startRefreshRecordProgressAndMusicWord() {
		mHandler.post(mTimerTask);
		startRefreshMusicWord();
	}

	final void stopRefreshRecordProgressAndMusicWord() {
		mHandler.removeCallbacks(mTimerTask);
		stopRefreshMusicWord();
	}

	/**
	 * Each entry holds the camera, the speed factor denominator/numerator and the cumulative
	 * position; speed 1/2 gives 2.0 and speed 4/1 gives 0.25.
	 */
	final void addVideoRecordData() {
		if (videoRecordDatas == null) {
			videoRecordDatas = new ArrayList<VideoRecordData>();
		}
		videoRecordDatas.add(VideoRecordData.newInstance(currentUseCamera,
				(float) denominator / numerator,
				getRecorderCurrentPosition()));
	}

	/**
	 * 录制按钮按下触发事件。
	 * 
	 * 按下后启动计时，用于区分短按与长按录制。
	 */
	private void doRecordBtnPressed() {
		// The press time is stored before the checks, so the release always measures from this
		// press.
		Logger.d(TAG, "doRecordBtnPressed()");
		longPressedTipsTV.setVisibility(View.GONE);
		mTouchDelta = System.currentTimeMillis(); // 记录按下录制按钮时的时间

		if (interruptRecordIfNoPermissionOrMusicNoExist()) {
			return;
		}

		cancelCountDownTimer(mCountDownTimer);
		mCountDownTimer = new RecordCountDownTimer(this,
				mCountDownTimeLength,
				mCountDownTimeLength).start();
	}

	/** 没有权限或者音乐已经过期则停止索权和返回 */
	private boolean interruptRecordIfNoPermissionOrMusicNoExist() {
		// A camera that is not usable stops the press and asks for permission first.
		if (!isCameraEnabled()) {
			askCameraPermission();
			return true;
		}

		// With no track chosen, the first list item, the empty track, is used.
		if (mMusic == null) {
			if (mItems.size() > 0) {
				mMusic = mItems.get(0);
			} else {
				ToastUtils.Short(getString(R.string.toast_is_loading_musics));
				return true;
			}
		}

		if (mMusic == null || !mMusic.isValid()) {
			ToastUtils.Short(getString(R.string.toast_please_choose_a_song));
			return true;
		}

		// A real track without a local path is still downloading.
		if (!mMusic.isEmptyMusic() && mMusic.getPath() == null) {
			ToastUtils.Short(getString(R.string.toast_music_is_loading));
			return true;
		}

		// 录制之前再判断一次音乐是否已走完
		if (autoJumpingToPlayOnMusicCompletion()) {
			return true;
		}

		return false;
	}

	/**
	 * Hides the controls that must not change mid-recording, shows the stop or recording icon by
	 * mode, stops autofocus and stops preview playback.
	 */
	private void enterRecordStatus() {
		btnDone.setEnabled(false);
		mProgressView.setLastSegmentSelected(false);
		btnDelete.setSelected(false);
		longPressedTipsTV.setVisibility(View.GONE);

		btnSwitchCamera.setVisibility(View.GONE);
		btnRecordCountDown.setVisibility(View.GONE);
		btnDelete.setVisibility(View.GONE);
		btnClose.setVisibility(View.GONE);

		llChooseSpeed.setVisibility(View.INVISIBLE);
		hideChooseMusic();
		
		if (isHandsOffMode()) {
			btnRecord.setImageResource(R.drawable.btn_record_stop);
		} else {
			btnRecord.setImageResource(R.drawable.btn_record_recording);
			hideRecordMask();
		}

		// 录制时停止聚焦
		mCamera.continueFocus(false);
		stopMusicPlay();
	}

	/**
	 * 录制按钮松开触发事件。
	 * 
	 * 短按时双击开始倒计时录制，否则提示用户；长按松开时暂停录制{@link #pauseRecord()}。
	 */
	final void doRecordBtnLoose() {
		// A release before mCountDownTimeLength is a short press: two within 500 ms in long-press
		// mode start the countdown, otherwise the tip shows at 500 ms and hides at 3500 ms. A
		// longer press pauses recording and stores its segment unless an auto-jump is under way;
		// with the 200 ms limit a 150 ms tap is short and a 600 ms hold is long.
		cancelCountDownTimer(mCountDownTimer);

		long currentTouchTime = System.currentTimeMillis();
		boolean shortPress = currentTouchTime - mTouchDelta < mCountDownTimeLength;
		if (shortPress) {
			boolean isDoubleClick = (currentTouchTime - mLastTouchTime) < 500L;
			if (isHandsOffMode() || !isDoubleClick) {
				mLastTouchTime = currentTouchTime;
				mHandler.postDelayed(mShowLongPressedTipsRunnable, 500);
				mHandler.postDelayed(
						new HideLongPressTipsDelayedTask(this),
						3500);
			} else {
				mLastTouchTime = 0;
				// 短按双击触发录制
				doCountDownRecord();
			}
		} else {
			exitRecordStatus();
			if (isRecording() && !mRecorder.isPause()) {
				pauseRecord();
				if (!mAutoJumpingAfterRecordDone) {
					addVideoRecordData();
				}
			}
		}
	}

	/**
	 * Restores the idle icon and autofocus, refreshes the controls from the recorder position, and
	 * then shows the capture mask.
	 */
	private void exitRecordStatus() {
		btnRecord.setImageResource(R.drawable.btn_record);
		mCamera.continueFocus(true);
		
		if(mRecorder != null){
			hideChooseMusic();
		}	
		
		updateProgressRelativeUI();
		btnDone.setEnabled(true);

		showRecordMask(false);
	}

	/**
	 * While the done spinner is hidden, the controls return and close, delete and done follow the
	 * recorder position; once it is visible they are all hidden.
	 */
	private void updateProgressRelativeUI() {
		if (mProgressDone.getVisibility() == View.GONE) {
			btnSwitchCamera.setVisibility(View.VISIBLE);
			btnRecordCountDown.setVisibility(View.VISIBLE);

			btnClose.setVisibility(View.VISIBLE);
			llChooseSpeed.setVisibility(View.VISIBLE);

			long preLength = getRecorderCurrentPosition();
			showBtnClose(preLength);
			showBtnDelete(preLength);
			showBtnDone(preLength);

			mProgressView.setProgress(preLength);
		} else { // 进入拍摄完毕，去合成的视频预览状态
			btnSwitchCamera.setVisibility(View.GONE);
			btnRecordCountDown.setVisibility(View.GONE);
			btnClose.setVisibility(View.GONE);
			llChooseSpeed.setVisibility(View.GONE);
			btnDone.setVisibility(View.GONE);
			btnDelete.setVisibility(View.GONE);
		}
	}

	/** ----------以上是录制功能部分---------- ** */

	private void showRecordMask(boolean show) {
		// Posted so the mask is captured after the current message finishes.
		mHandler.post(new CaptureMaskTask(this, show));
	}

	/**
	 * Done appears only from 3000 ms of recording on and while the done spinner is hidden; 2999 ms
	 * keeps it hidden.
	 */
	final void showBtnDone(long preLength) {
		// 是否显示完成按钮
		if (preLength >= MIN_RECORD_TIME
				&& mProgressDone.getVisibility() == View.GONE) {
			btnDone.setVisibility(View.VISIBLE);
		} else {
			btnDone.setVisibility(View.GONE);
		}
	}

	/**
	 * Delete appears as soon as anything has been recorded.
	 */
	private void showBtnDelete(long length) {
		if (length > 0) {
			btnDelete.setVisibility(View.VISIBLE);
		} else {
			btnDelete.setVisibility(View.GONE);
		}
	}

	private void showBtnClose(long length) {
	}
}
