/*
 * Screen for withdrawing an entered amount to a payment account, with live checks on the input and
 * a confirmation dialog before the request is posted. Text watchers on the amount, account and
 * name fields call canWithdraw through detectEnableWithdraw to enable or disable the submit
 * button. The amount watcher also recomputes the payout with showMoney. Fields certificateAmount,
 * withdrawMoney, aliFee, actualMoney, aliAccount and aliName are shared state: the watchers and
 * canWithdraw write them, and showWithdrawDialog reads them. doWithdraw shows a progress dialog
 * and posts the request, and a callback object handles the reply.
 */
package qsbk.app.pay.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.r0adkll.slidr.Slidr;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.core.net.HttpClient;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.ImageUtils;
import app.core.util.Preferences;
import app.core.util.RemixConfigManager;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.pay.R;
import qsbk.app.pay.model.FeeConfig;

public class WithdrawActivity extends BaseActivity {
	private TextView tv_available_certificate;
	EditText et_withdraw_amount;
	EditText et_withdraw_account;
	EditText et_withdraw_name;
	TextView tv_btn_withdraw;
	TextView tv_withdraw_warning;
	TextView tv_withdraw_money; // 提现金额
	private String aliAccount;
	private String aliName;
	private TextView tv_withdraw_record;
	FrameLayout fl_withdraw;
	LinearLayout ll_withdraw;
	RelativeLayout rl_heade;
	private LinearLayout ll_notice;

	/**
	 * Shared by the account and name fields: any edit reruns validation, so the button state
	 * follows the current input.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			detectEnableWithdraw();
		}
	};

	/**
	 * Kept as a field rather than a local, so it outlives doWithdraw while the request runs.
	 */
	ProgressDialog progressDialog;

	private TextWatcher amountTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// An empty field refreshes the warning for the previous amount, then counts as zero,
			// which disables the button; the shown money keeps its previous value.
			String currentCertificate = s.toString();
			if (TextUtils.isEmpty(currentCertificate)) {
				detectMoney();
				detectEnableWithdraw();
				return;
			}

			// parseInt throws NumberFormatException for text that is not an int, including values
			// beyond int range, and nothing here catches it.
			int salary = Integer.parseInt(currentCertificate);
			// Stored before showMoney, because showMoney and the later dialog read this field.
			certificateAmount = salary;
			showMoney();
			detectEnableWithdraw();
		}
	};

	/**
	 * Bounds on the entered amount, in the same units as the balance; canWithdraw requires
	 * minAmount ≤ amount ≤ both maxAmount and totalAmount.
	 */
	int minAmount = 640;
	private int maxAmount = 320000;
	private float aliFeeRate;
	long totalAmount;
	/**
	 * Last parsed amount: written by the amount watcher and by canWithdraw, and read by showMoney,
	 * detectMoney and the confirmation dialog.
	 */
	int certificateAmount;
	float withdrawMoney;
	float aliFee;
	private float actualMoney;

	private boolean hasAjust = false;
	private boolean isHasFocus = false;

	ScrollView scrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawableResource(R.color.transparent);

		//边缘滑动结束activity
		Slidr.attach(this, ImageUtils.getEdgeSlidrConfig());
	}

	private float getFeeRate() {
		// Returned when the config is empty or unparsable, lacks fee_data, or has no entry with fd
		// 1.
		float feeRate = 0.005f;
		String config = RemixConfigManager.instance().getLocalConfig();
		if (!TextUtils.isEmpty(config)) {
			try {
				JSONObject jsonObject = new JSONObject(config);
				ApiResponse apiResponse = new ApiResponse(jsonObject);
				List<FeeConfig> result = apiResponse.getListResponse("fee_data", new WithdrawItemListType(this));
				if (result != null) {
					for (int i = 0; i < result.size(); i++) {
						// The first entry with fd 1 wins, and any later duplicates are ignored.
						if (result.get(i).fd == 1) {
							return result.get(i).fc;
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return feeRate;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.pay_withdraw_activity;
	}

	@Override
	protected void initData() {
		// The rate is read before the listeners are attached, so showMoney does not run while
		// aliFeeRate still holds its default of zero.
		aliFeeRate = getFeeRate();

		tv_btn_withdraw.setOnClickListener(new ShowWithdrawDialogListener(this));
		// Starts disabled; detectEnableWithdraw turns it on once canWithdraw passes.
		tv_btn_withdraw.setEnabled(false);
		// Available balance, compared against the entered amount in canWithdraw and detectMoney.
		totalAmount = ImageUtils.getInstance().getUserInfoProvider().getCertificate();

		et_withdraw_amount.setOnFocusChangeListener(new MinAmountFocusListener(this));

		et_withdraw_amount.addTextChangedListener(amountTextWatcher);
		et_withdraw_name.addTextChangedListener(textWatcher);
		et_withdraw_account.addTextChangedListener(textWatcher);

		tv_available_certificate.setText(Long.toString(totalAmount));

		tv_withdraw_record.setOnClickListener(new OpenRecordClickListener(this));
		ll_notice.setOnClickListener(new OpenNoticeClickListener(this));

		setKeyboadHiddenChangedListener();
		// Asks the server for the current balance; the callback object handles the reply.
		updateCertificateAmount();
	}

	@Override
	protected void initView() {
		tv_available_certificate = (TextView) findViewById(R.id.tv_available_certificate);
		et_withdraw_amount = (EditText) findViewById(R.id.et_withdraw_amount);
		et_withdraw_account = (EditText) findViewById(R.id.et_withdraw_account);
		et_withdraw_name = (EditText) findViewById(R.id.et_withdraw_name);
		tv_btn_withdraw = (TextView) findViewById(R.id.tv_btn_withdraw);
		tv_withdraw_warning = (TextView) findViewById(R.id.withdraw_times_limit);
		tv_withdraw_money = (TextView) findViewById(R.id.tv_withdraw_money);
		tv_withdraw_record = (TextView) findViewById(R.id.tv_withdraw_record);
		fl_withdraw = (FrameLayout) findViewById(R.id.fl_withdraw);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		ll_withdraw = (LinearLayout) findViewById(R.id.ll_withdraw);
		rl_heade = (RelativeLayout) findViewById(R.id.header);
		ll_notice = (LinearLayout)$(R.id.ll_notice);
		setTitle(getString(R.string.pay_my_profit_withraw));

		setUp();
		setUpAccountAndName();
	}

	/**
	 * 如果有本地记录，设置上次填写的记录信息
	 * 
	 */
	final void setUpAccountAndName() {
		// Saved values are looked up per user id, and both must be non-empty for either to be
		// filled in.
		String account = Preferences.instance().getString("alipay_account_" + ImageUtils.getInstance().getUserInfoProvider().getUserId(), "");
		String name = Preferences.instance().getString("alipay_name_" + ImageUtils.getInstance().getUserInfoProvider().getUserId(), "");
		if (account != null && account.length() > 0 && name != null && name.length() > 0) {
			et_withdraw_account.setText(account);
			et_withdraw_name.setText(name);
			// Prefilled details are locked against editing.
			et_withdraw_account.setEnabled(false);
			et_withdraw_name.setEnabled(false);
		}
	}

	/**
	 * 监听键盘显示、隐藏事件
	 */
	private void setKeyboadHiddenChangedListener() {
		final View activityRootView = getWindow().getDecorView();
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new KeyboardLayoutListener(this, activityRootView)
		);
	}

	/**
	 * 重新调整整个布局
	 */
	private void ajustLayout() {
		final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
		// Each call subtracts the button height again, so repeated calls move the scroll view up
		// further each time.
		params.topMargin = params.topMargin - tv_btn_withdraw.getHeight();
		scrollView.setLayoutParams(params);
	}

	/**
	 * 更新可提现数量
	 */
	private void updateCertificateAmount() {
		HttpClient.getInstance().get("http://api.example/user/balance", new WithdrawInfoCallback(this));
	}

	/**
	 * 机器判定能否提现
	 */
	private boolean canWithdraw() {
		// An empty field counts as 0, which fails the minimum check.
		String currentSalary = et_withdraw_amount.getText().toString().trim();
		if (TextUtils.isEmpty(currentSalary)) {
			currentSalary = "0";
		}
		certificateAmount = Integer.parseInt(currentSalary);

		if (TextUtils.isEmpty(currentSalary)) {
			return false;
		}

		// Side effect: the trimmed account and name are stored for showWithdrawDialog to display.
		aliAccount = et_withdraw_account.getText().toString().trim();
		aliName = et_withdraw_name.getText().toString().trim();
		// With the defaults, 640 passes only if totalAmount is at least 640, while 639 or 320001
		// always fail.
		if (certificateAmount < minAmount || TextUtils.isEmpty(aliAccount) || TextUtils.isEmpty(aliName) || certificateAmount > totalAmount
				|| certificateAmount < minAmount || certificateAmount > maxAmount) {
			return false;
		}

		return true;
	}

	/**
	 * 按钮是否可以取现
	 */
	final void detectEnableWithdraw() {
		if (canWithdraw()) {
			tv_btn_withdraw.setEnabled(true);
		} else {
			tv_btn_withdraw.setEnabled(false);
		}
	}

	/**
	 * 是否显示提现警告信息
	 */
	final void detectMoney() {
		// The balance is checked first, so an amount above both limits shows the balance message;
		// for an amount within both, nothing changes and the previous text stays.
		if (certificateAmount > totalAmount) {
			showWarning(R.string.pay_withdraw_amount_too_much);
		} else if (certificateAmount > maxAmount) {
			showWarning(R.string.pay_withdraw_max_withdraw);
		}
	}

	/**
	 * 显示可以提现金额
	 */
	final void showMoney() {

		// Dividing by 32 and subtracting 0.005 before rounding to cents drops the extra fraction
		// instead of rounding it up. For example, 647 gives 20.21875, then 20.21375, then 2021.375
		// cents, and finally 20.21 rather than 20.22.
		withdrawMoney = Math.round(floatSubstract(certificateAmount / 32.0f, 0.005f) * 100) / 100.0f;

		// The fee is rounded up to the next cent and then raised to at least 1.00. At rate 0.005,
		// 20.21 gives 0.10105, then 0.11, then 1.0, which leaves actualMoney at 19.21.
		aliFee = new BigDecimal(withdrawMoney*aliFeeRate).setScale(2, BigDecimal.ROUND_CEILING).floatValue();
		aliFee = Math.max(aliFee, new BigDecimal(1.0).setScale(2, BigDecimal.ROUND_CEILING).floatValue());

		actualMoney = floatSubstract(withdrawMoney, aliFee);
		// Only the gross amount is shown here; the fee and net amount appear in the confirmation
		// dialog.
		tv_withdraw_money.setText(Float.toString(withdrawMoney) + "元");
		tv_withdraw_money.setTextColor(getResources().getColor(R.color.pay_withdraw_success));
	}

	/**
	 * 提示信息
	 *
	 * @param stringId
	 */
	final void showWarning(int stringId) {
		// Replaces the money text with a message in the warning color; showMoney restores the
		// success color.
		tv_withdraw_money.setText(stringId);
		tv_withdraw_money.setTextColor(getResources().getColor(R.color.pay_withdraw_warning));
	}

	/**
	 * 显示提现的dialog
	 */
	final void showWithdrawDialog() {
		// The values shown are whatever canWithdraw and showMoney last stored in the shared
		// fields.
		final Dialog dialog = new Dialog(this, R.style.AppTheme_Dialog);
		dialog.setContentView(R.layout.pay_withdraw_dialog);

		TextView tv_certificate_amount = (TextView) dialog.findViewById(R.id.tv_certificate_amount);
		TextView tv_money = (TextView) dialog.findViewById(R.id.tv_money);
		TextView tv_fee = (TextView) dialog.findViewById(R.id.tv_fee);
		TextView tv_alipay = (TextView) dialog.findViewById(R.id.tv_alipay);
		TextView tv_name = (TextView) dialog.findViewById(R.id.tv_name);
		LinearLayout cancelLayout = (LinearLayout) dialog.findViewById(R.id.cancel);
		LinearLayout confirmLayout = (LinearLayout) dialog.findViewById(R.id.confirm);
		TextView acutalMoneyTextView = (TextView) dialog.findViewById(R.id.tv_acutal);

		tv_certificate_amount.setText(Integer.toString(certificateAmount));
		tv_money.setText(Float.toString(withdrawMoney) + "元");
		tv_fee.setText(Float.toString(aliFee) + "元");
		acutalMoneyTextView.setText(Float.toString(actualMoney) + "元");
		tv_alipay.setText(aliAccount);
		tv_name.setText(aliName);

		cancelLayout.setOnClickListener(new DismissDialogListener(this, dialog));
		confirmLayout.setOnClickListener(new ConfirmWithdrawListener(this, dialog));

		dialog.show();
	}

	/**
	 * 发起提现请求
	 */
	final void doWithdraw() {
		// indeterminate is false and cancelable is true, so a back press can dismiss the progress
		// dialog while the request runs.
		progressDialog = ProgressDialog.show(this, "", ImageUtils.getInstance().getAppContext().getString(R.string.pay_get_payinfo), false, true);
		HttpClient.getInstance().post("https://api.example/user/withdraw", new WithdrawCallback(this), "withdraw", true);
	}

	/**
	 * 更新可提现数额的UI
	 */
	final void updateCertificateUI() {
		tv_available_certificate.setText(Long.toString(totalAmount));
	}


	/**
	 * 显示确认警告信息
	 */
	final void showConfirmDialog() {

		// Not cancelable, so it closes only through its single positive button.
		new AlertDialog.Builder(this, R.style.AppcompatDialog).setTitle(R.string.pay_withdraw_success).setMessage(R.string.pay_withdraw_notice)
				.setPositiveButton(R.string.pay_withdraw_confirm, new CertificateDialogClickListener(this))
				.setCancelable(false)
				.show();
	}


	private float floatSubstract(float source, float val) {
		// Converting through Float.toString makes the subtraction exact on the shortest decimal
		// forms. For example, 20.21f minus 1.0f gives 19.21 before the result is converted back to
		// float.
		BigDecimal sout = new BigDecimal(Float.toString(source));
		BigDecimal vaal = new BigDecimal(Float.toString(val));
		sout = sout.subtract(vaal);
		return sout.floatValue();
	}

}
