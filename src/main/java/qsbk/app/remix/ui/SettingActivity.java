/*
 * Settings screen. initView binds the views and sends their clicks to one onClick switch, initData
 * fills in update status, version details and the traffic-saving label, and onResume refreshes the
 * login button. Shared state lives in Preferences, chiefly "update", "update_url" and
 * "save_traffic_mode", which both the labels and the actions read. Cache size is summed
 * recursively into a field that persists across calls.
 */
package qsbk.app.remix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.r0adkll.slidr.Slidr;

import java.io.File;

import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.widget.ActionDialog;
import qsbk.app.remix.R;
import qsbk.app.remix.net.update.UpdateService;
import qsbk.app.remix.ui.education.InitEducationActivity;
import app.core.util.CacheCleaner;
import app.core.util.DirUtils;
import app.core.util.ImageUtils;
import app.core.util.Logger;
import app.core.util.Preferences;
import app.core.util.SystemInfo;
import app.core.util.ToastUtils;
import app.remix.util.AccountManager;
import app.remix.util.AppHelper;
import app.remix.util.StoragePaths;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

  private static final String TAG = SettingActivity.class.getSimpleName();

  private TextView tvVersion;
  private TextView tvFeedback;
  private TextView tvWelcomePage;
  private TextView tvGrade;

  private TextView mCheckUpdate;

  /**
   * Shows the cache size. Unlike the other views it is package-visible, and clearing the cache
   * sets it to "0 M" without recomputing.
   */
  TextView tvClearCache;
  private TextView mClearCache;
  private TextView mSaveTrafficMode;

  private FrameLayout fl_save_traffic;
  private TextView tvSaveTrafficMode;
  private TextView mLogout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setBackgroundDrawableResource(R.color.window_bg);
    Slidr.attach(this, AppHelper.getSlidrConfig());
  }

  /**
   * The "update" flag alone decides. When set, the download service starts with the stored
   * "update_url" (empty if never stored) and the label shows a downloading text; when unset, only
   * a toast is shown.
   */
  private void doCheckUpdate() {
    if (Preferences.instance().getBoolean("update", false)) {
      UpdateService.startService(getApplicationContext(), Preferences.instance().getString("update_url", ""));
      mCheckUpdate.setText("下载中...");
    } else {
      ToastUtils.Short("已是最新版本哦");
    }
  }

  @Override
  protected boolean isNeedSystemBarTintEnable() {
    return false;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_setting;
  }

  @Override
  protected void initView() {
    // Every field assigned here is dereferenced in initData, onClick and onResume, so those rely
    // on this having run first.
    setUp();
    setTitle(getString(R.string.setting));
    mCheckUpdate = (TextView) findViewById(R.id.tv_check_update);
    tvClearCache = (TextView) findViewById(R.id.tv_clear_cache);
    mClearCache = (TextView) findViewById(R.id.btn_clear_cache);
    mSaveTrafficMode = (TextView) findViewById(R.id.tv_save_traffic_mode);
    tvSaveTrafficMode = (TextView) findViewById(R.id.tv_save_traffic_mode_status);
    mLogout = (TextView) findViewById(R.id.btn_logout);
    tvVersion = (TextView) findViewById(R.id.tv_version);
    tvFeedback = (TextView) findViewById(R.id.tv_feedback);
    tvWelcomePage = (TextView) findViewById(R.id.tv_education);
    tvGrade = (TextView) findViewById(R.id.tv_grade);
    fl_save_traffic = (FrameLayout) findViewById(R.id.fl_save_traffic);

    mCheckUpdate.setOnClickListener(this);
    mSaveTrafficMode.setOnClickListener(this);
    mClearCache.setOnClickListener(this);
    mLogout.setOnClickListener(this);
    tvFeedback.setOnClickListener(this);
    tvWelcomePage.setOnClickListener(this);
    tvGrade.setOnClickListener(this);
    fl_save_traffic.setOnClickListener(this);
  }

  @Override
  protected void initData() {

    ImageUtils.addSupportForTransparentStatusBarMargin(findViewById(R.id
        .main_top_ll));


    // Reads the same "update" flag as doCheckUpdate, so the label tells whether a tap would start
    // a download.
    if (Preferences.instance().getBoolean("update", false)) {
      mCheckUpdate.setText("抢先体验最新版，Yeah！");
    } else {
      mCheckUpdate.setText("已是最新版本哦");
    }

    // Hands this activity to a CacheSizeRunnable run 200 ms later on mHandler instead of now.
    mHandler.postDelayed(new CacheSizeRunnable(this), 200);

    String version = SystemInfo.getAppVersion() + "(Build " + SystemInfo.getAPPVersionCode()
        + ")";
    String buildtime = SystemInfo.getBuildTime();
    String channel = SystemInfo.getChannel();
    StringBuffer sb = new StringBuffer();
    // The first line reads like "1.2(Build 12)". The second joins build time and device id with no
    // separator, then "_", the user id, "_" and the channel.
    sb.append(version);
    sb.append("\n")
        .append(buildtime)
        .append(SystemInfo.getDeviceId()).append("_").append(AccountManager.getInstance()
        .getUserId()).append("_")
        .append(channel);

    tvVersion.setText(getString(R.string.setting_version, sb.toString()));
    setSaveTrafficMode(true);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_check_update:
        doCheckUpdate();
        break;
      case R.id.btn_clear_cache:
        // The label is zeroed before the internal cache directory and the external cache root are
        // deleted, and it is not recomputed afterward.
        tvClearCache.setText("0 M");
        CacheCleaner.deleteDir(this.getCacheDir().getAbsolutePath());
        CacheCleaner.deleteDir(StoragePaths.getCacheRoot());
        ToastUtils.Short(R.string.setting_clear_cache_success);
        break;
      case R.id.tv_save_traffic_mode:
        switchSaveTrafficMode();
        break;
      case R.id.btn_logout:
        // The same button logs in or out depending on the current state, matching the label that
        // onResume sets.
        if (AppHelper.isLogin()) {
          toLogout();
        } else {
          AppHelper.toLogin(this);
        }
        break;
      case R.id.tv_feedback:
        AppHelper.toFeedback(this);
        break;
      case R.id.tv_education:
        Intent intent = new Intent(SettingActivity.this, InitEducationActivity.class);
        intent.putExtra("from", "setting");
        startActivity(intent);
        break;
      case R.id.tv_grade:
        // openTimes is stored as 100 before AppHelper.doGrade runs.
        Preferences.instance().putInt("openTimes", 100);
        AppHelper.doGrade(this);
        break;
      default:
        break;
    }
  }

  /**
   * Reports RESULT_OK to the screen that started this one, then closes it.
   */
  final void doLogout() {
    AppHelper.doLogout();
    setResult(RESULT_OK);
    finish();
  }

  /**
   * Only initData passes true, so the first display sets text and color without a toast; later
   * calls also toast the new mode. A missing preference counts as enabled.
   */
  private void setSaveTrafficMode(boolean first) {
    boolean saveMode = Preferences.instance().getBoolean("save_traffic_mode", true);
    tvSaveTrafficMode.setText(saveMode ? getString(R.string.setting_yes) : getString(R.string.setting_no));
    tvSaveTrafficMode.setTextColor(getResources().getColor(saveMode ? R.color.setting_switch_on : R.color.setting_switch_off));
    if (!first) {
      ToastUtils.Short(saveMode ? getString(R.string.setting_saving_mode_hint) : getString(R.string.setting_autoplay));
    }
  }

  private void switchSaveTrafficMode() {
    // Uses the same default as setSaveTrafficMode. An unset value reads true, so false is stored
    // and the label turns to the off text and color with the autoplay toast.
    final boolean saveMode = Preferences.instance().getBoolean("save_traffic_mode", true);
    Preferences.instance().putBoolean("save_traffic_mode", !saveMode);
    setSaveTrafficMode(false);
  }

  private void toLogout() {
    ActionDialog dlg = new LogoutDialog(this, R.style.ConfirmDialog);
    String title = getString(R.string.setting_logout_hint);
    String action = getString(R.string.setting_confirm);
    // While a video is uploading, the title and confirm text switch to the upload-warning
    // variants; the cancel text stays the same.
    if (AppHelper.hasVideoUploading(this)) {
      title = getString(R.string.setting_logout_hint_with_video_uploading);
      action = getString(R.string.setting_logout_confirm);
    }
    dlg.title(title).positiveAction(action).negativeAction(getString(R.string.setting_cancel));
    AppHelper.showDialogFragment(this, dlg);
  }

  /**
   * Running total for caculateSize. Nothing shown resets it, so repeated calls keep adding to it.
   */
  private long size = 0;

  /**
   * Walks the tree depth-first, adding file lengths into size; the recursion relies on the shared
   * field, not on its return value. A folder with a 10-byte file and a subfolder holding a 5-byte
   * file adds 15. An empty path or an unmounted SD card returns the current total unchanged.
   */
  protected long caculateSize(String path) {
    if (TextUtils.isEmpty(path) || !DirUtils.isSDCardMounted()) {
      return size;
    }
    File f = new File(path);
    if (f.exists() && f.isDirectory()) {
      File[] files = f.listFiles();
      for (File file : files) {
        if (file != null && file.exists()) {
          if (file.isDirectory()) {
            caculateSize(file.getAbsolutePath());
          } else {
            size = size + file.length();
          }
          Logger.d(TAG, "path:" + file.getAbsolutePath());
        }
      }
    }
    return size;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Refreshed on every resume so the label follows the login state after returning from another
    // screen.
    mLogout.setText(AppHelper.isLogin() ? getString(R.string.setting_logout) : getString(R.string.setting_login_now));
  }
}
