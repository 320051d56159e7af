/*
 * Lets the signed-in user edit their nickname, description and avatar, starting from a User passed
 * in the "user" intent extra. Text edits are saved when a field loses focus: each method compares
 * the trimmed text with mUser and posts a modify request only when it differs. The avatar path
 * runs from a bottom sheet (camera or gallery) through onActivityResult to a square crop, and then
 * to submitAvatar, which requests an upload token. Back navigation is blocked by a warning dialog
 * while the fields still differ from mUser; otherwise mUser is returned as the activity result.
 */
package qsbk.app.remix.ui.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.r0adkll.slidr.Slidr;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.HttpClient;
import qsbk.app.core.model.User;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.util.TextLengthFilter;
import app.core.util.ToastUtils;
import qsbk.app.core.widget.ActionDialog;
import qsbk.app.core.widget.BottomSheetDialog;
import qsbk.app.remix.R;
import qsbk.app.remix.net.upload.NormalUpload;
import app.remix.util.AccountManager;
import app.remix.util.AppHelper;
import app.remix.util.AvatarPickHelper;

public class EditActivity extends BaseActivity implements View.OnFocusChangeListener {

    public TextView mNickNameTipsTV;
    EditText mNickNameET;
    EditText mDescriptionET;

    public SimpleDraweeView mAvatar;

    /**
     * Holds the local path of the most recent successful crop; it is set in onActivityResult just
     * before submitAvatar runs.
     */
    public String mSettedAvatarLocalPath = null;

    protected User mUser;
    protected AvatarPickHelper headerHelper;
    BottomSheetDialog mBottomSheetDialog;
    boolean userLeavePage = false;

    /**
     * A timestamped file name gives each crop its own file in the cache directory; any existing
     * file with that name is deleted first. The cropper returns a square of at most 640x640 and
     * reports back to onActivityResult under Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        File avatarFile = new File(getCacheDir(), "cropped_" + System.currentTimeMillis());

        if (avatarFile.exists()) {
            avatarFile.delete();
        }

        Uri destination = Uri.fromFile(avatarFile);
        Crop.of(source, destination).asSquare().withMaxSize(640, 640).start(this);
    }

    /**
     * Accepts tab, line feed, carriage return, NUL and the BMP ranges 0x20–0xD7FF and
     * 0xE000–0xFFFD. Any UTF-16 surrogate char (0xD800–0xDFFF) is rejected, so a character outside
     * the BMP makes the check fail on its first half.
     */
    private static boolean isNotEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    /**
     * The dialog subclass supplies the button handling; the nickname variant below uses the same
     * title and button texts with a different message.
     */
    final void showWarnDescDialog() {
        ActionDialog dialog = new DescriptionDialogListener(this, R.style.Theme_Dialog);
        dialog.message(getString(R.string.personal_pase_descripition_failure_message)).title(getString(R.string.personal_page_desc_failure_title))
                .positiveAction(getString(R.string.personal_page_desc_finish))
                .negativeAction(getString(R.string.personal_page_desc_cancel));
        AppHelper.showDialogFragment(this, dialog);
    }

    final void showWarnNickDialog() {
        ActionDialog dialog = new NickNameDialogListener(this, R.style.Theme_Dialog);
        dialog.message(getString(R.string.personal_pase_nickname_failure_message)).title(getString(R.string.personal_page_desc_failure_title))
                .positiveAction(getString(R.string.personal_page_desc_finish))
                .negativeAction(getString(R.string.personal_page_desc_cancel));
        AppHelper.showDialogFragment(this, dialog);
    }

    /**
     * Skips building the sheet once the activity is finishing, because a dialog cannot be shown on
     * a finishing window.
     */
    final void toSelectPic() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            mBottomSheetDialog = new BottomSheetDialog(this);
            View v = LayoutInflater.from(this).inflate(R.layout.layout_butterknife, null);
            Button captureButton = (Button) v.findViewById(R.id.capture_button);
            captureButton.setOnClickListener(new CaptureAvatarClickListener(this));
            Button selectFileButton = (Button) v.findViewById(R.id.pickcontent_button);
            selectFileButton.setOnClickListener(new PickContentAvatarClickListener(this));
            Button cancleButton = (Button) v.findViewById(R.id.cancle_button);
            cancleButton.setOnClickListener(new DismissSheetClickListener(this));
            // Touching outside does not dismiss the sheet, so it is closed through one of its
            // buttons.
            mBottomSheetDialog.setCanceledOnTouchOutside(false);
            mBottomSheetDialog.dimAmount(0.5f);
            mBottomSheetDialog.contentView(v).show();
        }
    }

    /**
     * Pushes the edited mUser into the shared AccountManager so other screens read the updated
     * profile.
     */
    final void updateCachedUser() {
        AccountManager.getInstance().setUser(mUser);
    }

    protected String getDescription() {
        return mDescriptionET.getText().toString().trim();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_personale_info;
    }

    protected String getNickName() {
        return mNickNameET.getText().toString().trim();
    }

    @Override
    protected void initData() {
        // mUser must be read before the fields are filled, which is why initExtra runs first.
        initExtra();
        if (mUser != null) {
            setNickName(mUser.name);
            setAvatar(mUser.headurl);
            mDescriptionET.setText(mUser.intro);
        }
        // Listeners and filters are attached after the initial setText calls, so the prefilled
        // text neither triggers NickNameTextWatcher nor passes through the length filters.
        mNickNameET.setOnFocusChangeListener(this);
        mNickNameET.setOnEditorActionListener(new NickNameEditorActionListener(this));
        // Nickname input is capped by TextLengthFilter at 24, with the given string resource as
        // the limit message.
        InputFilter[] nickNameFilters = {new TextLengthFilter(24, R.string.nickname_max_limit)};
        mNickNameET.setFilters(nickNameFilters);
        mNickNameET.addTextChangedListener(new NickNameTextWatcher(this));
        mDescriptionET.setOnFocusChangeListener(this);
        InputFilter[] descriptionFilters = {new TextLengthFilter(132, R.string.description_max_limit)};
        mDescriptionET.setFilters(descriptionFilters);
    }

    protected void initExtra() {
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null when the extra is absent; initData then leaves the fields empty.
            mUser = (User) intent.getSerializableExtra("user");
        }
    }

    @Override
    protected void initView() {
        findViewById(R.id.close).setOnClickListener(new EditBackClickListener(this));
        setTitle(this.getResources().getString(R.string.my_nav_edit_personal_page));
        mAvatar = (SimpleDraweeView) findViewById(R.id.header);
        mNickNameTipsTV = (TextView) findViewById(R.id.nick_tips_tv);
        mNickNameET = (EditText) findViewById(R.id.nick_et);
        mDescriptionET = (EditText) findViewById(R.id.description_et);
        mAvatar.setOnClickListener(new SelectPicClickListener(this));
    }

    /**
     * Returns true as soon as any char fails isNotEmojiCharacter. For example, a name containing a
     * character above U+FFFF is stored as a surrogate pair, and the pair's first char ends the
     * loop.
     */
    protected boolean isEmoji(String name) {
        int len = name.length();

        boolean isEmoji = false;
        for (int i = 0; i < len; i++) {
            if (!isNotEmojiCharacter(name.charAt(i))) {
                isEmoji = true;
                break;
            }
        }

        return isEmoji;
    }

    @Override
    protected boolean isNeedSystemBarTintEnable() {
        return false;
    }

    public void obtainUploadToken() {
        // The saving dialog appears before the request is posted; closing it is up to the token
        // callback.
        showSavingDialog(getString(R.string.uploading_avatar_hint));
        HttpClient.getInstance().post("https://api.shortvideo.example/v1/upload/head", new AvatarUploadTokenCallback(EditActivity.this), "getUploadToken", true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Cancelled or failed results are ignored entirely, including the superclass call.
        if (resultCode == RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, result);
            switch (requestCode) {
                case 0: // photo taken with the camera
                    // Camera output goes to a URI held by headerHelper rather than to the result
                    // intent, so the helper is asked for it.
                    beginCrop(headerHelper.getCapturedUri());
                    break;
                case 1: // picture picked from the gallery
                    if (result != null && result.getData() != null) {
                        beginCrop(result.getData());
                    } else {
                        ToastUtils.Short(getString(R.string.get_picture_failed));
                    }
                    break;
                case Crop.REQUEST_CROP:
                    // The cropped image is the destination file chosen in beginCrop; an empty path
                    // means nothing is submitted.
                    String path = Crop.getOutput(result).getPath();
                    if (!TextUtils.isEmpty(path)) {
                        mSettedAvatarLocalPath = path;
                        submitAvatar(mSettedAvatarLocalPath);
                    }
                    break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The nickname is checked before the description, so at most one warning dialog is shown
        // per back press and the activity stays open.
        if (mUser != null) {
            // mUser.intro can be null, in which case it is compared as an empty description.
            if (!getNickName().equals(mUser.name)) {
                showWarnNickDialog();
                return;
            } else if (!getDescription().equals(mUser.intro == null ? "" : mUser.intro)) {
                showWarnDescDialog();
                return;
            }
        }
        // Returns mUser under the same "user" key that initExtra reads.
        Intent intent = new Intent();
        intent.putExtra("user", mUser);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.edit_bg);
        Slidr.attach(this, AppHelper.getSlidrConfigBuilder()
                .listener(new EditSlideListener(this))
                .build());
        // The helper is built from savedInstanceState and writes into outState in
        // onSaveInstanceState, so its state survives activity recreation, for example while the
        // camera app is open.
        headerHelper = new AvatarPickHelper(this, savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        headerHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus moves the cursor to the end of the text (and clears the nickname tip).
        // Losing focus triggers the save check for that field.
        if (v == mNickNameET) {
            if (hasFocus) {
                Selection.setSelection(this.mNickNameET.getEditableText(), this.mNickNameET.getText().length());
                mNickNameTipsTV.setText("");
            } else {
                toSaveName(getNickName());
            }
        } else if (v == mDescriptionET) {
            if (hasFocus) {
                Selection.setSelection(this.mDescriptionET.getEditableText(), this.mDescriptionET.getText().length());
            } else {
                toSaveDescription(getDescription());
            }
        }
    }

    protected void setAvatar(String avatar) {
        AppHelper.loadAvatar(mAvatar, avatar);
    }

    protected void setNickName(String name) {
        mNickNameET.setText(name);
        Selection.setSelection(mNickNameET.getText(), mNickNameET.getText().length());
    }

    /**
     * The avatar upload starts by fetching a token; the file is sent afterwards through
     * uploadAvatarToQiniu.
     */
    public void submitAvatar(String filePath) {
        obtainUploadToken();
    }

    protected void toSaveDescription(String description) {
        // Expects mUser to be set, since it is read without a null check. A null intro counts as
        // an empty description, so clearing an empty intro sends nothing.
        if (!description.equals(mUser.intro == null ? "" : mUser.intro)) {
            HttpClient.getInstance().post("https://api.shortvideo.example/v1/user/modify",
                    new SaveDescriptionCallback(EditActivity.this, description));
            // The toast is shown as soon as the request is posted, independent of what
            // SaveDescriptionCallback later receives.
            ToastUtils.Short(R.string.toast_modify_description_success);
        }
    }

    protected void toSaveName(String name) {
        mNickNameTipsTV.setText("");
        if (TextUtils.isEmpty(name)) {
            mNickNameTipsTV.setText(R.string.nick_limit_min_length);
            return;
        }

        // Each character that getChineseCount counts adds one extra unit. For example, "abc" gives
        // 3 + 0 = 3 and is rejected. A two-character name with both characters counted gives 2 + 2
        // = 4 and passes.
        int totalLength = name.length() + TextLengthFilter.getChineseCount(name);
        if (totalLength < 4) {
            mNickNameTipsTV.setText(R.string.nick_limit_min_length_two_chinese);
            return;
        } else {
            // An unchanged name sends no request, which also avoids a request on every focus loss.
            if (!name.equals(mUser.name)) {
                HttpClient.getInstance().post("https://api.shortvideo.example/v1/user/modify", new SaveNameCallback(EditActivity.this, name));
                ToastUtils.Short(R.string.toast_modify_nickname_success);
            }
        }
    }

    public void uploadAvatarToQiniu(String localPath, String remoteKey, String uploadToken) {
        // Besides the upload token, the upload carries the user id and session token as extra
        // parameters. AvatarUploadListener receives the local path so it can refer to the file
        // once the upload reports back.
        Map<String, String> qiniuParams = new HashMap<>();
        qiniuParams.put("user_id", Long.toString(mUser.id));
        qiniuParams.put("token", AccountManager.getInstance().getToken());
        NormalUpload normalUpload = new NormalUpload();
        normalUpload.addUploadListener(new AvatarUploadListener(EditActivity.this, localPath));
        normalUpload.uploadFile(localPath, remoteKey, uploadToken, qiniuParams);
    }
}
