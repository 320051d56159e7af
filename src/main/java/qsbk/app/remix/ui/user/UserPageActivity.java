/*
 * Hosts UserPageFragment for the user passed in the "user" extra. The fragment is added under a
 * fixed tag only when no fragment with that tag exists yet. Every activity result is passed on to
 * that fragment, which acts on it by request code. It uses an edge-swipe Slidr config and turns
 * off system bar tinting.
 */
package qsbk.app.remix.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.r0adkll.slidr.Slidr;

import qsbk.app.core.model.User;
import qsbk.app.core.ui.base.BaseActivity;
import app.core.util.ImageUtils;
import qsbk.app.remix.R;
import app.remix.util.AppHelper;

/**
 * 他人个人主页
 */
public class UserPageActivity extends BaseActivity {
	private User mUser;
	private String TAG_USER_PAGE = "user_page";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_page;
	}

	@Override
	protected void initData() {
		mUser = (User) getIntent().getSerializableExtra("user");
		if (mUser == null) {
			finish();
		}
		// Checking the tag first keeps a recreated activity, whose fragment the manager restores,
		// from adding a second copy.
		if (getSupportFragmentManager().findFragmentByTag(TAG_USER_PAGE) == null)
			getSupportFragmentManager().beginTransaction().add(R.id.user_page_container, UserPageFragment.newInstance(mUser), TAG_USER_PAGE).commitAllowingStateLoss();
	}

	@Override
	protected void initView() {
		ImageView iv = (ImageView) findViewById(R.id.action_bar_arrow_back_container);
		iv.setImageResource(R.drawable.selector_user_action_bar_arrow_back);
		iv.setOnClickListener(new UserPageCloseListener(this));
		// Pushes the back arrow below the status bar area.
		ImageUtils.addSupportForTransparentStatusBarMargin(iv);
	}

	@Override
	protected boolean isNeedSystemBarTintEnable() {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_USER_PAGE);
		if (fragment != null) {
			// Passes every result on, so the fragment sees REQUEST_EDIT, the login codes and the
			// feed results.
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(R.drawable.window_background);
		Slidr.attach(this, AppHelper.getEdgeSlidrConfig());
	}
}
