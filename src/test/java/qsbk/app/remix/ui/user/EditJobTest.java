/*
 * Drives profile editing under Robolectric against the local server, using helpers that log in a
 * fresh server user and poll. Moving focus off the nickname or intro fields saves them, which the
 * test checks on the server and in the account. The avatar path runs the bottom-sheet pick,
 * CropImageActivity and upload, with each result fed back by hand. Other tests cover a camera
 * capture surviving recreation, an untouched empty intro, and the nickname length and character
 * rules on the edit and signup screens.
 */
package qsbk.app.remix.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.remix.ui.user.UserPageJobTest.loginNewUser;
import static qsbk.app.remix.ui.user.UserPageJobTest.text;
import static qsbk.app.remix.ui.user.UserPageJobTest.user;
import static qsbk.app.remix.ui.user.UserPageJobTest.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.soundcloud.android.crop.CropImageActivity;

import app.remix.util.AccountManager;
import qsbk.app.remix.ui.login.SnsSignupActivity;
import qsbk.app.remix.R;
import qsbk.server.LocalServer;
import qsbk.server.State;

/** Edit profile, avatar from the gallery, cropped and uploaded; the nickname rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditJobTest {

    /**
     * Opens EditActivity for the given server user passed as the "user" extra.
     */
    private static EditActivity open(State.User me) {
        return Robolectric.buildActivity(EditActivity.class, new Intent().putExtra("user", user(me))).setup().get();
    }

    /**
     * The name is written by server threads, so it is read under the state's monitor.
     */
    private static String serverName(State.User u) {
        synchronized (LocalServer.state()) {
            return u.name;
        }
    }

    @Test
    public void ownPageOpensEditWhereNameIntroAndACroppedAvatarAreSaved() throws Exception {
        State.User me = loginNewUser("editor");
        UserPageActivity page = Robolectric.buildActivity(UserPageActivity.class, new Intent().putExtra("user", user(me))).setup().get();
        // The page fills the name asynchronously, so the test waits before using it.
        waitFor(() -> me.name.equals(text(page, R.id.name)));
        assertEquals(page.getString(R.string.user_edit), text(page, R.id.action_tv));
        // On the user's own page the action opens EditActivity for a result.
        page.findViewById(R.id.action_ll).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(UserPageFragment.REQUEST_EDIT, edit.requestCode);
        EditActivity a = Robolectric.buildActivity(EditActivity.class, edit.intent).setup().get();
        EditText nick = a.findViewById(R.id.nick_et);
        EditText intro = a.findViewById(R.id.description_et);
        String name = "Renamed" + me.id;
        nick.requestFocus();
        nick.setText(name);
        // Moving focus away from the nickname triggers its save to the server and to the account.
        intro.requestFocus();
        waitFor(() -> name.equals(serverName(me)) && name.equals(AccountManager.getInstance().getUser().name));
        intro.setText("I edit videos");
        // Moving focus off the intro saves it in the same way.
        nick.requestFocus();
        waitFor(() -> "I edit videos".equals(a.mUser.intro));
        synchronized (LocalServer.state()) {
            assertEquals("I edit videos", me.intro);
        }

        a.findViewById(R.id.header).performClick();
        a.mBottomSheetDialog.findViewById(R.id.pickcontent_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A real 200x120 red PNG is written to the cache dir; the native graphics mode makes
        // compress produce actual image bytes.
        File picked = new File(a.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file Uri comes back as the gallery result, and EditActivity responds by starting the
        // crop screen.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());

        CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // Done is clicked on every poll until the crop screen finishes, since its image loads in
        // the background.
        waitFor(() -> {
            c.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
            return c.isFinishing();
        });
        shadowOf(a).receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        // The avatar url before the upload's toast appears.
        String old = me.headurl;
        waitFor(() -> a.getString(R.string.toast_avatar_modified).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        synchronized (LocalServer.state()) {
            assertTrue(!old.equals(me.headurl));
            // The server file key is the part of headurl after "/media/" (7 characters). The
            // stored bytes must match the size of the local cropped file.
            byte[] stored = LocalServer.state().files.get(me.headurl.substring(me.headurl.indexOf("/media/") + 7)).bytes;
            assertEquals(new File(a.mSettedAvatarLocalPath).length(), stored.length);
            assertEquals(me.headurl, AccountManager.getInstance().getUser().headurl);
        }
        // Back finishes EditActivity with a result, which is handed to the page so it refreshes
        // its title and name.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        shadowOf(page).receiveResult(edit.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        waitFor(() -> name.equals(text(page, R.id.action_bar_title)) && name.equals(text(page, R.id.name)));
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedIsCropped() throws Exception {
        // The controller is kept so the same activity can be recreated below.
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class,
                new Intent().putExtra("user", user(loginNewUser("camera")))).setup();
        EditActivity a = controller.get();
        a.findViewById(R.id.header).performClick();
        a.mBottomSheetDialog.findViewById(R.id.capture_button).performClick();
        ShadowActivity.IntentForResult shoot = shadowOf(a).getNextStartedActivityForResult();
        Uri photo = shoot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The new instance has only its saved state to recover the capture Uri from.
        EditActivity b = controller.recreate().get();
        // The camera returns no data, so the photo is found through the Uri kept from
        // EXTRA_OUTPUT.
        shadowOf(b).receiveResult(shoot.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(b).getNextStartedActivityForResult();
        assertEquals(photo, crop.intent.getData());
    }

    @Test
    public void anEmptyIntroLeftAloneIsNeitherSavedNorWarnedAbout() throws Exception {
        EditActivity a = open(loginNewUser("quiet"));
        // Focusing in and out of an empty intro must not save it or show a toast.
        a.findViewById(R.id.description_et).requestFocus();
        a.findViewById(R.id.nick_et).requestFocus();
        assertNull(ShadowToast.getTextOfLatestToast());
        // A full back key press, down then up, must finish the screen.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void nicknameRulesShowTheTipsAndSendNothing() throws Exception {
        State.User me = loginNewUser("rules");
        EditActivity a = open(me);
        EditText nick = a.findViewById(R.id.nick_et);
        EditText intro = a.findViewById(R.id.description_et);
        nick.requestFocus();
        // An empty nickname shows the minimum-length tip once focus leaves the field.
        nick.setText("");
        intro.requestFocus();
        assertEquals(a.getString(R.string.nick_limit_min_length), a.mNickNameTipsTV.getText().toString());
        nick.requestFocus();
        // Three Latin characters get a different minimum-length tip.
        nick.setText("abc");
        intro.requestFocus();
        assertEquals(a.getString(R.string.nick_limit_min_length_two_chinese), a.mNickNameTipsTV.getText().toString());
        nick.requestFocus();
        // Thirty characters are cut to 24 and a toast warns about the maximum.
        nick.setText("abcdefghijklmnopqrstuvwxyz0123");
        assertEquals(24, nick.getText().length());
        assertEquals(a.getString(R.string.nickname_max_limit), String.valueOf(ShadowToast.getTextOfLatestToast()));
        // Fifteen Chinese characters are cut to 12, half the Latin limit of 24.
        nick.setText("十二个汉字十二个汉字十二个汉字");
        assertEquals(12, nick.getText().length());
        // None of the rejected names reached the server.
        assertEquals(me.name, serverName(me));

        // Two Chinese characters pass the rules and are saved when focus leaves.
        nick.setText("小明");
        intro.requestFocus();
        waitFor(() -> "小明".equals(serverName(me)));

        // The signup screen checks its nickname only when Done is clicked.
        SnsSignupActivity signup = Robolectric.buildActivity(SnsSignupActivity.class).setup().get();
        EditText name = signup.findViewById(R.id.nick_et);
        name.setText("ab");
        signup.findViewById(R.id.btnDone).performClick();
        assertEquals(signup.getString(R.string.error_nickname), signup.mNickNameTipsTV.getText().toString());
        // The surrogate pair is an emoji, which the signup rules reject.
        name.setText("happy\uD83D\uDE00");
        signup.findViewById(R.id.btnDone).performClick();
        assertEquals(signup.getString(R.string.no_emoji), signup.mNickNameTipsTV.getText().toString());
    }
}
