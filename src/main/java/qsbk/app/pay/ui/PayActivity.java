/*
 * Recharge screen. initData shows the cached balance and the packages from the local config, then
 * asks the server for the current balance. pay() stores the chosen method and amounts and shows a
 * progress dialog; once the pay server's user id is known, call() posts an order request for that
 * method. A receiver registered here listens for ACTION_WXPAY_RESULT, and updateBalance credits a
 * paid package locally before reading the balance again.
 */
package qsbk.app.pay.ui;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.core.util.AppConstants;
import app.core.util.ImageUtils;
import app.core.util.Logger;
import app.core.util.RemixConfigManager;
import qsbk.app.core.net.HttpClient;
import qsbk.app.core.net.response.ApiResponse;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.pay.R;
import qsbk.app.pay.adapter.PayAdapter;
import qsbk.app.pay.model.WithdrawRecord;

/**
 * Diamond recharge: the balance, the pay method and the diamond packages of the config. A package
 * is bought through the pay SDK; only its success answer credits the diamonds.
 */
public class PayActivity extends BaseActivity implements OnDoneCallback {
    /** Broadcast by the app's WeChat pay entry screen with extras "errCode" and "extData". */
    public static final String ACTION_WXPAY_RESULT = "qsbk.app.pay.WXPAY_RESULT";
    public static final int PAY_METHOD_ALIPAY = 0;
    public static final int PAY_METHOD_WECHAT = 1;
    private static final String BALANCE_URL = "http://server.example/user/balance";

    long balance;
    PayAdapter mAdapter;
    /**
     * The same list object is handed to PayAdapter, so loadCache's changes plus a notify update
     * the screen.
     */
    ArrayList mItems = new ArrayList<WithdrawRecord>();
    /**
     * Sent as appid by AlipayOrderCallback when the source is 1.
     */
    int appFlag = AppConstants.SOURCE;
    ProgressDialog progressDialog;
    IWXAPI mWechat;
    private RecyclerView mRecyclerView;
    private PayResultReceiver mPayResultReceiver;
    private int mPayMethod;
    private float mPayReward;
    private float mPayMoney;

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity;
    }

    @Override
    protected void initView() {
        // The handler is set first because callbacks such as AlipayOrderCallback post their tips
        // to mHandler.
        mHandler = new PayResultHandler(this);
        setUp();
        setTitle(getString(R.string.pay_my_diamond_recharge));
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
    }

    @Override
    protected void initData() {
        balance = ImageUtils.getInstance().getUserInfoProvider().getBalance();
        mAdapter = new PayAdapter(this, mItems, balance);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mPayResultReceiver = new PayResultReceiver(this);
        // Not exported, so only broadcasts from this app reach the receiver; it is unregistered in
        // onDestroy.
        registerReceiver(mPayResultReceiver, new IntentFilter(ACTION_WXPAY_RESULT), RECEIVER_NOT_EXPORTED);
        loadCache();
        HttpClient.getInstance().get(BALANCE_URL, new BalanceCallback(this));
    }

    /**
     * Buys a package with the chosen method; the pay server's user id is fetched first once.
     */
    public void pay(int method, float reward, float money) {
        mPayMethod = method;
        mPayReward = reward;
        mPayMoney = money;
        // Indeterminate and cancelable by the user; AlipayOrderCallback dismisses it through
        // hideSavingDialog.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.pay_get_payinfo), true, true);
        // A remix_id of 0 means there is no id yet, so it is fetched first; otherwise the order
        // goes out now.
        if (UserIdHolder.remix_id == 0) {
            HttpClient.getInstance().get("https://pay.example/pay/user/id", new UserIdCallback(this));
        } else {
            call();
        }
    }

    @Override
    public void call() {
        // Any method other than PAY_METHOD_WECHAT takes the Alipay order path.
        if (mPayMethod == PAY_METHOD_WECHAT) {
            HttpClient.getInstance().post("https://pay.example/pay/wechat/order", new WechatPayCallback(this, mPayReward, mPayMoney));
        } else {
            HttpClient.getInstance().post("https://pay.example/pay/alipay/order", new AlipayOrderCallback(this, mPayReward, mPayMoney));
        }
    }

    void registerWechat(String appId) {
        mWechat = WXAPIFactory.createWXAPI(this, appId);
        mWechat.registerApp(appId);
    }

    /**
     * The diamond packages of the local config ("diamond_data"); empty when there are none.
     */
    ArrayList getLocalDiamonds() {
        ArrayList diamonds = new ArrayList<WithdrawRecord>();
        String config = RemixConfigManager.instance().getLocalConfig();
        if (!TextUtils.isEmpty(config)) {
            try {
                // The whole config is wrapped as an API response so its diamond_data array can be
                // read as a typed list.
                List<WithdrawRecord> result = new ApiResponse(new JSONObject(config)).getListResponse("diamond_data", new DiamondListType(this));
                if (result != null) {
                    diamonds.addAll(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return diamonds;
    }

    /**
     * Shows the packages of the local config, fetching the config when it has none.
     */
    void loadCache() {
        mItems.clear();
        ArrayList diamonds = getLocalDiamonds();
        if (diamonds.isEmpty()) {
            // When the config has no packages, a fresh config is requested, and its callback is
            // given this activity and the empty list.
            RemixConfigManager.instance().setUpdateConfigCallback(new DiamondsLoadCallback(this, diamonds));
            RemixConfigManager.instance().updateConfigInfo();
        } else {
            mItems.addAll(diamonds);
        }
        // Notified either way, so an empty list still shows the head row.
        mAdapter.notifyDataSetChanged();
    }

    void setProcessingSuccess(String tradeNo) {
        Logger.d("pay", "order " + tradeNo + " paid");
    }

    void setProcessingFail(String tradeNo) {
        Logger.d("pay", "order " + tradeNo + " not paid");
    }

    /**
     * A paid order: the diamonds are added, then the balance is read again from the server.
     */
    void updateBalance(long amount) {
        // Credited locally first so the head shows the new total at once; for example, 100 plus a
        // 60-diamond package shows 160 before the server answers.
        balance += amount;
        ImageUtils.getInstance().getUserInfoProvider().setBalance(balance);
        mAdapter.setBanlance(balance);
        // RESULT_OK tells the screen that started this one that a payment went through.
        setResult(RESULT_OK);
        HttpClient.getInstance().get(BALANCE_URL, new CoinBalanceCallback(this));
    }

    void deleteConfigAndUpdate() {
        RemixConfigManager.instance().setUpdateConfigCallback(new PayCallback(this));
        RemixConfigManager.instance().deleteConfigAndUpdate();
    }

    /**
     * The value of key in the `k="v"&k2="v2"` pay info, without quotes; null when missing.
     */
    String decodePayInfo(String payInfo, String key) {
        if (payInfo != null) {
            for (String pair : payInfo.split("&")) {
                int index = pair.indexOf('=');
                // index > 0 skips pairs with no '=' or with an empty key; only the first '='
                // splits, and every quote in the value is dropped. For a="1"&total_fee="0.01" and
                // key total_fee, the result is 0.01.
                if (index > 0 && pair.substring(0, index).equals(key)) {
                    return pair.substring(index + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    void hideSavingDialog(ProgressDialog dialog) {
        // A null dialog, or one no longer showing, is ignored.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Null only when initData never ran; unregistering balances the register there.
        if (mPayResultReceiver != null) {
            unregisterReceiver(mPayResultReceiver);
        }
        // Dismissed before destruction so a showing dialog doesn't outlive its activity's window.
        hideSavingDialog(progressDialog);
        super.onDestroy();
    }
}
