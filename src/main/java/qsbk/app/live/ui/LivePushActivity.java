/*
 * Runs the anchor's side: initData sets up a CameraController on the front camera when one exists
 * and posts StartLiveRunnable. toStartLive(true) asks the server to create a stream;
 * PushVideoCallback stores it in mLive and calls startLive, which marks the live running, starts
 * pushing and requests the chat room. startPush proceeds only when the live runs, the camera is
 * enabled and no publisher exists, so the surface callback, startLive, toStartLive and onCallIdle
 * can call it in any order and the first call with everything ready starts the push. stopPush
 * tears the publisher down and, when asked, tells the room the live closed.
 */
package qsbk.app.live.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.util.ImageUtils;
import qsbk.app.core.model.User;
import qsbk.app.core.net.HttpClient;
import qsbk.app.live.R;
import qsbk.app.live.model.ChatMessage;
import qsbk.app.ye.videotools.camera.CameraCallback;
import qsbk.app.ye.videotools.camera.CameraController;
import qsbk.app.ye.videotools.camera.CameraHelper;
import qsbk.app.ye.videotools.camera.CameraRenderer;
import qsbk.app.ye.videotools.live.MediaPublisher;

/**
 * Broadcasting: the camera preview is pushed to the stream the server creates, and the anchor's
 * chat room is opened. Started with no extras.
 */
public class LivePushActivity extends LiveBaseActivity implements CameraCallback {

    boolean beauty = true;
    /**
     * Set by startPush and cleared by stopPush; startPush uses it to refuse a second publisher.
     */
    MediaPublisher mPublisher;
    /**
     * Set the first time the recorder dialog is shown; startPush then stops launching the
     * microphone probe.
     */
    boolean hadAskRecorderPermission;
    private CameraHelper mCameraHelper;
    private CameraRenderer mRenderer;
    private CameraController mCamera;
    /**
     * Exists only when the live info command is on; stopPush removes its pending posts.
     */
    private StatsUpdater mStatsUpdater;

    @Override
    protected int getLayoutId() {
        return R.layout.live_activity;
    }

    @Override
    protected void initView() {
        super.initView();
        // The renderer draws the camera onto mCameraView and later hands frames to whatever
        // publisher is set as its sink.
        mRenderer = new CameraRenderer(this);
        mCameraView.setSurfaceTextureListener(mRenderer);
        mRenderer.setTextureView(mCameraView);
        // The gift button is hidden on the broadcasting side.
        btnGift.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
        if (mUser == null) {
            return;
        }
        mCameraHelper = new CameraHelper(this);
        int frontCameraId = mCameraHelper.hasFrontCamera();
        // hasFrontCamera gives -1 when there is none and camera 0 is used instead, e.g. -1 gives 0
        // and 1 gives 1.
        mCamera = new CameraController(frontCameraId == -1 ? 0 : frontCameraId, mCameraHelper, mRenderer, getMainLooper());
        loadImage(ivAvatar, mUser.headurl);
        tvName.setText(mUser.name);
        // StartLiveRunnable is also what PushVideoCallback retries with after a failed stream
        // creation.
        mHandler.post(new StartLiveRunnable(this));
    }

    @Override
    public void onSurfaceTextureAvailable() {
        if (mCamera != null) {
            try {
                // Setup errors are only logged; startPush below still refuses while the camera
                // isn't enabled.
                mCamera.setUpCamera();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHandler.post(new CameraCheckRunnable(this));
            startPush();
        }
    }

    @Override
    public void onSurfaceTextureDestroyed() {
        // Losing the surface ends the push without a close message, then releases the camera.
        stopPush(false);
        if (mCamera != null) {
            mCamera.releaseCamera();
        }
    }

    boolean isCameraEnabled() {
        return mCamera != null && mCamera.isCameraEnable();
    }

    /**
     * Unlike askRecorderPermission this has no once-only guard.
     */
    void askCameraPermission() {
        CameraPermissionDialog dialog = new CameraPermissionDialog(this, R.style.SimpleDialog);
        dialog.message(getString(R.string.permission_camera_hint)).positiveAction(getString(R.string.permission_open)).negativeAction(getString(R.string.permission_cancel));
        ImageUtils.showDialogFragment(this, dialog);
    }

    /**
     * Asks once, unless force is set.
     */
    void askRecorderPermission(boolean force) {
        // e.g. the first call sets the flag and shows the dialog; later calls show it again only
        // with force true.
        if (hadAskRecorderPermission && !force) {
            return;
        }
        hadAskRecorderPermission = true;
        RecorderPermissionDialog dialog = new RecorderPermissionDialog(this, R.style.SimpleDialog);
        dialog.message(getString(R.string.permission_audio_record_hint)).positiveAction(getString(R.string.permission_open)).negativeAction(getString(R.string.permission_cancel));
        ImageUtils.showDialogFragment(this, dialog);
    }

    @Override
    protected void toStartLive() {
        // No stream yet means one is created first; otherwise only the push is retried.
        if (mLive == null) {
            toStartLive(true);
        } else {
            startPush();
        }
    }

    /**
     * create: ask the server for a new stream first.
     */
    void toStartLive(boolean create) {
        // false falls back to the no-argument form, which creates a stream only while mLive is
        // null.
        if (!create) {
            toStartLive();
            return;
        }
        if (isFinishing()) {
            return;
        }
        // PushVideoCallback hides this dialog on failure or when the reply has no stream.
        showSavingDialog(R.string.live_start);
        HttpClient.getInstance().post("http://api.example/v1/live/stream/create", new PushVideoCallback(this));
    }

    /**
     * The stream in mLive exists: push it and open its chat room.
     */
    void startLive() {
        mLiveStreamId = mLive.stream_id;
        // Must be true before startPush and getLiveChatRoomServerIp, which both check it.
        mLiving = true;
        ImageUtils.getInstance().setLiving(true);
        showLiveStartLayout();
        startPush();
        getLiveChatRoomServerIp();
    }

    @Override
    protected void getLiveChatRoomServerIp() {
        // Skipped while a request is in flight, before the live runs or while finishing; the last
        // argument is true only while the retry count is below Live_CHAT_ROOM_RETRY_COUNT.
        if (!mLiveChatRoomServerIpLoading && mLiving && !isFinishing()) {
            HttpClient.getInstance().post("http://server.example/room/create", new LiveRoomRequestCallback(this), "live_room_server_ip", mLiveChatRoomServerIpRetryCount < Live_CHAT_ROOM_RETRY_COUNT);
        }
    }

    /**
     * Pushes the camera to the stream of mLive, once the live has started and the camera is up.
     */
    void startPush() {
        // Callers may arrive before the others are ready, so each condition is checked again; a
        // non-null mPublisher means a push is already running.
        if (mLive == null || !mLiving || mPublisher != null || !isCameraEnabled() || isFinishing()) {
            return;
        }
        mPublisher = MediaPublisher.create();
        // When create yields null nothing is pushed and mPublisher stays null, so a later call can
        // try again.
        if (mPublisher == null) {
            return;
        }
        mPublisher.setOnErrorListener(new PushErrorListener(this));
        mPublisher.setOnInfoListener(new PushInfoListener(this));
        mPublisher.setDataSource(mLive.rtmp_live_url);
        // Frames reach the publisher only through the renderer's sink; stopPush detaches it before
        // stopping.
        mRenderer.setSink(mPublisher);
        mPublisher.start();
        hideConnecting();
        if (isShowLiveInfoCommand()) {
            tvStat.setVisibility(View.VISIBLE);
            mStatsUpdater = new StatsUpdater(this, mPublisher, tvStat);
            mHandler.post(mStatsUpdater);
        }
        // While no recorder dialog has been shown, each push start launches
        // RecorderPermissionTask, which checks the microphone after 3 s.
        if (!hadAskRecorderPermission) {
            new RecorderPermissionTask(this).start();
        }
    }

    /**
     * close: the live ends, the room is told so.
     */
    void stopPush(boolean close) {
        // Stats stop first so no update reads the publisher after it is released.
        if (mStatsUpdater != null) {
            mHandler.removeCallbacks(mStatsUpdater);
            mStatsUpdater = null;
        }
        if (mPublisher != null) {
            // The sink is detached before stop so the renderer no longer hands frames to a
            // stopping publisher.
            mRenderer.setSink(null);
            mPublisher.stop();
            mPublisher.release();
            mPublisher = null;
        }
        // Only a running live sends the close message, and only when close is requested.
        if (close && mLiving) {
            sendLiveMessage(ChatMessage.createCloseMessage(mUser.id));
        }
    }

    @Override
    protected void toRepush() {
        toRepush(true);
    }

    /**
     * Drops the current push without a close message, then doReconnectLive schedules
     * ResumeLiveRunnable, passing show along.
     */
    void toRepush(boolean show) {
        stopPush(false);
        doReconnectLive(new ResumeLiveRunnable(this), show);
    }

    @Override
    protected void doMore() {
        try {
            // Camera switch errors are only logged; the push keeps its current camera state.
            mCamera.switchCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void doClose(boolean closeClicked) {
        // Before the live runs the screen just closes; once running the anchor must confirm, and
        // CloseLiveDialog then calls endLive.
        if (!mLiving) {
            finish();
            return;
        }
        CloseLiveDialog dialog = new CloseLiveDialog(this, R.style.SimpleDialog);
        dialog.message(getString(R.string.live_close_hint)).positiveAction(getString(R.string.setting_confirm)).negativeAction(getString(R.string.setting_cancel));
        ImageUtils.showDialogFragment(this, dialog);
    }

    /**
     * The anchor ends the live: the push stops, the room hears type 12 and the totals show.
     */
    void endLive() {
        stopPush(true);
        // Cleared only after stopPush(true), which sends the close message only while mLiving is
        // still true.
        mLiving = false;
        ImageUtils.getInstance().setLiving(false);
        showLiveEndLayout();
    }

    @Override
    protected void passiveCloseLive() {
        // The room is told of the close when a live is running, then the screen closes.
        stopPush(true);
        finish();
    }

    @Override
    protected void onCallOffHook() {
        // A phone call ends the push without a close message; onCallIdle restarts it through
        // startPush's checks.
        stopPush(false);
    }

    @Override
    protected void onCallIdle() {
        startPush();
    }

    @Override
    protected User getLiveUser() {
        return mUser;
    }

    @Override
    protected void onLiveUserClicked() {
        onUserNameClicked(getLiveUser());
    }

    @Override
    protected void doReportOrSilent(User user) {
        SilentMessageDialog dialog = new SilentMessageDialog(this, R.style.SimpleDialog, user);
        dialog.message(getString(R.string.live_silent_hint)).title(getString(R.string.live_silent)).positiveAction(getString(R.string.setting_confirm)).negativeAction(getString(R.string.setting_cancel));
        ImageUtils.showDialogFragment(this, dialog);
    }

    @Override
    protected void setReportOrSilentResources(ImageView ivRepsSilent, TextView tvRepsSilent) {
        tvRepsSilent.setText(R.string.live_silent);
    }

    @Override
    protected void doSingleTap() {
        // A tap only hides the comment box; the broadcasting side sends no hearts.
        interceptIfShowingCommentOrGift();
    }

    @Override
    protected boolean interceptIfShowingCommentOrGift() {
        if (llComment.getVisibility() != View.GONE) {
            hideInputCommentView();
            return true;
        }
        return false;
    }

    @Override
    protected void doLiveClose() {
        // The room reported as ended is handled the same as the anchor ending it.
        endLive();
    }

    @Override
    protected void onDestroy() {
        // A live still running when the activity is destroyed tells the room it closed.
        stopPush(mLiving);
        ImageUtils.getInstance().setLiving(false);
        super.onDestroy();
    }
}
