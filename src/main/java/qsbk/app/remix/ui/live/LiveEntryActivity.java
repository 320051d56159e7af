/*
 * Entry point for going live without a layout of its own. A logged-in user goes straight to the
 * live start screen; others are sent to login first, and this activity closes whatever the
 * outcome.
 */
package qsbk.app.remix.ui.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.remix.util.AppHelper;
import app.remix.util.AccountManager;

public class LiveEntryActivity extends Activity {
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1001) {
			// -1 is Activity.RESULT_OK: only a completed login goes on to the live start screen;
			// any other result just closes.
			if(resultCode == -1) {
				AppHelper.toStartLive(this);
				this.finish();
			}
			else {
				this.finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!AccountManager.getInstance().isLogin()) {
			// The activity stays open here so that onActivityResult can receive request 1001.
			AppHelper.toLogin(this, 1001);
		}
		else {
			AppHelper.toStartLive(this);
			this.finish();
		}
	}
}
