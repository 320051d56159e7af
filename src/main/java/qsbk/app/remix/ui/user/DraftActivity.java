/*
 * Draft box screen that lists videos saved locally but not yet published. onLoad rebuilds two
 * parallel lists from the cached draft feed: it keeps only drafts whose files pass the checks,
 * deletes files that fail, and saves the corrected feed when anything changed. mItems is the
 * adapter's data, and mSameItems holds, at the same index, the group of consecutive equal drafts
 * behind that row. Deleting a draft, or getting a publish result, removes the row at one index
 * from both lists, and findSameVideos reads groups back by position or by video.
 */
package qsbk.app.remix.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.cytatro.statsdk.StatSDK;
import com.r0adkll.slidr.Slidr;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import qsbk.app.core.ui.base.BaseActivity;
import app.core.util.CacheCleaner;
import app.core.util.EncryptUtil;
import app.core.util.Logger;
import app.core.util.PingResult;
import app.core.util.Preferences;
import qsbk.app.core.widget.ActionDialog;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.remix.AppController;
import qsbk.app.remix.model.Music;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.R;
import app.remix.net.cache.VideoFeed;
import app.remix.ui.adapter.DraftAdapter;
import app.remix.util.AccountManager;
import app.remix.util.AppHelper;
import app.remix.util.StoragePaths;

public class DraftActivity extends BaseActivity {
	/**
	 * A result for this request code only makes onActivityResult rebind the whole adapter.
	 */
	public static final int REQUEST_CODE_LOGIN = 101;
	/**
	 * Its value, 103, is also the request code that onActivityResult treats as a publish result.
	 */
	public static final int RESULT_PUBLISH_VIDEO = 103;
	private static final String TAG = DraftActivity.class.getSimpleName();
	private DraftAdapter mAdapter;
	private EmptyPlaceholderView mEmpty;
	LinearLayoutManager mLayoutManager;
	RecyclerView mRecyclerView;
	SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * The same list object the adapter was built with, so changes here alter what the adapter
	 * shows and need a notify call.
	 */
	private ArrayList<Video> mItems = new ArrayList();
	/**
	 * Parallel to mItems: entry i is the group of equal drafts behind row i, so both lists must be
	 * changed at the same index.
	 */
	private ArrayList<ArrayList<Video>> mSameItems = new ArrayList();

	private void forceRefresh() {
		// Posting puts DraftRefreshRunnable on the refresh layout's queue, so it runs on a later
		// turn of the main thread instead of inside initData.
		this.mSwipeRefreshLayout.post(new DraftRefreshRunnable(this));
	}

	final void onLoad() {
		try {
			// Cleared before loading, so the flag is reset even if the rest of onLoad throws.
			Preferences.instance().putBoolean("hasNewVideo", false);
			this.mSameItems.clear();
			this.mItems.clear();
			PingResult timer = new PingResult();
			Set<String> lostReasons = new HashSet<>();
			VideoFeed draftFeed = AppController.getInstance().getCachedDraftVideos();
			boolean draftChanged;
			if (draftFeed != null && draftFeed.feeds != null && draftFeed.feeds.size() > 0) {
				ArrayList<Video> sameVideos = null;
				int size = draftFeed.feeds.size();
				int index = 0;
				Video previous = null;
				draftChanged = false;

				while (index < size) {
					Video video = draftFeed.feeds.get(index);
					boolean valid = false;
					if (video != null) {
						// a draft is kept only if its video file (and music file, if any) is intact
						if (video.hasDraft()) {
							File videoFile = new File(video.getPath());
							if (videoFile.exists()) {
								// When an md5 is stored and matches, the file length is recorded
								// and the md5 dropped, so later loads compare lengths instead of
								// hashing; draftChanged makes sure this update is saved.
								if (!TextUtils.isEmpty(video.draft.md5)) {
									String md5 = EncryptUtil.getMd5ByFile(videoFile);
									valid = video.draft.md5.equals(md5);
									if (valid) {
										video.draft.length = CacheCleaner.getPathLength(video.draft.path);
										video.draft.md5 = null;
										draftChanged = true;
									}
								}

								// A stored length overrides the md5 result, since valid is set
								// from the length comparison alone; with no md5 and no length, the
								// draft stays invalid.
								if (video.draft.length > 0L) {
									valid = video.draft.length == videoFile.length();
								}
							}

							if (!valid) {
								if (videoFile.exists()) {
									lostReasons.add("video length not equal");
								} else {
									lostReasons.add("video file not exist");
								}

								// The video file is removed whenever its draft fails, whether it
								// was missing or had the wrong size.
								videoFile.delete();
							}
						} else {
							lostReasons.add("video draft content lost");
						}

						Music music = video.song_data;
						if (!music.isEmptyMusic()) {
							if (music.hasDraft()) {
								File musicFile = new File(music.getPath());
								// The music file is checked only when the video passed. If the
								// video failed, valid is already false, so the music file is
								// deleted too and a music reason is added. A valid video whose
								// music file is absent keeps valid true here.
								if (valid && musicFile.exists()) {
									if (!TextUtils.isEmpty(music.draft.md5)) {
										String md5 = EncryptUtil.getMd5ByFile(musicFile);
										valid = music.draft.md5.equals(md5);
										if (valid) {
											music.draft.length = CacheCleaner.getPathLength(music.draft.path);
											music.draft.md5 = null;
											draftChanged = true;
										}
									}

									if (music.draft.length > 0L) {
										valid = music.draft.length == musicFile.length();
									}
								}

								if (!valid) {
									if (musicFile.exists()) {
										lostReasons.add("music length not equal");
									} else {
										lostReasons.add("music file not exist");
									}

									musicFile.delete();
								}
							} else {
								lostReasons.add("music draft content lost");
							}
						}

						// consecutive equal videos are grouped together
						if (valid) {
							// Equality is Video.equals. For example, valid drafts A, A, B give
							// mItems [A, B] and mSameItems [[A, A], [B]]; a group is stored only
							// when the next different video starts, or after the loop ends.
							if (!video.equals(previous)) {
								if (previous != null) {
									this.mSameItems.add(sameVideos);
								}

								sameVideos = new ArrayList<>();
								sameVideos.add(video);
								this.mItems.add(video);
							} else {
								sameVideos.add(video);
							}

							previous = video;
						}
					}

					// Any rejected or null entry marks the feed to be saved again.
					if (!valid) {
						draftChanged = true;
					}

					++index;
				}

				// Adds the last open group. If no draft was valid, sameVideos is still null, so
				// mSameItems gets one null entry while mItems stays empty.
				this.mSameItems.add(sameVideos);
				this.mAdapter.notifyDataSetChanged();
			} else {
				// With no usable feed, a change is reported only if the cache still counted
				// drafts, and the draft directory is removed either way.
				draftChanged = AppController.getInstance().getCachedDraftVideoCount() > 0;
				CacheCleaner.deleteDir(StoragePaths.getDraftRoot());
				this.mAdapter.notifyDataSetChanged();
			}

			if (draftChanged) {
				// Reports whether the cache file exists, the reasons collected and the user id.
				StatSDK.onEvent(this, "video_draft_lost", "" + AppController.getInstance().isDraftCacheFileExist(), lostReasons.toString(), "" + AccountManager.getInstance().getUserId(), "");
				if (draftFeed == null) {
					draftFeed = new VideoFeed();
				}

				// The saved feed becomes mItems itself, which holds only the first video of each
				// group, so repeated equal drafts are left out of it; the write is posted through
				// mHandler one second later.
				draftFeed.feeds = this.mItems;
				this.mHandler.postDelayed(new SaveDraftVideosRunnable(this, draftFeed), 1000L);
			}

			Logger.d(TAG, "load draft cost:" + timer.getDelta());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Outside the try block, so the refresh spinner stops even when loading throws.
		this.mSwipeRefreshLayout.setRefreshing(false);
	}

	private void refreshDraftUI(Video video) {
		try {
			// The lookup uses Video.equals. Removing the same index from mSameItems keeps the two
			// lists aligned, and notifyItemRangeChanged rebinds the rows that moved up.
			int index = this.mItems.indexOf(video);
			if (index != -1) {
				this.mItems.remove(index);
				this.mSameItems.remove(index);
				this.mAdapter.notifyItemRemoved(index);
				this.mAdapter.notifyItemRangeChanged(index, this.mAdapter.getItemCount());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removes every cached draft equal to video and deletes its video and music draft files, then
	 * saves the smaller feed; the row is dropped from the screen even when the cache was empty.
	 */
	public void doDeleteVideo(Video video) {
		VideoFeed draftFeed = AppController.getInstance().getCachedDraftVideos();
		if (draftFeed != null && draftFeed.feeds != null && draftFeed.feeds.size() > 0) {
			ArrayList<Video> remaining = new ArrayList<>();

			for (int i = 0; i < draftFeed.feeds.size(); ++i) {
				Video item = draftFeed.feeds.get(i);
				if (video.equals(item)) {
					if (item.draft != null) {
						CacheCleaner.deleteFileIfExist(item.draft.path);
					}

					if (item.song_data != null && item.song_data.draft != null) {
						CacheCleaner.deleteFileIfExist(item.song_data.draft.path);
					}
				} else {
					remaining.add(item);
				}
			}

			draftFeed.feeds = remaining;
			AppController.getInstance().saveVideosToDraftCache(draftFeed);
		}

		this.refreshDraftUI(video);
	}

	public ArrayList<Video> findSameVideos(int position) {
		// Returns null for any position outside mSameItems.
		return position >= 0 && position < this.mSameItems.size() ? (ArrayList) this.mSameItems.get(position) : null;
	}

	public ArrayList<Video> findSameVideos(Video video) {
		int index = this.mItems.indexOf(video);
		return index != -1 ? this.findSameVideos(index) : null;
	}

	protected int getLayoutId() {
		return R.layout.activity_draft;
	}

	protected void initData() {
		this.setUp();
		this.setTitle(this.getString(R.string.personal_page_draft_box));
		this.mSwipeRefreshLayout.setOnRefreshListener(new DraftRefreshListener(this));
		this.mLayoutManager = new LinearLayoutManager(this.getActivity());
		// 1 is LinearLayoutManager.VERTICAL.
		this.mLayoutManager.setOrientation(1);
		this.mAdapter = new DraftAdapter(this, this.mItems);
		this.mRecyclerView.setLayoutManager(this.mLayoutManager);
		this.mRecyclerView.setAdapter(this.mAdapter);
		this.mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		this.mRecyclerView.setHasFixedSize(true);
		this.mRecyclerView.addOnScrollListener(new DraftScrollListener(this));
		this.forceRefresh();
	}

	protected void initView() {
		this.findViewById(R.id.draft_title_bar).setOnClickListener(new DraftScrollToTopListener(this));
		this.mSwipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.draft_refresh);
		this.mRecyclerView = (RecyclerView) this.findViewById(R.id.draft_list);
		this.mEmpty = (EmptyPlaceholderView) this.findViewById(R.id.empty_placeholder);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 103) {
			Preferences.instance().putBoolean("hasNewVideo", false);
			Preferences.instance().putBoolean("hasNewLocalVideo", false);
			// -1 is Activity.RESULT_OK. A Video built from the returned videoId is matched by
			// equals to remove its row; any other outcome clears the adapter cache and reloads all
			// drafts.
			if (resultCode == -1 && data != null) {
				this.refreshDraftUI(Video.newInstance(data.getLongExtra("videoId", 0L)));
			} else {
				if (this.mAdapter != null) {
					this.mAdapter.clearCache();
				}

				this.onLoad();
			}
		} else if (requestCode == 101 && this.mAdapter != null) {
			this.mAdapter.notifyDataSetChanged();
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setBackgroundDrawableResource(R.color.window_bg);
		Slidr.attach(this, AppHelper.getSlidrConfig());
	}

	protected void onDestroy() {
		super.onDestroy();
		// mAdapter is set only in initData, hence the null check.
		if (this.mAdapter != null) {
			this.mAdapter.clearCache();
			this.mAdapter.removeUploadVideoProgressListener();
		}

		System.gc();
	}

	protected void onResume() {
		super.onResume();
		AppHelper.restartUploadServiceIfHasVideoWaiting(this);
	}

	public void showDeleteVideoDialog(Video video) {
		ActionDialog dialog = new DeleteVideoDialogListener(this, R.style.ConfirmDialog_Draft, video);
		dialog.title(this.getString(R.string.share_delete_hint)).positiveAction(this.getString(R.string.video_play_delete)).negativeAction(this.getString(R.string.video_play_cancel));
		AppHelper.showDialogFragment(this, dialog);
	}
}
