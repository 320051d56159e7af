/*
 * Screen for testing an RTMP address. doPing marks the button busy and disables it, then runs a
 * PingThread in the background. That thread posts a PingResultRunnable, which shows the text and
 * enables the button again, so only one ping runs at a time. The screen can be closed by swiping,
 * through Slidr with the app's shared configuration.
 */
package qsbk.app.remix.ui.live;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.r0adkll.slidr.Slidr;

import qsbk.app.core.ui.base.BaseActivity;
import app.remix.util.AppHelper;
import qsbk.app.remix.R;

public class RtmpPingActivity extends BaseActivity {
	/**
	 * Package-visible so that PingResultRunnable can restore the button.
	 */
	Button btnPing;
	private EditText etRtmpAddr;
	TextView tvResult;

	final void doPing() {
		// The button is disabled before the thread starts, so repeated taps cannot launch pings at
		// the same time.
		this.btnPing.setBackgroundColor(this.getResources().getColor(R.color.ping_button_busy));
		this.btnPing.setEnabled(false);
		// The address is passed exactly as typed, without trimming or checks.
		String address = this.etRtmpAddr.getText().toString();
		new PingThread(this, address).start();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_rtmp_ping;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		// The views are looked up here and are used by doPing and PingResultRunnable, so initView
		// must run before any ping.
		this.setUp();
		this.setTitle("直播 Ping");
		this.tvResult = (TextView) this.findViewById(R.id.tv_ping_result);
		this.etRtmpAddr = (EditText) this.findViewById(R.id.et_rtmp_addr);
		this.btnPing = (Button) this.findViewById(R.id.btn_ping);
		this.btnPing.setOnClickListener(new PingClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setBackgroundDrawableResource(R.color.window_bg);
		Slidr.attach(this, AppHelper.getSlidrConfig());
	}
}
