/*
 * Logs Alice in, registers a front camera with the camera shadow, starts live through AppHelper
 * and builds LivePushActivity from the recorded intent. The texture's surface-available callback
 * is then called by hand with a 720 by 1280 size, after which a publisher appears. The test flips
 * the shadow telephony call state and checks that mPublisher is dropped while off-hook and rebuilt
 * on idle.
 */
package qsbk.app.live.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.live.LiveJobs.await;
import static qsbk.app.live.LiveJobs.login;
import static qsbk.app.live.LiveJobs.newTap;
import static qsbk.app.live.LiveJobs.seed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.telephony.TelephonyManager;
import android.view.TextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import app.remix.util.AccountManager;
import app.remix.util.AppHelper;
import qsbk.app.live.R;

/** A broadcast stops publishing while the phone is in a call and resumes after it. */
@RunWith(RobolectricTestRunner.class)
public class LiveCallStateJobTest {

    @Test
    public void aCallStopsTheBroadcastAndHangingUpResumesIt() throws Exception {
        login(seed(0));
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Activity entry = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears the static double-tap guard so the navigation below is not dropped as a repeat
        // tap.
        newTap();
        AppHelper.toStartLive(entry);
        Intent open = shadowOf(entry).getNextStartedActivity();
        LivePushActivity a = Robolectric.buildActivity(LivePushActivity.class, open).setup().get();
        ((TextureView) a.findViewById(R.id.textureview)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        await(() -> a.mPublisher != null);
        TelephonyManager phone = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // There is no looper idling between the state change and this check, so the call-state
        // listener has to act within setCallState itself.
        assertNull(a.mPublisher);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNotNull(a.mPublisher);
        // Logs out again so the account singleton does not stay set after the test.
        AccountManager.getInstance().clearAccount();
    }
}
