/*
 * Shows the music libraries as swipeable pages and keeps the title and a remembered page index in
 * step with the selection. The library list is first read from the ACache JSON cache and then
 * fetched from the server. Each non-empty answer replaces the list, rewrites the cache and reloads
 * the pager. The chosen index lives in AppController, so reopening the screen returns to the last
 * library seen.
 */
package qsbk.app.remix.ui.music;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.remix.net.cache.MusicLibResponse;
import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.HttpClient;
import qsbk.app.core.net.response.ApiResponse;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.MusicLib;

/**
 * Music choice for the recorder: one MusicLibPagerFragment page per music library. A picked song
 * comes back as the "music" extra (the page's adapter sets the result and finishes).
 */
public class MusicLibPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    /**
     * Changed only by setLibs, which clears and refills the list before telling the adapter.
     */
    private final List<MusicLib> mLibs = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_lib_pager;
    }

    @Override
    protected void initView() {
        setUp();
        mViewPager = (ViewPager) findViewById(R.id.vp_pager);
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page receives only the id of its library.
                return MusicLibPagerFragment.newInstance(mLibs.get(position).id);
            }

            @Override
            public int getCount() {
                return mLibs.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager drop and rebuild every page on
                // notifyDataSetChanged, so pages built from the cached list don't outlive a
                // refresh that brings different libraries.
                return POSITION_NONE;
            }
        });
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void initData() {
        // the cached first page of libraries shows at once, the network refreshes it
        String cache = AppController.getInstance().getACache().getAsString("music_lib_cache");
        if (!TextUtils.isEmpty(cache)) {
            MusicLibResponse response = AppController.fromJson(cache, MusicLibResponse.class);
            // A cache that fails to parse or lacks lib_list is ignored, and the screen waits for
            // the network.
            if (response != null && response.lib_list != null) {
                setLibs(response.lib_list);
            }
        }
        HttpClient.getInstance().get("http://api.musicapp.example/v1/mlib/get", new ApiCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                List<MusicLib> items = response.getListResponse("lib_list", new TypeToken<List<MusicLib>>() {
                });
                // An empty or missing list neither clears the pages nor overwrites the cache, so
                // the cached libraries stay on screen.
                if (items != null && items.size() > 0) {
                    // The raw response text is cached, which is the form that initData parses back
                    // as MusicLibResponse.
                    AppController.getInstance().getACache().put("music_lib_cache", response.response);
                    setLibs(items);
                }
            }
        }, "music_lib");
    }

    private void setLibs(List<MusicLib> libs) {
        mLibs.clear();
        mLibs.addAll(libs);
        mViewPager.getAdapter().notifyDataSetChanged();
        // A stored index past the end of the new list falls back to 0: for example, 5 becomes 0
        // when only 3 libraries came back.
        int index = AppController.getInstance().mIndexOfMusicLib;
        if (index >= mLibs.size()) {
            index = 0;
        }
        mViewPager.setCurrentItem(index);
        // Called directly because ViewPager fires no page-selected callback when the item is
        // already current, such as index 0 on a fresh pager; without this call the title would not
        // be set.
        onPageSelected(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Saved on the app-wide controller so the index outlives this activity, and setLibs reads
        // it on the next load.
        AppController.getInstance().mIndexOfMusicLib = position;
        // Guards against an index outside the list; in that case no title is set.
        if (position < mLibs.size()) {
            setTitle(mLibs.get(position).name);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
