package qsbk.app.remix.ui.live;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.r0adkll.slidr.Slidr;

import qsbk.app.core.ui.base.BaseActivity;
import app.remix.util.AppHelper;

public class RtmpPingActivity extends BaseActivity {
	Button btnPing;
	private EditText etRtmpAddr;
	TextView tvResult;

	/**
	 * Disables the button until PingResultRunnable re-enables it on the UI thread, which prevents
	 * overlapping pings.
	 */
	final void doPing() {
		this.btnPing.setBackgroundColor(this.getResources().getColor(2131492937));
		this.btnPing.setEnabled(false);
		String address = this.etRtmpAddr.getText().toString();
		// The ping runs off the UI thread because the native connect call blocks.
		new PingThread(this, address).start();
	}

	@Override
	protected int getLayoutId() {
		return 2130903080;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		this.setUp();
		this.setTitle("直播 Ping");
		this.tvResult = (TextView) this.findViewById(2131558594);
		this.etRtmpAddr = (EditText) this.findViewById(2131558592);
		this.btnPing = (Button) this.findViewById(2131558593);
		this.btnPing.setOnClickListener(new PingClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setBackgroundDrawableResource(2131493013);
		Slidr.attach(this, AppHelper.getSlidrConfig());
	}
}
