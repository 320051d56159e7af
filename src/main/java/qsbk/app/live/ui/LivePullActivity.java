/*
 * Runs a viewer's session: initData gets the live from the "live" extra or looks it up by uid
 * through PullVideoCallback, and startLive records the stream and chat room ids, shows the room
 * and starts playback. toStartLive does nothing until mSurface is set and the live is running, so
 * it is called both from startLive and again from onCallIdle after a phone call. Gifts come from
 * the locally cached config; sending one checks the balance, sends a gift message and restarts a
 * 3-second continue countdown. doLiveClose, doClose, passiveCloseLive, onCallOffHook and onDestroy
 * all stop and release the player first.
 */
package qsbk.app.live.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.List;

import app.core.util.ImageUtils;
import app.core.util.RemixConfigManager;
import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.model.User;
import qsbk.app.core.net.HttpClient;
import qsbk.app.core.net.response.ApiResponse;
import qsbk.app.core.widget.EmptyClickListener;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.live.R;
import qsbk.app.live.model.ChatMessage;
import qsbk.app.live.model.GiftItem;
import qsbk.app.live.widget.DotView;
import qsbk.app.live.widget.GiftViewPager;
import qsbk.app.live.widget.SendContinueButton;
import qsbk.app.ye.videotools.player.VideoPlayer;

/**
 * Watching a live room: the stream plays on the texture view, hearts go out on a tap and gifts from
 * the gift panel. Extras: "live" (the live CommonVideo) or "liveUserId" (the anchor's uid).
 */
public class LivePullActivity extends LiveBaseActivity implements EmptyClickListener {

    /**
     * Length of the continue-send countdown; it is created in initData with 50 ms ticks.
     */
    private static final long SEND_CONTINUE_MILLIS = 3000;

    /**
     * Anchor uid from the "liveUserId" extra; initData uses it only when no "live" extra was
     * given.
     */
    String mLiveUserId;
    private VideoPlayer mVideoPlayer;
    /**
     * Playback target and its size; toStartLive does nothing while mSurface is null.
     */
    Surface mSurface;
    int mWidth;
    int mHeight;

    View mGiftLL;
    int mGiftBottom;
    private GiftViewPager mGiftViewPager;
    EmptyPlaceholderView mEmpty;
    View mProgressView;
    private TextView mGiftSendBtn;
    private TextView mBalanceView;
    View mSendContinueFL;
    SendContinueButton mSendContinueBtn;
    private ContinueSendCountDownTimer mSendContinueTimer;
    /**
     * Gift picked in the panel; doSendGift needs it non-null and still selected.
     */
    GiftItem mCurrentGift;
    /**
     * Starts true so the first opening of the gift panel fetches the balance; doSendGift sets it
     * again after each gift.
     */
    boolean needRefreshBalance = true;

    @Override
    protected int getLayoutId() {
        return R.layout.live_activity;
    }

    @Override
    protected void initView() {
        super.initView();
        // Here the base class's mCameraView is the player's output; its surface events go to
        // PullSurfaceListener.
        mCameraView.setSurfaceTextureListener(new PullSurfaceListener(this));
        mGiftLL = findViewById(R.id.ll_gift);
        mGiftViewPager = (GiftViewPager) findViewById(R.id.live_gift_viewpager);
        mGiftViewPager.setDotView((DotView) findViewById(R.id.live_gift_dots));
        mEmpty = (EmptyPlaceholderView) findViewById(R.id.empty);
        mProgressView = findViewById(R.id.live_gift_progress);
        mBalanceView = (TextView) findViewById(R.id.tv_balance);
        mGiftSendBtn = (TextView) findViewById(R.id.btn_send_gift);
        // Both the send button and the continue area route through onClick to doSendGift.
        mGiftSendBtn.setOnClickListener(this);
        mSendContinueFL = findViewById(R.id.fl_send_continue);
        mSendContinueFL.setOnClickListener(this);
        mSendContinueBtn = (SendContinueButton) findViewById(R.id.btn_send_continue);
    }

    @Override
    protected void initData() {
        super.initData();
        // Without a user nothing is set up; hearts and gifts both need mUser.id.
        if (mUser == null) {
            return;
        }
        mSendContinueTimer = new ContinueSendCountDownTimer(this, SEND_CONTINUE_MILLIS, 50);
        mGiftViewPager.setOnGiftItemClickListener(new GiftItemClickListener(this));
        // No cached gift list: fetch the config right away, the same as tapping the empty view.
        if (!initGiftView()) {
            onEmptyClick(null);
        }
        // The "live" extra wins over "liveUserId"; with neither the screen closes.
        mLive = (CommonVideo) getIntent().getSerializableExtra("live");
        mLiveUserId = getIntent().getStringExtra("liveUserId");
        if (mLive != null) {
            startLive();
        } else if (!TextUtils.isEmpty(mLiveUserId)) {
            showConnecting();
            // Resolves the anchor's current stream; PullVideoCallback then calls startLive or
            // shows the end layout.
            HttpClient.getInstance().get("http://api.example/v1/live/stream/user/" + mLiveUserId, new PullVideoCallback(this));
        } else {
            finish();
        }
    }

    /**
     * The room of the live in mLive (its chat room id is the stream id); the stream plays once the
     * surface is there.
     */
    void startLive() {
        mLiveStreamId = mLive.stream_id;
        // A stream id that isn't a number leaves the chat room id at 0, e.g. "1024" gives 1024
        // while "abc" gives 0.
        try {
            mLiveChatRoomId = Long.parseLong(mLiveStreamId);
        } catch (NumberFormatException e) {
            mLiveChatRoomId = 0;
        }
        // Must be set before toStartLive below, which returns early while mLiving is false.
        mLiving = true;
        ImageUtils.getInstance().setLiving(true);
        loadImage(ivAvatar, mLive.getAuthorAvatar());
        tvName.setText(mLive.getAuthorName());
        showLiveStartLayout();
        showConnecting();
        // The chat room lookup and playback start independently; playback may still wait for the
        // surface.
        getLiveChatRoomServerIp();
        toStartLive();
    }

    @Override
    protected void toStartLive() {
        // Reached from several places, so every precondition is checked again here.
        if (mSurface == null || mLive == null || !mLiving || isFinishing()) {
            return;
        }
        // Releases any earlier player so a restart doesn't leave the old one running.
        stopPlay();
        mVideoPlayer = VideoPlayer.create();
        // create may return null; then nothing plays and no error is shown here.
        if (mVideoPlayer == null) {
            return;
        }
        mVideoPlayer.setOnInfoListener(new LivePullInfoListener(this));
        mVideoPlayer.setOnErrorListener(new VideoErrorListener(this));
        mVideoPlayer.setDataSource(mLive.getLiveUrl());
        mVideoPlayer.setSurface(mSurface, mWidth, mHeight);
        // prepareAsync returns at once; progress and failures arrive through the info and error
        // listeners set above.
        mVideoPlayer.prepareAsync();
    }

    /**
     * Does nothing when no player exists, so each close path can call it without checking.
     */
    private void stopPlay() {
        if (mVideoPlayer != null) {
            mVideoPlayer.stop();
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
    }

    /**
     * Tells the live list this room has ended, so it drops the item.
     */
    void setLiveRoomStatus() {
        Intent data = new Intent();
        data.putExtra("liveStreamId", mLiveStreamId);
        // liveStatus 0 marks the room ended, the same code RoomStatus uses.
        data.putExtra("liveStatus", 0);
        setResult(RESULT_OK, data);
    }

    /**
     * The room ended while watching: the screen stays open on the end layout, whereas doClose and
     * passiveCloseLive finish.
     */
    @Override
    protected void doLiveClose() {
        stopPlay();
        setLiveRoomStatus();
        showLiveEndLayout();
    }

    @Override
    protected void doClose(boolean closeClicked) {
        stopPlay();
        finish();
    }

    @Override
    protected void passiveCloseLive() {
        stopPlay();
        finish();
    }

    /**
     * A phone call going off-hook releases the player; onCallIdle then builds a fresh one from the
     * same live URL.
     */
    @Override
    protected void onCallOffHook() {
        stopPlay();
    }

    @Override
    protected void onCallIdle() {
        toStartLive();
    }

    @Override
    protected User getLiveUser() {
        // Null until the live is known, e.g. while the uid lookup is still pending.
        return mLive != null ? mLive.author : null;
    }

    @Override
    protected void onLiveUserClicked() {
        onUserNameClicked(getLiveUser());
    }

    @Override
    protected void doReportOrSilent(User user) {
        HttpClient.getInstance().post("http://server.example/user/report", new ReportUserCallback(user));
    }

    @Override
    protected void setReportOrSilentResources(ImageView ivRepsSilent, TextView tvRepsSilent) {
        tvRepsSilent.setText(R.string.share_report);
    }

    @Override
    protected void doSingleTap() {
        // A tap first closes an open gift panel or comment box; only when neither is open and the
        // live runs does it send a love message with the current colour index.
        if (!interceptIfShowingCommentOrGift() && mLiving) {
            sendLiveMessageAndRefreshUI(ChatMessage.createLoveLiveMessage(mUser.id, 1, mLoveColorIndex));
        }
    }

    @Override
    protected boolean interceptIfShowingCommentOrGift() {
        // The gift panel is checked before the comment box; true means something was hidden and
        // the tap is used up.
        if (mGiftLL.getVisibility() == View.VISIBLE) {
            hideGiftView();
            return true;
        }
        if (llComment.getVisibility() != View.GONE) {
            hideInputCommentView();
            return true;
        }
        return false;
    }

    @Override
    protected void doGift() {
        llAction.setVisibility(View.GONE);
        mGiftLL.setVisibility(View.VISIBLE);
        mBalanceView.setVisibility(View.VISIBLE);
        // The cached balance shows at once, before any server reply.
        setBalanceView(ImageUtils.getInstance().getUserInfoProvider().getBalance());
        // GiftAnimLayoutRunnable runs after this call returns; hideGiftView later puts the
        // animation layout's bottom margin back to 0.
        mHandler.post(new GiftAnimLayoutRunnable(this));
        // Refetched on the first opening and after each sent gift, when needRefreshBalance is
        // true.
        if (needRefreshBalance) {
            requestBalance();
        }
    }

    /**
     * Undoes doGift, also hides the continue button, and resets the gift animation layout's bottom
     * margin to 0.
     */
    private void hideGiftView() {
        mGiftLL.setVisibility(View.GONE);
        mBalanceView.setVisibility(View.GONE);
        mSendContinueFL.setVisibility(View.GONE);
        llAction.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mGiftAnimLayout.getLayoutParams();
        layoutParams.bottomMargin = 0;
        mGiftAnimLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_send_gift || id == R.id.fl_send_continue) {
            doSendGift();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Sends the selected gift if the balance covers it; the continue button then allows sending it
     * again for 3 seconds.
     */
    private void doSendGift() {
        // Nothing is sent unless a gift is picked and still marked selected.
        if (mCurrentGift == null || !mCurrentGift.selected) {
            return;
        }
        // mCurrentGift.pr goes to the balance check; when it fails the pay dialog opens and
        // nothing is sent.
        if (isInsufficientBalance(mCurrentGift.pr)) {
            showToPayDialog();
            return;
        }
        sendLiveMessageAndRefreshUI(ChatMessage.createGiftMessage(mUser.id, mCurrentGift, 1));
        // The balance on screen is now out of date, so the next doGift refetches it.
        needRefreshBalance = true;
        mSendContinueFL.setVisibility(View.VISIBLE);
        // Cancel then start restarts the 3000 ms countdown from zero on each send, e.g. sends at 0
        // s and 2 s give a countdown ending at 5 s.
        mSendContinueTimer.cancel();
        mSendContinueTimer.start();
    }

    void setGiftSendBtnBg(GiftItem item) {
        mGiftSendBtn.setBackgroundResource(item.selected ? R.drawable.shape_rect_solid_acacac_border_4px
                : R.drawable.shape_rect_solid_ee4a5e_border_4px);
    }

    /**
     * Fills the gift panel from the gift list of the local config; false when it has none.
     */
    boolean initGiftView() {
        List<GiftItem> gifts = null;
        String config = RemixConfigManager.instance().getLocalConfig();
        // An empty config skips parsing and leaves gifts null.
        if (!TextUtils.isEmpty(config)) {
            try {
                gifts = new ApiResponse(new JSONObject(config)).getListResponse("gift_data", new ItemListTypeToken(this));
            } catch (Exception e) {
                gifts = null;
            }
        }
        if (gifts == null || gifts.isEmpty()) {
            return false;
        }
        // The empty view is hidden only once gifts exist; the false case is left to the caller.
        mEmpty.hide();
        mGiftViewPager.setData(gifts);
        return true;
    }

    /**
     * Shows progress and asks RemixConfigManager for a fresh config, with LivePullGiftCallback
     * receiving the result; initData also calls it when no gifts are cached.
     */
    @Override
    public void onEmptyClick(View view) {
        mEmpty.hide();
        mProgressView.setVisibility(View.VISIBLE);
        RemixConfigManager.instance().setUpdateConfigCallback(new LivePullGiftCallback(this));
        RemixConfigManager.instance().updateConfigInfo();
    }

    @Override
    protected void requestBalance() {
        HttpClient.getInstance().get("http://server.example/user/balance", new LivePullBalanceCallback(this), "request_balance", true);
    }

    @Override
    protected void setBalanceView(long balance) {
        // The balance view is updated later through mHandler rather than inside this call.
        mHandler.post(new BalanceViewUpdater(this, balance));
    }

    @Override
    protected void onDestroy() {
        // Stops the player and the countdown and clears the living flag set in startLive before
        // the base teardown.
        stopPlay();
        if (mSendContinueTimer != null) {
            mSendContinueTimer.cancel();
        }
        ImageUtils.getInstance().setLiving(false);
        super.onDestroy();
    }
}
