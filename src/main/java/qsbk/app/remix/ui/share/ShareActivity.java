/*
 * Shows the share sheet for one video and carries out the chosen action. initData reads the video
 * and options from the launching intent, and buildShareItems fills a grid whose taps reach
 * doShareItemClicked by result code. Meipai and save need a watermarked local file, which
 * VideoEditer makes from a local source, or else the video is fetched through VideoPlayer;
 * listener classes call back into this activity. Report and delete go through dialogs to HTTP
 * posts whose callbacks hide the saving dialog. WeChat results arrive as broadcasts on WX_STATE,
 * registered in onCreate and unregistered in onDestroy.
 */
package qsbk.app.remix.ui.share;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meitu.meipaimv.sdk.modelmsg.MeipaiMessage;
import com.meitu.meipaimv.sdk.modelmsg.MeipaiSendMessageRequest;
import com.meitu.meipaimv.sdk.modelmsg.MeipaiVideoObject;
import com.meitu.meipaimv.sdk.openapi.IMeipaiAPIEventHandler;
import com.meitu.meipaimv.sdk.openapi.MeipaiAPIFactory;
import com.meitu.meipaimv.sdk.openapi.MeipaiApiImpl;
import com.cytatro.statsdk.StatSDK;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrPosition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.adapter.ShareAdapter;
import qsbk.app.core.adapter.ShareItemListener;
import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.model.MenuItem;
import qsbk.app.core.model.User;
import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.HttpClient;
import app.core.util.CacheCleaner;
import app.core.util.DensityUtils;
import app.core.util.DirUtils;
import app.core.util.Logger;
import app.core.util.Preferences;
import app.core.util.ImageUtils;
import app.core.util.ToastUtils;
import qsbk.app.core.widget.ActionDialog;
import qsbk.app.live.ui.share.LiveShareManager;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.InspectMenuItem;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.ui.base.BaseShareActivity;
import app.remix.util.AccountManager;
import app.remix.util.AppHelper;
import app.remix.util.FileNameHelper;
import app.remix.util.MediaPaths;
import app.remix.util.StoragePaths;
import qsbk.app.ye.videotools.player.VideoPlayer;
import qsbk.app.ye.videotools.utils.ThumbNail;
import qsbk.app.ye.videotools.utils.VideoEditer;

public class ShareActivity extends BaseShareActivity implements View.OnClickListener, ShareItemListener {
	static final String TAG = ShareActivity.class.getSimpleName();

	/**
	 * Broadcast action that ShareResultReceiver is registered for in onCreate.
	 */
	public static final String WX_STATE = "remix_share";
	private GridView mGridView;
	private ShareAdapter mAdapter;
	private ThumbNail mThumbnail;

	/**
	 * Created lazily by whichever Meipai path runs first; onNewIntent forwards callbacks only once
	 * it exists.
	 */
	private MeipaiApiImpl mMeipaiAPI;

	/**
	 * Local video file from the path extra, used both as the watermark source and as the thumbnail
	 * source.
	 */
	private String mVideoOutPath;
	long enterMethodTime = 0;
	private String mFrom;
	/**
	 * Result code from the sns extra; a value above 0 shares straight to that target instead of
	 * showing the grid.
	 */
	int mSelectedShareItem;
	private BroadcastReceiver mWechatReceiver = new ShareResultReceiver(this);
	private IMeipaiAPIEventHandler mMeipaiAPIEventHandler = new MeipaiResponseHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageUtils.addSupportForTransparentStatusBar(findViewById(R.id.share_parent));

		// The sheet is dismissed by sliding from the top over a transparent scrim.
		SlidrConfig config = AppHelper.getSlidrConfigBuilder().position(SlidrPosition.TOP).sensitivity(1f).scrimColor(Color.TRANSPARENT).build();
		Slidr.attach(this, config);
		// Registered here and unregistered in onDestroy, so WeChat results are received while the
		// activity lives.
		registerReceiver(mWechatReceiver, new IntentFilter(WX_STATE));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		}
	}

	@Override
	protected void initData() {
		// Reads the video, origin, preselected target and local path from the intent.
		Intent intent = getIntent();
		if (intent != null) {
			mVideo = (CommonVideo) intent.getSerializableExtra("article");
			mFrom = intent.getStringExtra("from");
			mSelectedShareItem = intent.getIntExtra("sns", 0);
			mVideoOutPath = intent.getStringExtra("path");
		}
		// Without a video or its share info, the launch is treated as a Meipai SDK callback: the
		// intent goes to the Meipai handler and the activity closes.
		if (mVideo == null || mVideo.share == null) {
			if (mMeipaiAPI == null) {
				mMeipaiAPI = MeipaiAPIFactory.createMeipaiApi(getActivity(), "YOUR_MEIPAI_APP_KEY", true);
			}
			mMeipaiAPI.handleIntent(intent, mMeipaiAPIEventHandler);
			finish();
			return;
		}

		mShare = mVideo.share;
		// The thumbnail load is posted to mHandler, so it runs after initData returns.
		getShareThumbBitmapIfNull();


		if (mSelectedShareItem > 0) {
			// ShareItemTask runs the preselected target 500 ms later; in this branch the grid and
			// its adapter are never built.
			mHandler.postDelayed(new ShareItemTask(this), 500);
		} else {
			buildShareItems();
			mAdapter = new ShareAdapter(this, mShareItems, true, this);
			// mGridView is set in initView, which must have run before this point.
			mGridView.setAdapter(mAdapter);
			// After publishing, the sheet sits 100 dp above the bottom bar, the outer area is made
			// transparent and disabled, and the close button replaces the bottom cancel.
			if (!TextUtils.isEmpty(mFrom) && "publish".equals(mFrom)) {
				findViewById(R.id.share_bottom).setVisibility(View.VISIBLE);
				RelativeLayout share_parent = (RelativeLayout) findViewById(R.id.share_parent);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.bottomMargin = DensityUtils.dp2Px(100);
				share_parent.setLayoutParams(layoutParams);
				findViewById(R.id.share_bottom_cancel).setVisibility(View.GONE);
				findViewById(R.id.active).setBackgroundColor(getResources().getColor(R.color.share_background_transparent));
				findViewById(R.id.active).setEnabled(false);
				findViewById(R.id.closeActivity).setVisibility(View.VISIBLE);
				findViewById(R.id.share_bottom_line).setVisibility(View.GONE);
				findViewById(R.id.closeActivity).setOnClickListener(new ShareCloseClickListener(this));
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mGridView.getLayoutParams();
				params.topMargin = 0;
				mGridView.setLayoutParams(params);
			}

			findViewById(R.id.active).setOnClickListener(new ShareBackClickListener(this));
		}
	}

	/**
	 * Queues ShareBitmapLoadTask on mHandler; onRestart queues it again when the activity comes
	 * back.
	 */
	private void getShareThumbBitmapIfNull() {
		mHandler.post(new ShareBitmapLoadTask(this));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		getShareThumbBitmapIfNull();
	}

	@Override
	protected void initView() {
		findViewById(R.id.closeActivity).setOnClickListener(new ActivityFinishClickListener(this));
		mGridView = (GridView) findViewById(R.id.share_sns_grid);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any resume dismisses a leftover saving dialog; coming from live with mShareType already
		// set, the sheet closes on return.
		hideSavingDialog();
		if (!TextUtils.isEmpty(mShareType) && "live".equals(mFrom)) {
			finish();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_article_share;
	}

	/**
	 * Grid order follows insertion order, and each item's resultCode is what doShareItemClicked
	 * switches on.
	 */
	protected void buildShareItems() {
		mShareItems = new ArrayList<MenuItem>();
		// Meipai is left out for live; with mFrom null the grid gets Meipai, the seven common
		// targets, save and report or delete, then the optional admin and 13 items.
		if (TextUtils.isEmpty(mFrom) || !"live".equals(mFrom)) {
			mShareItems.add(new MenuItem(getShareitemMeiPai(), getString(R.string.menu_share_meipai), 10));
		}
		mShareItems.add(new MenuItem(getShareItemWechatTimeline(), getString(R.string.menu_share_wechat_timeline), 2));
		mShareItems.add(new MenuItem(getShareItemWechat(), getString(R.string.menu_share_wechat), 1));
		mShareItems.add(new MenuItem(getShareItemQQ(), getString(R.string.menu_share_qq), 4));
		mShareItems.add(new MenuItem(getShareItemQzone(), getString(R.string.menu_share_qzone), 5));
		mShareItems.add(new MenuItem(getShareItemSina(), getString(R.string.menu_share_sina), 3));
		mShareItems.add(new MenuItem(getShareItemCopy(), getString(R.string.menu_share_copy), 6));
		mShareItems.add(new MenuItem(getShareItemMore(), getString(R.string.menu_share_more), 9));

		// Parsed as empty OR (not publish AND not live), so save and report or delete appear only
		// for other or missing origins.
		if (TextUtils.isEmpty(mFrom) || !mFrom.equals("publish") && !mFrom.equals("live")) {
			mShareItems.add(new MenuItem(getShareItemDownLoad(), getString(R.string.menu_share_save), 12));
			// The viewer's own video gets delete (8); anyone else's gets report (7).
			if (mVideo != null && mVideo.author != null && mVideo.author.isMe()) {
				mShareItems.add(new MenuItem(getShareItemDelete(), getString(R.string.menu_share_delete), 8));
			} else {
				mShareItems.add(new MenuItem(getshareItemReport(), getString(R.string.menu_share_report), 7));
			}
		}

		// The admin entry needs the inspect_mode preference set to inspect_on and an origin other
		// than live.
		String inspectMode = Preferences.instance().getString("inspect_mode", "inspect_off");

		if (inspectMode.equals("inspect_on")) {
			if (TextUtils.isEmpty(mFrom) || !mFrom.equals("live")) {
				mShareItems.add(new MenuItem(getShareItemSuperAdmin(), getString(R.string.menu_superadmin), 11));
			}
		}

		// Item 13 reuses the copy icon and appears only when the share_qiuvideo preference is
		// true.
		if (Preferences.instance().getBoolean("share_qiuvideo", false)) {
			mShareItems.add(new MenuItem(getShareItemCopy(), "糗视频", 13));
		}
	}

	/**
	 * Meipai needs a file on disk: an existing watermarked output is reused, a local source is
	 * watermarked, and otherwise the video is fetched with the meipai flag set.
	 */
	public synchronized void encodeVideo() {
		if (mMeipaiAPI == null) {
			mMeipaiAPI = MeipaiAPIFactory.createMeipaiApi(getActivity(), "YOUR_MEIPAI_APP_KEY", true);
		}
		if (!mMeipaiAPI.isMeipaiAppInstalled()) {
			showInstallMeipaiDialog();
		} else if (!mMeipaiAPI.isMeipaiAppSupportAPI()) {
			showSnackbar(getString(R.string.share_install_meipai_failure));
		} else {
			String path = mVideoOutPath;
			// The output name depends only on path, so repeating the request for the same source
			// finds the earlier output; shareToSave uses the same rule.
			String outputPath = StoragePaths.getSaveRoot() + "/" + FileNameHelper.getFileName(path) + ".mp4";
			boolean fileExist = CacheCleaner.isFileExist(outputPath);
			if (fileExist) {
				shareToMeipai(outputPath);
			} else {
				if (!TextUtils.isEmpty(path) && new File(path).exists()) {
					saveWaterMarkVideo(path, outputPath, true);
				} else {
					downloadVideoIfNotExists(true);
				}
			}
		}
	}

	/**
	 * Writes a watermarked copy of path to outputPath; the completion and error listeners receive
	 * the meipai flag and the target path.
	 */
	private void saveWaterMarkVideo(String path, String outputPath, final boolean meipai) {
		VideoEditer videoEditer = VideoEditer.create();
		videoEditer.setOnCompletionListener(new EditCompletionListener(this, meipai, outputPath));
		videoEditer.setOnErrorListener(new EditErrorListener(this, meipai, outputPath));
		videoEditer.setOnProgressListener(new EditProgressListener(this));
		videoEditer.addDataSource(path);
		videoEditer.addWaterMark(this, DensityUtils.dp2Px(7));
		videoEditer.setTargetPath(outputPath);
		videoEditer.prepare();
		videoEditer.start();
	}

	/**
	 * Fetches the remote video through a VideoPlayer whose data source pairs the URL with its
	 * cache file path; the saving dialog starts at 1%, and PlayerInfoListener receives the URL and
	 * the meipai flag.
	 */
	private void downloadVideoIfNotExists(final boolean meipai) {
		VideoPlayer videoPlayer = VideoPlayer.create();
		// A null player is only logged as a stat event and shown as a toast; nothing is saved or
		// shared.
		if (videoPlayer == null) {
			StatSDK.onEvent(getActivity(), "player_create_failed", "video play");
			ToastUtils.Short(R.string.player_create_failed);
		} else {
			showSavingDialog(getString(R.string.saving_video) + " 1%", true);
			String videoUrl = mVideo.getVideoUrl();
			// The cache folder is created before the player is given a file path inside it.
			DirUtils.createFolder(StoragePaths.getVideoCacheRoot());
			String filePath = MediaPaths.getCacheVideoFilePath(videoUrl);
			videoPlayer.setDataSource(videoUrl, filePath);
			videoPlayer.setOnErrorListener(new PlayerErrorListener(this));
			videoPlayer.setOnInfoListener(new PlayerInfoListener(this, videoUrl, meipai));
			videoPlayer.prepareAsync();
		}
	}

	private void showInstallMeipaiDialog() {
		ActionDialog dialog = new MeipaiInstallDialog(this, R.style.DeleteDialog);
		dialog.title(getString(R.string.share_to_meipai_tips)).positiveAction(getString(R.string.update_now)).negativeAction(getString(R.string.not_now));
		AppHelper.showDialogFragment(this, dialog);
	}

	/**
	 * Uses the same output naming as encodeVideo; an existing output only raises the duplicate
	 * toast, so this method does not overwrite it.
	 */
	final synchronized void shareToSave() {
		String path = mVideoOutPath;
		String outputPath = StoragePaths.getSaveRoot() + "/" + FileNameHelper.getFileName(path) + ".mp4";
		boolean fileExist = CacheCleaner.isFileExist(outputPath);
		if (fileExist) {
			ToastUtils.Long(R.string.share_save_duplicate);
		} else {
			if (!TextUtils.isEmpty(path) && new File(path).exists()) {
				saveWaterMarkVideo(path, outputPath, false);
			} else {
				downloadVideoIfNotExists(false);
			}
		}
	}

	private void shareToCopy() {
		// Copies the share text as plain text, records a copy share, then closes the sheet.
		android.content.ClipData clip = android.content.ClipData.newPlainText("data", getShareText());
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(clip);
		ToastUtils.Short(R.string.share_copy_completed);
		toReportShare("copy");
		finish();
	}

	private void shareToMore() {
		// Hands the share content to the system chooser for any text/plain receiver; unlike copy,
		// the sheet stays open.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, mVideo.share.getShareContent());
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(shareIntent, getString(R.string.share_to_more)));
		toReportShare("more");
	}

	private void shareToQiuVideo() {
		// Sends the whole video as JSON to whatever handles this action; no share is reported for
		// this target.
		Intent intent = new Intent();
		intent.setAction("qsbk.app.qiuvideo.sdk.ACTION_SHARE");
		intent.putExtra("video", AppController.toJson(mVideo));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Also called directly for publish, where videoOutPath is already the local output; an empty
	 * or missing file stops with a toast before any request.
	 */
	final void shareToMeipai(final String videoOutPath) {
		if (mMeipaiAPI == null) {
			mMeipaiAPI = MeipaiAPIFactory.createMeipaiApi(getActivity(), "YOUR_MEIPAI_APP_KEY", true);
		}
		if (!mMeipaiAPI.isMeipaiAppInstalled()) {
			showInstallMeipaiDialog();
		} else if (!mMeipaiAPI.isMeipaiAppSupportAPI()) {
			showSnackbar(getString(R.string.share_install_meipai_failure));
		} else {
			if (TextUtils.isEmpty(videoOutPath)) {
				ToastUtils.Long(getString(R.string.share_file_path_null_tips));
				return;
			}
			if (!new File(videoOutPath).exists()) {
				ToastUtils.Long(getString(R.string.share_file_path_null_tips));
				return;
			}
			// The current intent is passed to the SDK before sending, and the millisecond
			// timestamp gives each request its own transaction id.
			mMeipaiAPI.handleIntent(getIntent(), mMeipaiAPIEventHandler);
			MeipaiMessage message = new MeipaiMessage();
			MeipaiVideoObject videoObject = new MeipaiVideoObject();
			videoObject.videoPath = videoOutPath;
			message.setMediaObject(videoObject);

			MeipaiSendMessageRequest request = new MeipaiSendMessageRequest();
			request.setMessage(message);
			request.setTransaction(String.valueOf(System.currentTimeMillis()));
			request.setScene(0);
			mMeipaiAPI.setIErrorCallbackInterface(new ShareErrorCallback(this));
			mMeipaiAPI.sendRequest(getActivity(), request);
			toReportShare("meipai");
		}
	}

	/**
	 * Returns RESULT_OK with the chosen platform under share_platform and closes the sheet.
	 */
	protected void toFinishSelf(String platform) {
		Intent data = new Intent();
		data.putExtra("share_platform", platform);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onShareItemClicked(int position) {
		// position indexes mShareItems in grid order and is translated to that item's resultCode.
		MenuItem item = mShareItems.get(position);
		int id = item.resultCode;
		doShareItemClicked(id);
	}

	/**
	 * Codes match buildShareItems; 7 and 8 both go to reportOrDelete, which decides again from the
	 * author. Meipai from publish shares the local file directly; otherwise encodeVideo prepares
	 * it.
	 */
	public void doShareItemClicked(int id) {
		switch (id) {
			case 1:
				shareToWechat();
				break;
			case 2:
				shareToWechatTimeline();
				break;
			case 3:
				shareToSina();
				break;
			case 4:
				shareToQQ();
				break;
			case 5:
				shareToQzone();
				break;
			case 6:
				shareToCopy();
				break;
			case 8:
				reportOrDelete();
				break;
			case 7:
				reportOrDelete();
				break;
			case 9:
				shareToMore();
				break;
			case 10:
				if (!TextUtils.isEmpty(mFrom) && mFrom.equals("publish")) {
					shareToMeipai(mVideoOutPath);
				} else {
					encodeVideo();
				}
				break;
			case 12:
				shareToSave();
				break;
			case 11:
				doSuperadmin();
				break;
			case 13:
				shareToQiuVideo();
				break;
			default:
				break;
		}

		// QQ, Sina, Qzone, copy and more notify LiveShareManager as soon as they are launched;
		// WeChat notifies from ShareResultReceiver on a success broadcast, and Meipai, save and
		// the rest do not notify here.
		switch (id) {
			case 4:
			case 3:
			case 5:
			case 6:
			case 9:
				LiveShareManager.getInstance().notifyShareSuccess();
				break;
		}
	}

	@Override
	protected int getStatusBarColor() {
		return R.color.share_status_bar_color;
	}

	private void doSuperadmin() {
		showSuperActionDialog();
	}

	private void showSuperActionDialog() {
		// The inspect menu is fetched with a GET on each use, and InspectMenuCallback handles the
		// reply.
		HttpClient.getInstance().get("http://api.videoshare.example/v1/inspect/list", new InspectMenuCallback(this));
	}

	final void buildInspectMenu(List<InspectMenuItem> list) {
		// Skipped once the activity is finishing, since the reply can arrive after the sheet has
		// closed.
		if (this != null && !isFinishing()) {
			CharSequence[] titles = new CharSequence[list.size()];
			for (int i = 0; i < list.size(); i++) {
				titles[i] = list.get(i).title;
			}
			// The listener gets the same list, so a tapped index maps back to its InspectMenuItem.
			new AlertDialog.Builder(this).setTitle(getString(R.string.superadmin_action_title)).setItems(titles, new InspectMenuClickListener(this, list)).show();
		}
	}

	private void reportOrDelete() {
		// Nothing happens when there is no video author; logged-out users are sent to login first.
		if (mVideo == null || mVideo.author == null) {
			return;
		}
		if (!AccountManager.getInstance().isLogin()) {
			AppHelper.toLogin(this);
		} else {
			if (mVideo.author.isMe()) {
				toDeleteVideo();
			} else {
				toReportVideo();
			}
		}
	}

	public void toReportVideo() {
		// Two reasons, with the first selected by default; the title appends the video's text.
		if (!isFinishing()) {
			final String[] options = new String[]{
					getString(R.string.report_bad_video),
					getString(R.string.help_back),
			};
			String title = getString(R.string.report_video);
			title = title + ": " + mVideo.content;
			ActionDialog dialog = new ReportVideoDialog(this, R.style.DeleteDialog);
			dialog.items(options, 0).title(title).positiveAction(getString(R.string.menu_share_report)).negativeAction(getString(R.string.cancel));
			AppHelper.showDialogFragment(this, dialog);
		}
	}

	private void toDeleteVideo() {
		ActionDialog dialog = new DeleteVideoDialog(this, R.style.DeleteDialog);
		dialog.title(getString(R.string.delete_video_tips)).positiveAction(getString(R.string.action_delete)).negativeAction(getString(R.string.cancel));
		AppHelper.showDialogFragment(this, dialog);
	}

	/**
	 * Called by DeleteVideoCallback after a successful delete: lowers the account's pic_count by
	 * one and appends the video to a fresh copy of the deleted-videos list, which is then set back
	 * on AppController.
	 */
	final void updateDeleteVideoCache() {
		User user = AccountManager.getInstance().getUser();
		user.pic_count--;
		AccountManager.getInstance().setUser(user);

		ArrayList<Video> videos = AppController.getInstance().getDeleteVideos();
		ArrayList<Video> newVideos;
		if (videos == null) {
			newVideos = new ArrayList<Video>();
		} else {
			newVideos = new ArrayList<Video>(videos.size());
			newVideos.addAll(videos);
		}
		// Only Video instances are recorded; other CommonVideo types still lower the count.
		if (mVideo instanceof Video) {
			newVideos.add((Video) mVideo);
		}
		AppController.getInstance().setDeleteVideos(newVideos);
	}

	/**
	 * The video id fills the URL path; the saving dialog shown here is hidden by
	 * DeleteVideoCallback.onFinished.
	 */
	final void doDeleteVideo() {
		String url = String.format("http://api.videoshare.example/v1/pic/%1$s/delete", mVideo.id);
		ApiCallback callback = new DeleteVideoCallback(this);
		HttpClient.getInstance().post(url, callback);
		showSavingDialog(R.string.delete_running_tips);
	}

	/**
	 * type is 1-based from ReportVideoDialog and is sent as a form field by ReportVideoCallback.
	 */
	final void doReportVideo(int type) {
		String url = String.format("http://api.videoshare.example/v1/pic/%1$s/report", mVideo.id);
		ApiCallback callback = new ReportVideoCallback(this, type);
		HttpClient.getInstance().post(url, callback);
		showSavingDialog(R.string.report_running_tips);

	}

	/**
	 * Every close, including those made from callbacks, uses the slide animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.anim_slide_in_top, R.anim.anim_slide_out_bottom);
	}

	@Override
	protected void onDestroy() {
		// Unregister failures are swallowed so that super.onDestroy still runs.
		try {
			unregisterReceiver(mWechatReceiver);
		} catch (Throwable t) {

		}
		super.onDestroy();
	}

	@Override
	protected void getShareBitmapFromUrl(String url) {
		if (thumbBitmap == null || thumbBitmap.isRecycled()) {

			if (!TextUtils.isEmpty(mVideoOutPath) && new File(mVideoOutPath).exists()) {
				thumbBitmap = getBitmapFromVideoOutPath();
				if (mThumbnail != null) {
					mThumbnail.release();
					mThumbnail = null;
				}
			}
			Logger.d(TAG, "get bitmap from localVideo:" + (thumbBitmap != null));
			super.getShareBitmapFromUrl(url);
		}
	}

	/**
	 * Grabs the cover frame at a quarter of the screen size, so 1080x1920 becomes 270x480;
	 * coverTime is cast to int, and types other than Video return null.
	 */
	private Bitmap getBitmapFromVideoOutPath() {
		Bitmap localThumBitmap = null;
		if (mThumbnail == null) {
			int w = DensityUtils.getScreenWidth() / 4;
			int h = DensityUtils.getScreenHeight() / 4;
			mThumbnail = ThumbNail.create(mVideoOutPath, w, h, 0);
		}
		if (mThumbnail != null && mVideo instanceof Video) {
			long t = mVideo != null ? ((Video) mVideo).coverTime : 0;
			localThumBitmap = mThumbnail.getFrameAt((int) t);
		}
		return localThumBitmap;
	}

	/**
	 * Drawable resources for the share grid icons, used by buildShareItems.
	 */
	public static int getShareitemMeiPai() {
		return R.drawable.share_item_meipai;
	}

	public static int getShareItemWechatTimeline() {
		return R.drawable.share_item_wechat_moments;
	}

	public static int getShareItemWechat() {
		return R.drawable.share_item_wechat;
	}

	public static int getShareItemSina() {
		return R.drawable.share_item_sina;
	}

	public static int getShareItemQQ() {
		return R.drawable.share_item_qq;
	}

	public static int getShareItemQzone() {
		return R.drawable.share_item_qzone;
	}

	public static int getShareItemCopy() {
		return R.drawable.share_item_copy;
	}

	public static int getshareItemReport() {
		return R.drawable.share_item_report;
	}

	public static int getShareItemDelete() {
		return R.drawable.share_item_delete;
	}

	public static int getShareItemDownLoad() {
		return R.drawable.share_item_download;
	}

	public static int getShareItemMore() {
		return R.drawable.share_item_more;
	}

	public static int getShareItemSuperAdmin() {
		return R.drawable.share_item_superadmin;
	}

	protected String getShareContent() {
		return mVideo.content;
	}

	/**
	 * Meipai SDK callbacks can arrive as a new intent; they are forwarded only once mMeipaiAPI
	 * exists.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (mMeipaiAPI != null) {
			mMeipaiAPI.handleIntent(intent, mMeipaiAPIEventHandler);
		}
	}
}
