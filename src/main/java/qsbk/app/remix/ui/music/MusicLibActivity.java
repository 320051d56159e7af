/*
 * Hosts the music library screen. It places one MusicLibFragment, created with the "recorder"
 * source tag, into its content container and wires a back button. When a music choice comes back
 * successfully, it hands that result to its own caller and closes.
 */
package qsbk.app.remix.ui.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.r0adkll.slidr.Slidr;

import qsbk.app.core.ui.base.BaseActivity;
import app.core.util.ImageUtils;
import qsbk.app.remix.R;
import app.remix.util.AppHelper;

public class MusicLibActivity extends BaseActivity {

    public static final int REQUEST_CODE_CHOOSE_MUSIC = 10002;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_lib;
    }

    @Override
    protected void initData() {
        // After a configuration change or restore, the fragment manager already holds the
        // fragment, and adding another would stack a duplicate over it.
        if (getSupportFragmentManager().findFragmentById(R.id.music_lib_content) != null) {
            return;
        }
        MusicLibFragment musicLibFragment = MusicLibFragment.newInstance("recorder");
        // commitAllowingStateLoss lets the add go through even after state was saved, at the cost
        // of the transaction being lost if that saved state is later restored.
        getSupportFragmentManager().beginTransaction().add(R.id.music_lib_content,
                musicLibFragment).commitAllowingStateLoss();
    }

    @Override
    protected void initView() {
        ImageView backView = (ImageView) findViewById(R.id.back);
        backView.setImageResource(R.drawable.img_back);
        backView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            finish();
                                        }
                                    }
        );
        ImageUtils.addSupportForTransparentStatusBarMargin(backView);

    }

    @Override
    protected boolean isNeedSystemBarTintEnable() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for REQUEST_CODE_CHOOSE_MUSIC is handled. Its data intent is passed
        // back unchanged to whoever started this activity, then the screen finishes; other results
        // are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_MUSIC:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.img_bg_color_f);
        // Slidr attaches its slide-to-close behaviour using the app's shared config.
        Slidr.attach(this, AppHelper.getSlidrConfig());
    }
}
