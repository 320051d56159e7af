/*
 * Runs queued video publish tasks in the background. A worker thread picks each waiting task, and
 * the service then gathers the task's draft clips and encodes them with the chosen music, filters
 * and volume into an upload file. If the first pass is too heavy it encodes again at a lower
 * bitrate. It then starts a watermarked local copy, asks the server for an upload key and token,
 * and hands the file to NormalUpload. Progress runs from 0 to 100 across these stages through
 * UploadListenerHelper. The worker and the callbacks share mLock: the worker waits on
 * mUploadingCon until doUploadResult or onDestroy signals, and on mNullCon until a task is queued.
 */
package qsbk.app.remix.net.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Pair;

import com.cytatro.statsdk.StatSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.HttpClient;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.CacheCleaner;
import app.core.util.Logger;
import app.core.util.NetworkHelper;
import app.core.util.Preferences;
import app.core.util.PingResult;
import app.core.util.ToastUtils;
import app.core.util.DensityUtils;
import qsbk.app.core.model.Share;
import qsbk.app.core.model.User;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import app.remix.util.StoragePaths;
import app.remix.util.FileNameHelper;
import app.remix.util.AccountManager;
import qsbk.app.remix.model.Music;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.model.VideoFilterData;
import qsbk.app.remix.model.VideoRecordData;
import app.remix.net.cache.VideoFeed;
import qsbk.app.ye.videotools.camera.CameraHelper;
import app.ye.videotools.filter.BaseFilter;
import qsbk.app.ye.videotools.utils.MediaProbe;
import qsbk.app.ye.videotools.utils.VideoEditer;

public class UploadService extends Service {
    /**
     * Action set by startActionUploadVideo and the only one onStartCommand acts on.
     */
    private static final String ACTION_UPLOAD_VIDEO = "qsbk.app.remix.upload.service.action.UPLOAD_VIDEO";

    static final String TAG = UploadService.class.getSimpleName();
    /**
     * Set by doCancel and checked at encode completion and at token success to stop the pipeline;
     * init resets it for every task.
     */
    public boolean mCancel;
    public boolean mVideoEncoding;
    /**
     * False on the first encode pass; becomes true when the first output's probed bitrate reaches
     * RECODE_BIT_RATE, which switches the progress ranges and makes both encoders set a fixed
     * bitrate.
     */
    public boolean mRecodeRequired;
    private NormalUpload mUploader;
    /**
     * Volatile because the worker thread reads it in its loop while closeThread writes it from
     * another thread.
     */
    private volatile boolean isClose;
    private Thread mWorkerThread;
    private double mVolumeRate;
    public String mUploadNetworkType;

    public Music mMusic;
    /**
     * Every draft clip whose id equals the current task id, in draft-cache order; init refills it
     * per task, and index 0 supplies content, cover time, single path and volume rate.
     */
    private ArrayList<Video> mUploadVideos;
    private static final String EXTRA_PARAMS = "qsbk.app.remix.upload.service.extra.PARAMS";
    /**
     * Watermarked local copy; init clears it, so a failure before encodeWaterMarkVideo runs has
     * nothing to delete here.
     */
    String mVideoSavePath;
    long mVideoId;
    /**
     * Encoded file that is sent to the server; encodeVideo sets it and doCancel deletes it.
     */
    String mVideoUploadPath;

    /**
     * Head of the queue, assigned by UploadWorker while holding mLock.
     */
    UploadTask mUploadTask;
    VideoEditer mEditer;
    /**
     * mUploadingCon parks the worker until the current task ends; mNullCon parks it while no task
     * is waiting.
     */
    ReentrantLock mLock = new ReentrantLock();
    Condition mUploadingCon = mLock.newCondition();
    Condition mNullCon = mLock.newCondition();
    /**
     * Created with the service, so posted work runs on the looper of the thread that constructs
     * the service.
     */
    Handler mHandler = new Handler();

    /**
     * mRecodeBitrate keeps the first pass's probed bitrate; width and height come from the latest
     * successful probe.
     */
    public int mRecodeBitrate;
    public int mRecodeWidth;
    public int mRecodeHeight;
    /**
     * 2.5f * 1000000 gives 2,500,000 bits per second, the first-pass bitrate at or above which a
     * second pass runs.
     */
    private static final int RECODE_BIT_RATE = (int) (2.5f * 1000000);
    /**
     * New per task in init; the timings below are computed from its getDelta readings at encode
     * end, token success and publish.
     */
    public PingResult mDelta;
    //视频压缩时间
    public long mEncodeTime;
    //获取token时间
    public long mGetTokenTime;
    //上传到服务器的时间
    public long mUploadTime;
    //发表总共耗时
    public long mTotalPublishTime;
    //获取上传token时服务器返回的song_id
    String mSongId = "";

    /**
     * Synchronized with encodeVideo and doUploadResult. Detaching the uploader's listener stops
     * further progress and result callbacks for this task. It reports nothing itself, so each
     * caller follows it with doUploadResult() to mark the task failed.
     */
    final synchronized void doCancel() {
        mCancel = true;
        stopEncode();
        if (mUploader != null) {
            mUploader.removeUploadListener();

        }
        mVideoEncoding = false;
        CacheCleaner.deleteFileIfExist(mVideoUploadPath);
    }


    /**
     * Removes every draft entry with this id, not just one path.
     */
    private void doDeleteDraft(long taskId) {
        doDeleteDraft(taskId, null);
    }

    /**
     * Rebuilds the draft list without matching entries. With a path, only the entry with that id
     * and path is dropped and only its draft file deleted. For example, id 7 with paths a, b and c
     * and path "b" keeps a and c. Without a path, all id-7 entries go, along with their draft and
     * song-draft files.
     */
    private void doDeleteDraft(long taskId, String path) {
        Video video = Video.newInstance(taskId);
        VideoFeed videoFeed = AppController.getInstance().getCachedDraftVideos();
        // An absent or empty cache leaves everything untouched and nothing is saved back.
        if (videoFeed != null && videoFeed.feeds != null && videoFeed.feeds.size() > 0) {
            ArrayList<Video> temp = new ArrayList<>();
            Video v;
            boolean add;
            for (int i = 0; i < videoFeed.feeds.size(); i++) {
                v = videoFeed.feeds.get(i);
                //不是待删除，添加到新的视频列表中
                if (!video.equals(v)) {
                    temp.add(v);
                    continue;
                }
                //默认删除待删除id的所有草稿
                add = false;
                //指定删除某个视频草稿
                if (!TextUtils.isEmpty(path)) {
                    if (!v.getPath().equals(path)) {
                        add = true;
                    } else {
                        if (v.draft != null) {
                            CacheCleaner.deleteFileIfExist(v.draft.path);
                        }
                    }
                }
                else {
                    if (v.draft != null) {
                        CacheCleaner.deleteFileIfExist(v.draft.path);
                    }
                    if (v.song_data != null && v.song_data.draft != null) {
                        CacheCleaner.deleteFileIfExist(v.song_data.draft.path);
                    }
                }
                if (add) {
                    temp.add(v);
                }
            }
            videoFeed.feeds = temp;
            AppController.getInstance().saveVideosToDraftCache(videoFeed);
        }
    }

    /**
     * Takes the first clip with a positive id and a draft, then removes every cached draft sharing
     * that id.
     */
    private void doDeleteVideo() {
        Video video = getLocalVideo();
        if (video != null) {
            doDeleteDraft(video.id);
        }
    }

    final void doUploadResult() {
        doUploadResult(false, null);
    }

    /**
     * Success needs both result true and non-null data; an upload that fails with a null extra
     * lands in the failure branch. Success removes the task from the queue, deletes the drafts and
     * builds the published Video from the response. Failure moves the task to the queue end and
     * deletes the local copy.
     */
    final synchronized void doUploadResult(boolean result, JSONObject data) {
        Logger.d(TAG, "upload task id " + mVideoId + " result " + result);
        Video video = null;
        if (result && data != null) {
            mUploadTask.setState(2);
            UploadListenerHelper.getInstance().removeUploadingQueue();
            //通知外面有新视频发表啦
            Preferences.instance().putBoolean("hasNewVideo", true);
            // Must run before the local list is dropped, since getLocalVideo reads mUploadVideos.
            doDeleteVideo();
            video = Video.newInstance(data.optLong("id"));
            JSONObject share = data.optJSONObject("share");
            if (share != null) {
                video.share = new Share();
                video.share.caption = share.optString("caption");
                video.share.url = share.optString("url");
                video.share.wb_info = share.optString("wb_info");
            }
            video.thumbnail_url = data.optString("thumbnail_url");
            video.savePath = mVideoSavePath;

            statAndReportVideoInfo(video);
            //图片计数加1
            User user = AccountManager.getInstance().getUser();
            if (user != null) {
                user.pic_count ++;
            }
            AccountManager.getInstance().setUser(user);
        } else {
            mUploadTask.setState(3);
            UploadListenerHelper.getInstance().moveTaskToQueueEnd();
            //如果失败，那么删除上传视频，以下是可能的原因
            //1.压缩失败；2.获取token失败；3.上传失败
            stopEncode();
            if (mVideoSavePath != null) {
                CacheCleaner.deleteFileIfExist(mVideoSavePath);
            }
        }
        // The lock must be held to call signal on mUploadingCon; the signal wakes the worker
        // blocked in await so it can take the next task.
        try {
            mLock.lockInterruptibly();
            UploadListenerHelper.getInstance().notifyUploadResult(result, mVideoId, video, mUploadVideos);
            mUploadingCon.signal();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 上传视频文件。
     *
     * @param key 上传使用的key
     * @param videoToken 上传使用的token
     * @param filePath 待上传的视频文件
     */
    final void doUploadVideo(String key, String videoToken, String filePath) {
        Logger.d(TAG, "upload doUploadVideo uploadFilename :" + filePath);
        // A new uploader per upload, kept in the field so doCancel can detach its listener.
        mUploader = new NormalUpload();
        mUploader.addUploadListener(new IUploadListener() {
            @Override
            public void uploadProgress(String tag, double progress) {
                Logger.d(TAG, "upload uploadProgress " + progress + ", tag :" + tag);
                int percent;
                //只压缩了一次
                if (!mRecodeRequired) {
                    percent = (int) (55 * progress) + 45;
                } else {
                    percent = (int) (38 * progress) + 62;
                }
                UploadListenerHelper.getInstance().notifyUpdateProgress(mVideoId, percent);
            }

            @Override
            public void uploadStat(String tag, boolean result, String err, final JSONObject extra) {
                Logger.d(TAG, "upload uploadStat result " + result + ", err :" + err + ", extra: " + (extra != null ? extra.toString() : ""));
                // Called once the upload ends either way, so the bar is set to 100 before the
                // result is handled.
                UploadListenerHelper.getInstance().notifyUpdateProgress(mVideoId, 100);
                doUploadResult(result, extra);
            }
        });
        //上传相应参数
        Map<String, String> param = new HashMap<>();
        param.put("content", getContent());
        param.put("token", AccountManager.getInstance().getToken());
        param.put("creator_id", AccountManager.getInstance().getUserId() + "");
        // With no selected music the song id returned by the token request is used; otherwise the
        // chosen music's id.
        if (mMusic.isEmptyMusic()) {
            param.put("song_id", mSongId);
        } else {
            param.put("song_id", mMusic.id);
        }
        param.put("lat", "22.547505");
        param.put("lon", "113.967176");
        param.put("city", "深圳");
        param.put("district", "南山");
        mUploader.uploadFile(filePath, key, videoToken, param);
    }

    /**
     * Posts the cover offset, plus origin_sound when there is no music, and receives key, token
     * and song_id. A failure cancels and reports the task failed. Success starts the upload unless
     * a cancel arrived meanwhile.
     */
    final void getUploadVideoToken(final String uploadFilename) {
        Logger.d(TAG, "upload getUploadVideoToken");
        String apiUrl = "http://api.video.example/v1/upload/video";
        HttpClient.getInstance().post(apiUrl, new ApiCallback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("offset", "" + getCoverTime());
                if (mMusic.isEmptyMusic()) {
                    param.put("origin_sound", "1");
                }
                return param;
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                Logger.d(TAG, "upload getUploadVideoToken failed");
                doCancel();
                doUploadResult();
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onSuccess(ApiResponse response) {
                super.onSuccess(response);
                Logger.d(TAG, "upload getUploadVideoToken success");
                if (mCancel) {
                    doCancel();
                    doUploadResult();
                    return;
                }
                //只压缩了一次
                int percent = !mRecodeRequired ? 45 : 62;
                UploadListenerHelper.getInstance().notifyUpdateProgress(mVideoId, percent);
                // Token time is total elapsed minus encode time; a reading of 9000 with
                // mEncodeTime 7000 gives 2000.
                mGetTokenTime = mDelta.getDelta() - mEncodeTime;

                String key = response.getSimpleDataStr("key");
                String token = response.getSimpleDataStr("token");
                mSongId = response.getSimpleDataStr("song_id");
                doUploadVideo(key, token, uploadFilename);
            }
        });
    }

    /**
     * Queues the task under mLock so the check and the add are seen together by the worker.
     */
    private void handleActionUploadVideo(UploadTask task) {
        try {
            mLock.lockInterruptibly();
            boolean shouldSignNoTask = UploadListenerHelper.getInstance().isNoWaitingOrUploadingTask();
            UploadListenerHelper.getInstance().addTaskToQueue(task);
            //队列原本为空时，唤醒工作线程处理新任务
            if (shouldSignNoTask) {
                mNullCon.signal();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Resets per-task state before encoding. mMusic becomes the first clip's song_data, or null
     * when the cache holds no clip with this id.
     */
    final void init(UploadTask task) {
        mVideoId = task.getId();
        task.setState(1);
        mRecodeRequired = false;
        mVideoSavePath = null;
        mCancel = false;
        mDelta = new PingResult();
        // The list is reused across tasks, so it is cleared rather than replaced.
        if (mUploadVideos == null) {
            mUploadVideos = new ArrayList<>();
        }
        if (mUploadVideos.size() > 0) {
            mUploadVideos.clear();
        }
        VideoFeed videoFeed = AppController.getInstance().getCachedDraftVideos();
        if (videoFeed != null && videoFeed.feeds != null && videoFeed.feeds.size() > 0) {
            Video find = Video.newInstance(mVideoId);
            for (int i = 0; i < videoFeed.feeds.size(); i++) {
                Video v = videoFeed.feeds.get(i);
                if (find.equals(v)) {
                    mUploadVideos.add(v);
                }
            }
        }
        if (mUploadVideos.size() > 0) {
            mMusic = mUploadVideos.get(0).song_data;
        }
        else {
            mMusic = null;
        }
    }

    /**
     * One clip sets its filter directly. Otherwise clips sharing the same filter and beauty flag
     * are grouped into a bitmask of clip indexes, and each distinct pair is set once with its
     * mask. For filters [A, B, A], i=0 gives mask 1|4 = 5, i=1 gives mask 2, and i=2 is skipped as
     * already grouped.
     */
    private void setVideoEditorFilter() {
        List<Pair<String, Boolean>> filters = getVideoFilters();
        if (filters == null) {
            return;
        }
        int size = filters.size();
        if (size == 1) {
            Pair<String, Boolean> pair = filters.get(0);
            BaseFilter filter = VideoFilterData.getFilter(this, pair.first);
            mEditer.setFilter(filter, pair.second);
        } else {
            Pair<String, Boolean> pair1;
            Pair<String, Boolean> pair2;
            boolean allsame = true;
            Set<Integer> anotherSame = new HashSet<>();
            for (int i = 0; i < size; i++) {
                if (anotherSame.contains(i)) {
                    continue;
                }
                pair1 = filters.get(i);
                int temp = 1 << i;
                int j;
                for (j = i + 1; j < size; j++) {
                    pair2 = filters.get(j);
                    if (pair1.first.equals(pair2.first) && pair1.second == pair2.second) {
                        anotherSame.add(j);
                        temp = temp | 1 << j;
                    } else {
                        allsame = false;
                    }
                }
                if (allsame && i == 0 && j == size - 1) {
                    temp = 0;
                }
                BaseFilter filter = VideoFilterData.getFilter(this, pair1.first);
                mEditer.setFilter(filter, pair1.second, temp);
            }
        }
    }


    /**
     * Carries the task id as a long extra; onStartCommand ignores ids of zero or below.
     */
    public static void startActionUploadVideo(Context context, long taskid) {
        Intent intent = new Intent(context, UploadService.class);
        intent.setAction(ACTION_UPLOAD_VIDEO);
        intent.putExtra(EXTRA_PARAMS, taskid);
        context.startService(intent);
    }

    /**
     * Upload time is what remains of the total after encode and token time; totals 12000, 7000 and
     * 2000 give 3000.
     */
    private void statAndReportVideoInfo(Video video) {
        //记录上传到服务器的时间
        mTotalPublishTime = mDelta.getDelta();
        mUploadTime =  mTotalPublishTime - mEncodeTime - mGetTokenTime;
        mUploadNetworkType = NetworkHelper.getInstance().getNetworkDetailType();
        String id = Long.toString(video.id);
        // A single clip is reported under the bare id; several clips use id-1, id-2 and so on,
        // plus beat segments.
        if (getRecordVideoCount() == 1) {
            statVideoInfo(id, mUploadVideos.get(0));
        } else {
            for (int i = 0; i < getRecordVideoCount(); i++) {
                Video temp = mUploadVideos.get(i);
                statVideoInfo(video.id + "-" + (i + 1), temp);
            }
            if (getSegmentInfos() != null) {
                String videoId = Long.toString(video.id);
                int[] arr = getSegmentInfos();
                // Beats are read in pairs, and each segment's duration runs from the previous
                // pair's second value. For [0, 1500, 2, 4000], the first segment gives tag 1-1,
                // duration 1500, start 0. The second gives tag 2-3, duration 4000 - 1500 = 2500,
                // start 1500.
                for (int i = 0; i < arr.length; i = i + 2) {
                    String tag = ((i / 2) + 1) + "-" + (arr[i] + 1);
                    StatSDK.onEventDuration(this, "publish_video_beat_info", videoId, i == 0 ? arr[i + 1] : (arr[i + 1] - arr[i - 1]), tag, Long.toString((i == 0 ? 0 : arr[i - 1])), "");
                }

            }
        }
        StatSDK.onEventDuration(this, "publish_video_time_take", Long.toString(video.id), mTotalPublishTime, Long.toString(mEncodeTime), Long.toString(mUploadTime), Long.toString(mGetTokenTime));
        //增加10s延时上报
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //立即发送所有还未上报的值
                StatSDK.forceReport(AppController.getAppContext());
            }
        }, 10000);
    }

    /**
     * Clip durations come from consecutive end times; end times 2000 and 5000 give 2000 from 0,
     * then 3000 from 2000.
     */
    private void statVideoInfo(String id, Video video) {
        long time;
        long preTime;
        ArrayList<VideoRecordData> list = video.getRecordDatas();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                VideoRecordData recordData = list.get(i);
                StatSDK.onEvent(this, "publish_video_clip_info", id, Integer.toString(i + 1), Float.toString(recordData.rate), recordData.camera);
                time = i == 0 ? recordData.endTime : (recordData.endTime - list.get(i - 1).endTime);
                preTime = i == 0 ? 0 : list.get(i - 1).endTime;
                StatSDK.onEventDuration(this, "publish_video_clip_time", id, time, Integer.toString(i + 1), Long.toString(preTime), "");
            }
        }
        // Dereferences mMusic, so a music object must be set for the task.
        StatSDK.onEvent(this, "publish_video_info", id, video.getFilter(), mMusic.id, mUploadNetworkType);
        StatSDK.onEvent(this, "publish_video_reverse", id, Boolean.toString(video.reverse), "", "");
        StatSDK.onEvent(this, "publish_video_beauty", id, "" + video.beauty, TextUtils.isEmpty(video.recordDoneWay) ? "0" : video.recordDoneWay, mRecodeRequired ? "" + mRecodeBitrate : "");
    }

    /**
     * Listeners are detached at once so no late progress or completion continues the pipeline,
     * while stop and release are posted to the handler thread. The error listener stays attached.
     */
    private void stopEncode() {
        if (mEditer != null) {
            mEditer.setOnProgressListener(null);
            mEditer.setOnCompletionListener(null);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mEditer != null) {
                        mEditer.stop();
                        mEditer.release();
                    }
                    mEditer = null;
                }
            });
        }
    }

    /**
     * The worker loop checks both the flag and the interrupt, and the interrupt also breaks it out
     * of any await.
     */
    public void closeThread(){
        try {
            setClose(true);
            if (mWorkerThread != null){
                mWorkerThread.interrupt();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs the upload encode; a second call with mRecodeRequired set is the lower-bitrate pass. On
     * completion the output is probed. It re-encodes if the first pass is too heavy; otherwise it
     * records encode time, starts the watermarked copy and requests the token, which then run side
     * by side.
     */
    public synchronized void encodeVideo() {
        Logger.d(TAG, "upload ready to encode video");
        UploadListenerHelper.getInstance().notifyUpdateProgress(mVideoId, 0);
        mVideoUploadPath = StoragePaths.getRecordUploadPath();
        CacheCleaner.deleteFileIfExist(mVideoUploadPath);
        mVideoEncoding = true;
        // The camera info is looked up once and cached in preferences under this key for later
        // encodes.
        String cameraInfo = Preferences.instance().getString("camera_info_ex", null);
        if (TextUtils.isEmpty(cameraInfo)) {
            cameraInfo = CameraHelper.getCameraInfo();
            Preferences.instance().putString("camera_info_ex", cameraInfo);
        }
        // A previous editor, such as the first pass's, is stopped and released before a new one
        // replaces it.
        if (mEditer != null) {
            mEditer.stop();
            mEditer.release();
            mEditer = null;
        }
        mEditer = VideoEditer.create(cameraInfo);
        //视频编辑回调
        mEditer.setOnCompletionListener(new VideoEditer.OnCompletionListener() {
            @Override
            public void onCompletion(VideoEditer editer) {
                Logger.d(TAG, "upload Video Editor Handle onCompletion");
                editer.stop();
                //已取消，结束本次上传
                if (mCancel) {
                    doCancel();
                    doUploadResult();
                    return;
                }
                UploadListenerHelper.getInstance().notifyUpdateProgress(mVideoId, 40);
                //如果目标视频比特率大于请求值
                MediaProbe mediaProbe = new MediaProbe(mVideoUploadPath);
                boolean useProbe = mediaProbe.mSuccessed;
                if (useProbe) {
                    // The re-encode pass keeps the first pass's bitrate so isBitrateTooHeight
                    // judges the source rather than the reduced output.
                    if (!mRecodeRequired) {
                        mRecodeBitrate = mediaProbe.mVideoBitrate;
                    }
                    //记录压缩后的宽高
                    mRecodeWidth = mediaProbe.mWidth;
                    mRecodeHeight = mediaProbe.mHeight;
                }
                //视频压缩完成，如果比特率太大，那么降低比特率重新压缩
                if (!mRecodeRequired && useProbe && mRecodeBitrate >= RECODE_BIT_RATE) {
                    //设置重新压缩
                    mRecodeRequired = true;
                    encodeVideo();
                } else {
                    //视频压缩完成，记录视频压缩时间
                    mEncodeTime = mDelta.getDelta();
                    mVideoEncoding = false;
                    encodeWaterMarkVideo();
                    getUploadVideoToken(mVideoUploadPath);
                }
            }
        });
        //报错时候执行的单独处理
        mEditer.setOnErrorListener(new VideoEditer.OnErrorListener() {
            @Override
            public void onError(VideoEditer editer, int what, int extra) {
                Logger.d(TAG, "upload Video Editor Handle onError what:" + what + ", extra:" + extra);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.Short(!mRecodeRequired ? getString(R.string.upload_editer_error) :
                                getString(R.string.upload_recode_error));
                    }
                });
                CacheCleaner.deleteFileIfExist(mVideoUploadPath);
                doUploadResult();
            }
        });
        //进度条回调
        mEditer.setOnProgressListener(new VideoEditer.OnProgressListener() {
            @Override
            public void onProgress(VideoEditer editer, int position, int duration) {
                Logger.d(TAG, "upload Video Editor Handle onProgress current:" + position + ", duration:" + duration);
                int percent;
                //只压缩了一次
                if (!mRecodeRequired) {
                    // 0 ~ 40.
                    percent = position * 100 / duration * 2 / 5;
                } else {
                    // 40 ~ 60
                    percent = position * 100 / duration * 2 / 10 + 40;
                }
                UploadListenerHelper.getInstance().notifyUpdateProgress(mVideoId, percent);
            }
        });
        if (getRecordVideoCount() > 1) {
            mEditer.addDataSource(getVideoPaths(), getSegmentInfos());
        } else {
            mEditer.addDataSource(getVideoPath());
        }
        mVolumeRate = getVolumeRate();
        // The volume rate applies only to the original sound, meaning empty music, and only when
        // positive.
        if (mMusic != null && mMusic.isEmptyMusic() && mVolumeRate > 0) {
            mEditer.setVolumeRate(mVolumeRate);
        }
        // Dereferences mMusic, so init must have found at least one clip for the task.
        mEditer.addAudioDataSource(mMusic.getPath());
        setVideoEditorFilter();
        mEditer.setTargetPath(mVideoUploadPath);
        // Only the re-encode sets a bitrate; the first pass keeps the editor's default.
        if (mRecodeRequired) {
            if (isBitrateTooHeight()) {
                //比特率高于2.8m，那么压缩到2.6m
                mEditer.setBitrate(2600000);
            } else {
                //否则压缩到2.3m
                mEditer.setBitrate(2300000);
            }
        }
        mEditer.prepare();
        mEditer.start();
        Logger.d(TAG, "upload start encode video");
    }

    /**
     * Builds the watermarked copy under the save root while the upload proceeds. It returns early
     * when there are no clips. Its errors only delete this copy and do not affect the upload
     * result. On completion the file is announced to the media scanner and the editor released on
     * the handler thread.
     */
    public synchronized void encodeWaterMarkVideo() {
        if (getRecordVideoCount() == 0) {
            return;
        }
        mVideoSavePath = StoragePaths.getSaveRoot() +
                "/" + FileNameHelper.getSaveFileName() + ".mp4";
        CacheCleaner.deleteFileIfExist(mVideoSavePath);
        mVideoEncoding = true;
        if (mEditer != null) {
            mEditer.stop();
            mEditer.release();
            mEditer = null;
        }
        // Replaces the upload editor, which has already completed by the time this is called.
        mEditer = VideoEditer.create();
        //视频编辑回调
        mEditer.setOnCompletionListener(new VideoEditer.OnCompletionListener() {
            @Override
            public void onCompletion(VideoEditer editer) {
                Logger.d(TAG, "upload Video Editor Handle onCompletion");
                editer.stop();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //告诉系统多媒体，让其将此视频扫描到mediastore
                        mVideoEncoding = false;
                        Uri uri = Uri.parse("file://" + mVideoSavePath);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        if (mEditer != null) {
                            mEditer.release();
                            mEditer = null;
                        }
                    }
                });
            }
        });
        //报错时候执行的单独处理
        mEditer.setOnErrorListener(new VideoEditer.OnErrorListener() {
            @Override
            public void onError(VideoEditer editer, int what, int extra) {
                Logger.d(TAG, "upload Video Editor Handle onError what:" + what + ", extra:" + extra);
                CacheCleaner.deleteFileIfExist(mVideoSavePath);
            }
        });
        //进度条回调
        mEditer.setOnProgressListener(new VideoEditer.OnProgressListener() {
            @Override
            public void onProgress(final VideoEditer editer, int position, int duration) {
                Logger.d(TAG, "upload Video Editor Handle onProgress current:" + position + ", duration:" + duration);
            }
        });
        if (getRecordVideoCount() > 1) {
            mEditer.addDataSource(getVideoPaths(), getSegmentInfos());
        } else {
            mEditer.addDataSource(getVideoPath());
        }
        mVolumeRate = getVolumeRate();
        if (mMusic != null && mMusic.isEmptyMusic() && mVolumeRate > 0) {
            mEditer.setVolumeRate(mVolumeRate);
        }
        mEditer.addAudioDataSource(mMusic.getPath());
        setVideoEditorFilter();
        mEditer.addWaterMark(this, DensityUtils.dp2Px(7));
        mEditer.setTargetPath(mVideoSavePath);
        if (mRecodeRequired) {
            if (isBitrateTooHeight()) {
                //比特率高于2.8m，那么压缩到2.6m
                mEditer.setBitrate(2600000);
            } else {
                //否则压缩到2.3m
                mEditer.setBitrate(2300000);
            }
        }
        //如果最终视频高宽比大于16:9，那么裁剪为9:16
        if (mRecodeHeight > 0 && mRecodeWidth > 0 && mRecodeHeight * 9 > mRecodeWidth * 16) {
            int desireHeight = mRecodeWidth * 16 / 9 / 2 * 2;
            mEditer.setCropArea(0, 0, mRecodeWidth, desireHeight);
            mEditer.setTargetSize(mRecodeWidth, desireHeight);
        }
        mEditer.prepare();
        mEditer.start();
    }

    /**
     * This and the other first-clip getters need mUploadVideos to be non-empty.
     */
    public String getContent() {
        return mUploadVideos.get(0).getContent();
    }

    public String getCoverTime() {
        return "" + mUploadVideos.get(0).coverTime;
    }

    /**
     * Returns the first clip with a positive id and a draft, or null.
     */
    public Video getLocalVideo() {
        int size = getRecordVideoCount();
        Video video;
        for (int i = 0; i < size; i++) {
            video = mUploadVideos.get(i);
            if (video.id > 0 && video.hasDraft()) {
                return video;
            }
        }
        return null;
    }

    public int getRecordVideoCount() {
        return mUploadVideos.size();
    }

    /**
     * Pairs of values consumed two at a time by statAndReportVideoInfo and passed to the editor
     * with the clip paths.
     */
    public int[] getSegmentInfos() {
        return mMusic.beats;
    }

    public List<Pair<String, Boolean>> getVideoFilters() {
        int size = getRecordVideoCount();
        List<Pair<String, Boolean>> filters = new ArrayList<>(size);
        Video v;
        Pair<String, Boolean> pair;
        for (int i = 0; i < size; i++) {
            v = mUploadVideos.get(i);
            pair = new Pair<>(v.getFilter(), v.beauty);
            filters.add(pair);
        }
        return filters;
    }

    public String getVideoPath() {
        return mUploadVideos.get(0).getPath();
    }

    public String[] getVideoPaths() {
        int size = getRecordVideoCount();
        String[] arr = new String[size];
        for (int i = 0; i < size; i++) {
            arr[i] = mUploadVideos.get(i).getPath();
        }
        return arr;
    }

    public double getVolumeRate() {
        return mUploadVideos.get(0).volume_rate;
    }

    /**
     * 视频比特率高于2800k，分辨率又不小于540*960
     */
    public boolean isBitrateTooHeight() {
        return mRecodeWidth >= 540 && mRecodeHeight >= 960 && mRecodeBitrate > 2800000;
    }

    public boolean isClose() {
        return isClose;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "onCreate");
        mWorkerThread = new UploadWorker(this);
        mWorkerThread.setName("UploadWorker");
        mWorkerThread.start();
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "onDestroy");
        closeThread();
        try {
            mLock.lockInterruptibly();
            UploadListenerHelper.getInstance().setProgress(0);
            if (mUploadTask != null && mUploadTask.isUploading()) {
                mUploadTask.setState(0);
            }
            mUploadingCon.signal();
            doCancel();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLock.unlock();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_UPLOAD_VIDEO.equals(action)) {
                final long taskid = intent.getLongExtra(EXTRA_PARAMS, 0);
                if (taskid > 0) {
                    handleActionUploadVideo(new UploadTask(taskid));
                }
            }
        }
        // START_REDELIVER_INTENT makes the system redeliver the last intent if the service's
        // process is killed before finishing.
        return START_REDELIVER_INTENT;
    }

    public void setClose(boolean close) {
        isClose = close;
    }
}
