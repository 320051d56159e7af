/*
 * Shared base for activities that send the current video to WeChat chat, WeChat Moments, QQ, Qzone
 * and Weibo. Subclasses fill mVideo and mShare. The caption, text and link getters fall back to
 * empty strings when mShare is null, but the article id, picture URL and stat event getters read
 * mVideo directly, so mVideo must be set before any share call. getShareBitmapFromUrl should run
 * first so that thumbBitmap holds an image for the WeChat thumbnail and the Weibo picture. Each
 * shareTo method builds its platform request and then calls toReportShare, which posts a forward
 * report and logs a stat event. QQ and Weibo SSO results return through onActivityResult.
 */
package qsbk.app.remix.ui.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cytatro.statsdk.StatSDK;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import qsbk.app.core.net.HttpClient;
import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.model.MenuItem;
import qsbk.app.core.model.Share;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.remix.R;
import qsbk.app.remix.ui.share.ShareTokenStore;

/**
 * 分享基类
 */
public abstract class BaseShareActivity extends BaseActivity {

    /**
     * Video being shared; its stream_id or numeric id becomes the article id used in forward
     * reports and stat events.
     */
    public CommonVideo mVideo;
    protected IWXAPI mWechat;
    protected ArrayList<MenuItem> mShareItems;
    protected AuthInfo mSinAuthInfo;
    protected SsoHandler mSinaSsoHandler;
    protected IWeiboShareAPI mSinaWeiboShareAPI;
    protected com.tencent.tauth.Tencent mTencent;
    protected Share mShare;
    /**
     * Cover image for WeChat thumbnails and the Weibo picture. getShareBitmapFromUrl sets it to a
     * default drawable, and ThumbBitmapSubscriber replaces it with a copy of the downloaded image.
     */
    protected Bitmap thumbBitmap;
    /**
     * Platform tag of the last toReportShare call, such as "wx" or "qzone".
     */
    protected String mShareType;

    /**
     * One listener serves both QQ and Qzone shares and is also passed to
     * Tencent.onActivityResultData, so either result reaches the same toasts.
     */
    private com.tencent.tauth.IUiListener mQQorQzoneShareUiListener = new QQShareListener(this);
    /**
     * Allows one automatic call to shareToSina after a Weibo authorization completes;
     * SinaAuthListener clears it.
     */
    boolean tryShareToSinaAgain = true;

    /**
     * Centre-crops thumbBitmap to a square on its shorter side, then scales it to imageSize on
     * each side, and returns null when there is no unrecycled bitmap. Example: a 400x600 image
     * keeps the 400x400 block starting at row (600-400)/2 = 100, which is then scaled to 120x120.
     */
    private Bitmap createThumbBitmap(int imageSize) {
        Bitmap scaledBitmap = null;
        if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
            int imgWidth = thumbBitmap.getWidth();
            int imgHeight = thumbBitmap.getHeight();
            Bitmap cropedBitmap;
            if (imgHeight > imgWidth) {
                cropedBitmap = Bitmap.createBitmap(thumbBitmap, 0, (imgHeight - imgWidth) / 2, imgWidth, imgWidth);
            } else {
                cropedBitmap = Bitmap.createBitmap(thumbBitmap, (imgWidth - imgHeight) / 2, 0, imgHeight, imgHeight);
            }
            // filter=false scales without bilinear filtering.
            scaledBitmap = Bitmap.createScaledBitmap(cropedBitmap, imageSize, imageSize, false);
        }
        return scaledBitmap;
    }

    /**
     * Sends a video message whose link is the share URL. Moments gets the caption as its title,
     * while chat gets the app name as title and the caption as description.
     */
    private void wechatShare(int scene) {
        mWechat = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mWechat.registerApp("YOUR_WECHAT_APP_ID");
        if (!mWechat.isWXAppInstalled()) {
            showSnackbar(getString(R.string.wechat_noinstall));
        } else {
            // Gives a 120 px square thumbnail; when the helper returns null, setThumbImage
            // receives thumbBitmap itself.
            Bitmap croped = createThumbBitmap(120);

            WXVideoObject video = new WXVideoObject();
            video.videoUrl = getShareUrl();
            WXMediaMessage msg = new WXMediaMessage(video);
            msg.title = scene == SendMessageToWX.Req.WXSceneTimeline ? getShareCaption() : getString(R.string.app_name);
            msg.description = getShareCaption();
            msg.setThumbImage(croped != null ? croped : thumbBitmap);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time makes each request's transaction tag distinct.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Any scene other than chat is sent to Moments.
            req.scene = scene == SendMessageToWX.Req.WXSceneSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            mWechat.sendReq(req);
        }

    }

    /**
     * Live videos are identified by stream_id, all others by the numeric id as a string.
     */
    protected String getShareArticleId() {
        return mVideo.isLiveVideo() ? mVideo.stream_id : Long.toString(mVideo.id);
    }

    /**
     * Starts an async Fresco decode of url unless a live thumbBitmap already exists. Because the
     * subscriber runs on the caller thread, a cached image may already be stored before the next
     * check. Otherwise the default cover is set at once, so shares made before the download ends
     * still have an image.
     */
    protected void getShareBitmapFromUrl(String url) {
        if (thumbBitmap == null || thumbBitmap.isRecycled()) {
            ImageRequest imageRequest = ImageRequest.fromUri(url);
            Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this)
                    .subscribe(new ThumbBitmapSubscriber(this), CallerThreadExecutor.getInstance());
            if (thumbBitmap == null) {
                thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cover_video_default);
            }
        }
    }

    protected String getShareCaption() {
        return mShare != null ? mShare.caption : "";
    }

    /**
     * Prefers pic_url and falls back to thumbnail_url when pic_url is null or empty.
     */
    public String getSharePicUrl() {
        return TextUtils.isEmpty(mVideo.pic_url) ? mVideo.thumbnail_url : mVideo.pic_url;
    }

    protected String getShareStatEventId() {
        return mVideo.isLiveVideo() ? "share_live" : "share_video";
    }

    protected String getShareText() {
        return mShare != null ? mShare.getShareContent() : "";
    }

    protected String getShareUrl() {
        return mShare != null ? mShare.url : "";
    }

    /**
     * Forwards the result to the QQ SDK and the Weibo SSO handler. Each one is non-null only after
     * its share flow has started, so only flows that were begun receive results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mTencent != null) {
            com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, mQQorQzoneShareUiListener);
        }
        if (mSinaSsoHandler != null) {
            mSinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Hook for subclasses; empty here.
     */
    protected void onShareItemClicked(int position) {
    }

    /**
     * Sends a link share that points the image at a URL rather than the local bitmap. The report
     * goes out right after the call, without waiting for the QQ result.
     */
    public void shareToQQ() {
        mTencent = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", this);
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", getString(R.string.app_name));
        params.putString("summary", getShareCaption());
        params.putString("imageUrl", getSharePicUrl());
        params.putString("targetUrl", getShareUrl());
        params.putString("appName", getString(R.string.app_name));
        mTencent.shareToQQ(this, params, mQQorQzoneShareUiListener);
        toReportShare("qq");
    }

    /**
     * Same as shareToQQ, except Qzone takes the image as a one-element URL list.
     */
    public void shareToQzone() {
        mTencent = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", this);
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", getString(R.string.app_name));
        params.putString("summary", getShareCaption());
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(getSharePicUrl());
        params.putStringArrayList("imageUrl", imageUrls);
        params.putString("targetUrl", getShareUrl());
        params.putString("appName", getString(R.string.app_name));
        mTencent.shareToQzone(this, params, mQQorQzoneShareUiListener);
        toReportShare("qzone");
    }

    /**
     * Shares the text with thumbBitmap as the image. With a stored, unexpired token the request is
     * sent directly and reported. Otherwise SSO authorization starts, and SinaAuthListener stores
     * the new token and calls this method again.
     */
    public void shareToSina() {
        mSinaWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mSinaWeiboShareAPI.registerApp();

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = getShareText();
        weiboMessage.textObject = textObject;
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(thumbBitmap);
        weiboMessage.imageObject = imageObject;

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://api.media-share.example/v1/user/signup", "");
        Oauth2AccessToken accessToken = ShareTokenStore.readAccessToken(getApplicationContext());
        if (accessToken != null && accessToken.isSessionValid()) {
            String token = accessToken.getToken();
            mSinaWeiboShareAPI.sendRequest(this, request, authInfo, token, new SinaAuthListener(this));
            toReportShare("wb");
        } else {
            mSinAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://api.media-share.example/v1/user/signup", "");
            mSinaSsoHandler = new SsoHandler(this, mSinAuthInfo);
            mSinaSsoHandler.authorize(new SinaAuthListener(this));
        }
    }

    public void shareToWechat() {
        wechatShare(SendMessageToWX.Req.WXSceneSession);
        toReportShare("wx");
    }

    public void shareToWechatTimeline() {
        wechatShare(SendMessageToWX.Req.WXSceneTimeline);
        toReportShare("wxtl");
    }

    /**
     * Records the platform in mShareType, posts a forward notice for the article id through
     * ReportShareCallback, and logs the same share as a stat event.
     */
    protected void toReportShare(final String shareType) {
        mShareType = shareType;
        // %1$s receives the article id, for example the stream_id of a live video.
        String url = String.format("http://api.media-share.example/v1/pic/%1$s/forward", getShareArticleId());
        HttpClient.getInstance().post(url, new ReportShareCallback(this, shareType), "report_share", true);
        toStatShare(shareType);
    }

    /**
     * The event id separates live shares from recorded ones; the article id and platform tag go in
     * as event fields.
     */
    protected void toStatShare(final String shareType) {
        StatSDK.onEvent(this, getShareStatEventId(), getShareArticleId(), shareType, "", "");
    }

}
