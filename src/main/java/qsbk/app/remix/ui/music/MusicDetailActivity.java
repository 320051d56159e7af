/*
 * Shows one song's detail page: cover, name and author, a tap-to-preview player, and two tabs of
 * videos that use the song, each held in its own MusicDetailVideoFragment. initData reads the
 * Music from the launching intent and builds both tab fragments, but adds only the hot one; the
 * new one is attached the first time its tab is chosen. Preview playback goes through the shared
 * MusicPlayer, and refreshMusicAction redraws the cover's spinner or play/pause icon from the
 * Music object's pause and cache flags. The record button needs the server to confirm the song may
 * be used, which onResume checks quietly and the button checks again with a dialog.
 */
package qsbk.app.remix.ui.music;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cytatro.statsdk.StatSDK;
import com.r0adkll.slidr.Slidr;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.HttpClient;
import qsbk.app.core.net.response.ApiResponse;
import qsbk.app.core.ui.base.BaseActivity;
import app.core.util.NetworkHelper;
import app.core.util.ToastUtils;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Music;
import app.remix.util.AppHelper;
import app.remix.util.MusicPlayer;
import app.remix.util.ProgressListener;

public class MusicDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MusicDetailActivity.class.getSimpleName();

    /**
     * Pull-to-refresh for the whole page; the fragments toggle its spinner through setRefreshing
     * and stopRefreshing, and a pull is forwarded to whichever tab is current.
     */
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The tab fragment now shown; switchContent keeps it in step with the visible fragment.
     */
    MusicDetailVideoFragment mCurrentFragment;

    /**
     * Song passed in the intent; initData closes the screen when it is missing.
     */
    Music mMusic;
    private MusicDetailVideoFragment mHotMusicDetailVideoFragment;
    private MusicDetailVideoFragment mNewMusicDetailVideoFragment;
    private FrameLayout mMusicCoverFL;
    private SimpleDraweeView mMusicCoverIV;
    private TextView mMusicNameTV;
    private TextView mMusicAuthorTV;

    private ImageView mMusicActionIV;
    private ProgressBar mProgressView;

    private MusicPlayer mMusicPlayerManager;


    /**
     * Becomes true only when the can-use request succeeds and is never set back, so once granted
     * the record button skips the server check.
     */
    boolean mMusicCanUse = false;
    /**
     * Caller tag from the intent; doRecordAction uses it to decide whether the song is handed back
     * or a new recording screen is opened.
     */
    private String mFrom;

    private TextView mTabHotTV;
    private TextView mTabNewTV;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_detail;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mMusic = (Music) intent.getSerializableExtra("music");
            mFrom = intent.getStringExtra("from");
        }

        // Without a song nothing on the page can be filled, so the screen closes at once.
        if (mMusic == null) {
            finish();
        } else {
            mMusic.reset();
            setUp();
            setTitle(getString(R.string.music_detail));

            if (AppHelper.isValidURI(mMusic.album_pic)) {
                GenericDraweeHierarchy hierarchy = AppController.getInstance().
                        getGenericDraweeHierarchyBuilder().build();
                mMusicCoverIV.setHierarchy(hierarchy);
                mMusicCoverIV.setImageURI(Uri.parse(mMusic.album_pic));
            }
            mMusicNameTV.setText(mMusic.name);
            mMusicAuthorTV.setText(mMusic.author);

            // Both tabs share the same song and differ only in tag, which picks the hot or new
            // feed URL.
            mHotMusicDetailVideoFragment = MusicDetailVideoFragment.newInstance(mMusic, "hot");
            mNewMusicDetailVideoFragment = MusicDetailVideoFragment.newInstance(mMusic, "new");

            // Only the hot tab is attached up front; switchContent adds the new tab on first use,
            // so that tab's first load waits until then.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.music_feed_container, mHotMusicDetailVideoFragment).commitAllowingStateLoss();
            mCurrentFragment = mHotMusicDetailVideoFragment;

            // A pull reloads page one of the visible tab only; the other tab keeps its list.
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (mCurrentFragment != null) {
                        mCurrentFragment.forceRefresh();
                    }
                }
            });

            mMusicPlayerManager = MusicPlayer.getInstance();

        }
    }

    @Override
    protected void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        // Pull-to-refresh is allowed only while the app bar is fully expanded (offset 0); any
        // collapse disables the pull gesture.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                mSwipeRefreshLayout.setEnabled(verticalOffset == 0);
            }
        });


        mMusicCoverFL = (FrameLayout) findViewById(R.id.music_cover_container);
        mMusicCoverIV = (SimpleDraweeView) findViewById(R.id.music_cover_sdv);
        mMusicNameTV = (TextView) findViewById(R.id.name_tv);
        mMusicAuthorTV = (TextView) findViewById(R.id.author_tv);
        mTabHotTV = (TextView) findViewById(R.id.hot_tv);
        mTabNewTV = (TextView) findViewById(R.id.new_tv);

        mMusicActionIV = (ImageView) findViewById(R.id.music_action_iv);
        mProgressView = (ProgressBar) findViewById(R.id.progress_view);

        findViewById(R.id.fab).setOnClickListener(this);
        mMusicCoverFL.setOnClickListener(this);
        mTabHotTV.setOnClickListener(this);
        mTabNewTV.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.music_cover_container:
                // Before the song is fully cached a tap starts streaming through playMusic; once
                // cached, a tap toggles the player and swaps the icon to the opposite action.
                if (!mMusic.isCacheCompleted()) {
                    playMusic(mMusic);
                } else {
                    if (mMusic.isPlaying()) {
                        mMusicActionIV.setImageResource(R.drawable.music_detail_play);
                        mMusicPlayerManager.pause();
                    } else {
                        mMusicActionIV.setImageResource(R.drawable.music_detail_pause);
                        mMusicPlayerManager.play();
                    }
                }
                break;
            case R.id.fab:
                StatSDK.onEvent(this, "video_record_from_music_detail", "");

                // If the server already confirmed the song, recording starts now; otherwise the
                // check runs with a dialog and recording starts from its success callback.
                if (mMusicCanUse) {
                    doRecordAction();
                } else {
                    //true for silently
                    askForMusicUse(false);
                }
                break;
            // switchContent ignores a tap on the tab already shown, but the tab colors are redrawn
            // either way.
            case R.id.hot_tv:
                switchContent(mNewMusicDetailVideoFragment, mHotMusicDetailVideoFragment);
                setPageSelectItem(0);
                break;
            case R.id.new_tv:
                switchContent(mHotMusicDetailVideoFragment, mNewMusicDetailVideoFragment);
                setPageSelectItem(1);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.window_bg);
        // Slidr lets the user close the screen with an edge swipe.
        Slidr.attach(this, AppHelper.getEdgeSlidrConfig());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is a shared singleton, fetched only when a song was present, hence the null
        // guard.
        if (mMusicPlayerManager != null) {
            mMusicPlayerManager.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The song must be marked paused before refreshMusicAction so the icon falls into the
        // paused branch and shows play.
        mMusicPlayerManager.stop();
        mMusic.setPause();
        refreshMusicAction();
        mMusic.reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Quiet check each time the screen comes back, until it has succeeded once; no dialog, and
        // success does not start recording.
        if (!mMusicCanUse) {
            //true for silently
            askForMusicUse(true);
        }
    }

    /**
     * Asks the server whether the song with mMusic.id may be used. Only onSuccess sets the flag,
     * so any failure leaves mMusicCanUse false and the check repeats on the next resume or tap.
     * When not silent, a loading dialog covers the request and is closed in onFinished, and
     * success goes straight on to recording.
     */
    private void askForMusicUse(final boolean silent) {
        if (!silent) {
            showSavingDialog(R.string.header_hint_refresh_loading);
        }

        HttpClient.getInstance().get("http://api.shortvideo.example/v1/song/canuse", new ApiCallback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("song_id", mMusic.id);
                return params;
            }

            @Override
            public void onSuccess(ApiResponse response) {
                mMusicCanUse = true;

                if (!silent) {
                    doRecordAction();
                }
            }

            @Override
            public void onFinished() {
                if (!silent) {
                    hideSavingDialog();
                }
            }
        }, "music_can_use", silent);
    }

    /**
     * Callers that came from "music_list" or "record" get the song back as an OK result and this
     * screen closes; any other caller, including one with no from tag, gets the video recorder
     * opened with the song.
     */
    final void doRecordAction() {
        if (!TextUtils.isEmpty(mFrom) && (mFrom.equals("music_list") || mFrom.equals("record"))) {
            Intent intent = new Intent();
            intent.putExtra("music", mMusic);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            AppHelper.toVideoRecord(getActivity(), mMusic);
        }
    }

    /**
     * Loads the song into the shared player and listens for progress. The song counts as fully
     * cached once the reported position reaches the duration, e.g. 30000 of 30000 ms, at which
     * point the icon is redrawn and the song is saved locally. Playback completion also marks it
     * cached if progress never got there. The final refresh shows the spinner while streaming.
     */
    private void playMusic(final Music music) {
        mMusicPlayerManager.setMusic(music);

        mMusicPlayerManager.setOnProgressUpdateListener(new ProgressListener() {
            @Override
            public void onProgressUpdate(int currentPosition, int duration){
                music.setCacheCompleted(currentPosition >= duration);
                if (music.isCacheCompleted()) {
                    refreshMusicAction();
                    music.saveToLocal();
                }
            }

            @Override
            public void onCompletion(){
                if (!music.isCacheCompleted()) {
                    music.setCacheCompleted(true);
                    refreshMusicAction();
                }
            }

            @Override
            public void onNotifyItemChanged(){
            }
        });
        refreshMusicAction();
    }

    public void setRefreshing() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    public void stopRefreshing() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Hides from and shows to, adding to to the container the first time; does nothing when to is
     * already current.
     */
    public void switchContent(MusicDetailVideoFragment from, MusicDetailVideoFragment to) {
        if (mCurrentFragment != to) {
            mCurrentFragment = to;

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.music_feed_container, to).commit();
            } else {
                transaction.hide(from).show(to).commit();
            }
        }
    }

    /**
     * Three states: paused shows the play icon; playing but not fully cached shows the spinner,
     * unless there is no network, in which case the play icon returns with a toast; playing and
     * cached shows the pause icon.
     */
    final void refreshMusicAction() {
        if (!mMusic.isPause()) {
            if (!mMusic.isCacheCompleted()) {
                mProgressView.setVisibility(View.VISIBLE);
                mMusicActionIV.setVisibility(View.GONE);

                if (!NetworkHelper.getInstance().isNetworkAvailable()) {
                    mProgressView.setVisibility(View.GONE);
                    mMusicActionIV.setImageResource(R.drawable.music_detail_play);
                    mMusicActionIV.setVisibility(View.VISIBLE);
                    ToastUtils.Short(getString(R.string.network_not_well));
                }
            } else {
                mProgressView.setVisibility(View.GONE);
                mMusicActionIV.setVisibility(View.VISIBLE);
                mMusicActionIV.setImageResource(R.drawable.music_detail_pause);
            }
        } else {
            mProgressView.setVisibility(View.GONE);
            mMusicActionIV.setVisibility(View.VISIBLE);
            mMusicActionIV.setImageResource(R.drawable.music_detail_play);
        }
    }

    /**
     * Position 0 highlights the hot tab and 1 the new tab; any other value leaves both unchanged.
     */
    private void setPageSelectItem(int position) {
        switch (position) {
            case 0:
                mTabHotTV.setTextColor(getResources().getColor(R.color.accent));
                mTabHotTV.setBackgroundResource(R.drawable.tab_hot_selected);
                mTabNewTV.setTextColor(getResources().getColor(R.color.music_tab_normal));
                mTabNewTV.setBackgroundResource(R.drawable.tab_new_normal);
                break;
            case 1:
                mTabHotTV.setTextColor(getResources().getColor(R.color.music_tab_normal));
                mTabHotTV.setBackgroundResource(R.drawable.tab_hot_normal);
                mTabNewTV.setTextColor(getResources().getColor(R.color.accent));
                mTabNewTV.setBackgroundResource(R.drawable.tab_new_selected);
                break;
        }
    }
}
