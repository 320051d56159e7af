/*
 * Full-screen viewer for one image whose address comes in the url intent extra. initView binds the
 * wrapper, image and progress views, and initData then starts a Fresco load into the image, or
 * hides the spinner when no address is given. Each time the window gains focus, the image view is
 * resized to a square as wide as the screen. Clicks on the wrapper go to a
 * BrowseLargeImageCloseListener.
 */
package qsbk.app.remix.ui.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import qsbk.app.core.ui.base.BaseActivity;
import app.remix.util.AppHelper;
import qsbk.app.remix.R;

public class BrowseLargeImageActivity extends BaseActivity {
    protected SimpleDraweeView ivFloatImage;
    protected RelativeLayout mWrapper;
    ProgressBar pbLoading;

    protected int getLayoutId() {
        return R.layout.activity_browse_large_image;
    }

    protected int getStatusBarColor() {
        return R.color.black;
    }

    protected void initData() {
        String url = null;
        Intent intent = this.getIntent();
        if (intent != null) {
            // A missing intent or extra leaves url null, which TextUtils.isEmpty treats the same
            // as an empty string.
            url = intent.getStringExtra("url");
        }

        if (!TextUtils.isEmpty(url)) {
            // Shown before the request starts; the controller listener set below receives the load
            // events.
            this.pbLoading.setVisibility(View.VISIBLE);
            LargeImageControllerListener controllerListener = new LargeImageControllerListener(this);
            Uri uri = Uri.parse(url);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setLocalThumbnailPreviewsEnabled(true).build();
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            builder.setControllerListener(controllerListener);
            // Passing the view's current controller as the old controller lets Fresco reuse it
            // instead of building a new one.
            AbstractDraweeController controller = builder.setImageRequest(request).setOldController(this.ivFloatImage.getController()).setUri(uri).build();
            this.ivFloatImage.setController(controller);
        } else {
            this.pbLoading.setVisibility(View.GONE);
        }

        this.mWrapper.setOnClickListener(new BrowseLargeImageCloseListener(this));
    }

    protected void initView() {
        // These lookups must run before initData, which uses all three fields.
        this.mWrapper = (RelativeLayout) this.findViewById(R.id.large_image_wrapper);
        this.ivFloatImage = (SimpleDraweeView) this.findViewById(R.id.large_image);
        this.pbLoading = (ProgressBar) this.findViewById(R.id.large_image_loading);
    }

    public void loadFloatImage(String url) {
        // An invalid address is ignored and the current image stays as it is.
        if (AppHelper.isValidURI(url)) {
            this.ivFloatImage.setImageURI(Uri.parse(url));
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // show the image as a square filling the screen width
            int widthPixels = this.getResources().getDisplayMetrics().widthPixels;
            // The cast assumes the image's parent is a RelativeLayout; on a screen 1080 pixels
            // wide the view becomes 1080 by 1080, and this is reapplied on every focus gain.
            android.widget.RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.ivFloatImage.getLayoutParams();
            layoutParams.width = widthPixels;
            layoutParams.height = widthPixels;
            this.ivFloatImage.setLayoutParams(layoutParams);
        }
    }
}
