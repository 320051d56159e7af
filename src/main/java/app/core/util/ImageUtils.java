/*
 * State lives in one eagerly created instance whose context, app key and channel are filled by
 * init, while the host injects the two providers through setters. DensityUtils, NetworkHelper,
 * Preferences, ToastUtils and the font loaders all reach the context through getInstance, so init
 * must run before any of them. Config refreshes from init and loadGiftData are posted to a
 * main-looper handler rather than run inline. The static helpers share no state except the cached
 * typefaces.
 */
package app.core.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrPosition;

import qsbk.app.core.service.AccountManager;
import qsbk.app.core.service.ImageLoader;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.widget.ActionDialog;
import qsbk.app.core.widget.DialogFragment;

/**
 * The live SDK's core: the host app's context, its user-info and image providers, the live flag,
 * and the small helpers the screens share.
 */
public class ImageUtils {
    /**
     * Built when the class loads, so getInstance never returns null, though its fields stay null
     * until init.
     */
    private static final ImageUtils sInstance = new ImageUtils();
    /**
     * Each typeface is loaded from the assets on first request and then reused.
     */
    private static Typeface sFont, sFontBold, sFontLight;

    private Context mAppContext;
    private String mAppKey;
    private String mChannel;
    private AccountManager mUserInfoProvider;
    private ImageLoader mImageProvider;
    private boolean mLiving;
    /**
     * Bound to the main looper, so posted tasks run on the UI thread whichever thread called init
     * or loadGiftData.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context, int source, String appKey, String channel) {
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // held for the life of the process.
        sInstance.mAppContext = context.getApplicationContext();
        sInstance.mAppKey = appKey;
        sInstance.mChannel = channel;
        AppConstants.SOURCE = source;
        // Posted: the config request needs the user-info provider, which is set right after init.
        sInstance.mHandler.post(new ConfigUpdateTask(sInstance));
    }

    public static ImageUtils getInstance() {
        return sInstance;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    public AccountManager getUserInfoProvider() {
        return mUserInfoProvider;
    }

    public void setUserInfoProvider(AccountManager provider) {
        mUserInfoProvider = provider;
    }

    public ImageLoader getImageProvider() {
        return mImageProvider;
    }

    public void setImageProvider(ImageLoader provider) {
        mImageProvider = provider;
    }

    public boolean isLiving() {
        return mLiving;
    }

    public void setLiving(boolean living) {
        mLiving = living;
    }

    /**
     * Gift data comes with the config, so this refreshes the config.
     */
    public void loadGiftData() {
        // Each call queues one more refresh task on the main thread.
        mHandler.post(new ConfigUpdateTask(this));
    }

    public void setLevelText(TextView tv, int level) {
        // For example, level 12 shows as LV.12.
        tv.setText("LV." + level);
    }

    public static void addSupportForTransparentStatusBar(View view) {
        // Nothing changes below KitKat or for a null view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && view != null) {
            int statusBarHeight = DensityUtils.getStatusBarHeight();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // MATCH_PARENT and WRAP_CONTENT are negative constants, so only an explicit height
            // grows: 48px with a 24px status bar becomes 72px, which keeps room for the added
            // padding.
            if (lp != null && lp.height > 0) {
                lp.height += statusBarHeight;
            }
            // The inset is added to the current padding, so each call on the same view adds it
            // again; call this once per view.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public static void addSupportForTransparentStatusBarMargin(View view) {
        // Only views whose layout params carry margins are moved; all others are left alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && view != null
                && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.topMargin += DensityUtils.getStatusBarHeight();
            // The params are set again so the parent lays the view out with the new margin.
            view.setLayoutParams(lp);
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static Typeface getBloggerSansFont() {
        // Needs init to have set the context, because loadFont reads the assets through it.
        if (sFont == null) sFont = loadFont("fonts/BloggerSans.ttf");
        return sFont;
    }

    public static Typeface getBloggerSansFontBold() {
        if (sFontBold == null) sFontBold = loadFont("fonts/BloggerSans-Bold.ttf");
        return sFontBold;
    }

    public static Typeface getBloggerSansFontLight() {
        if (sFontLight == null) sFontLight = loadFont("fonts/BloggerSans-Light.ttf");
        return sFontLight;
    }

    private static Typeface loadFont(String asset) {
        return Typeface.createFromAsset(sInstance.mAppContext.getAssets(), asset);
    }

    public static SlidrConfig getEdgeSlidrConfig() {
        // Builds a new config on each call, for a slide that starts from the left edge only.
        return new SlidrConfig.Builder().position(SlidrPosition.LEFT).sensitivity(0.2f).velocityThreshold(2400)
                .distanceThreshold(0.25f).edge(true).build();
    }

    /**
     * Clears the image view and recycles the bitmap it showed.
     */
    public static void releaseImageBitmap(ImageView imageView) {
        if (imageView == null) return;
        Drawable drawable = imageView.getDrawable();
        // The view is cleared before the bitmap is recycled, so it never draws a recycled bitmap.
        imageView.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Skips a bitmap that is already recycled.
            if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        }
    }

    public static void showDialogFragment(BaseActivity activity, ActionDialog dialog) {
        // The dialog is shown only while the activity is resumed and not finishing; otherwise it
        // is dropped, not queued.
        if (activity != null && !activity.isFinishing() && activity.isOnResume) {
            DialogFragment dialogFragment = DialogFragment.newInstance(dialog);
            // Not cancelable, so the back key and touches outside don't dismiss it.
            dialogFragment.setCancelable(false);
            dialogFragment.show(activity.getSupportFragmentManager(), null);
        }
    }

    public static String toJson(Object o) {
        // A new Gson with default settings is made on each call.
        return new Gson().toJson(o);
    }
}
