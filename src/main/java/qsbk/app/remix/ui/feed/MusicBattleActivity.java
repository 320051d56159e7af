/*
 * Hosts a MusicBattleFragment for the song in the "music" extra and closes at once when the extra
 * is missing. Every activity result is forwarded to that fragment.
 */
package qsbk.app.remix.ui.feed;

import android.content.Intent;

import qsbk.app.remix.R;
import qsbk.app.remix.model.Music;

public class MusicBattleActivity extends BaseVideoDetailActivity {
    private String TAG_FEED = "music_battle_fragment";

    private Music mMusic;
    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mMusic = (Music) intent.getSerializableExtra("music");
        }

        if(mMusic == null) {
            finish();
            return;
        }

        // Adds the fragment only when none with this tag exists, so a restored activity keeps a
        // single copy.
        if (getSupportFragmentManager().findFragmentByTag(TAG_FEED) == null)
            getSupportFragmentManager().beginTransaction()
                .add(R.id.content, MusicBattleFragment.newInstance(mMusic.id), TAG_FEED)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getSupportFragmentManager().findFragmentByTag(TAG_FEED) != null) {
            getSupportFragmentManager().findFragmentByTag(TAG_FEED).onActivityResult(requestCode, resultCode, data);
        }
    }
}
