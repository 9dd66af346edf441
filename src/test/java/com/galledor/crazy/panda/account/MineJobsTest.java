package com.galledor.crazy.panda.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.alibaba.fastjson.JSONObject;
import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.main.activity.MainActivity;
import com.theartofdev.edmodo.cropper.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import stubs.server.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    private BackendServer backend;

    @Before
    public void startServer() throws Exception {
        Jobs.enableClicks();
        backend = AppRunner.backend();
    }

    private JSONObject serverProfile(String uid) throws Exception {
        return Jobs.call("GET", backend.baseUrl() + "user/home?otheruid=" + uid).getJSONObject("data");
    }

    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void editNicknameThroughTheDialog() throws Exception {
        String phone = Jobs.registerOnServer("secret99");
        Jobs.login(phone, "secret99");
        ActivityController<MainActivity> main = Jobs.mainOnMineTab();
        TextView nickname = (TextView) Jobs.mine(main).getView().findViewById(R.id.tv_fragment_mine_nickname);
        assertEquals(CPApplication.getApp().getLoginUserInfo().getName(), nickname.getText().toString());

        for (String typed : new String[]{"   ", "Runner"}) {
            nickname.performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            find(dialog.getWindow().getDecorView(), EditText.class, null).setText(typed);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppRunner.idle();
            if (typed.trim().isEmpty()) {
                assertEquals(Jobs.string(R.string.nick_save_empty), Jobs.toast());
            }
        }
        assertTrue(Jobs.waitFor(60, () -> "Runner".equals(nickname.getText().toString())));
        assertEquals("Runner", serverProfile(CPApplication.getApp().getCurrentUID()).getString("name"));
        assertEquals("Runner", CPApplication.getApp().getLoginUserInfo().getName());
    }

    @Test
    public void changeAvatarFromTheGalleryThroughCropAndUpload() throws Exception {
        String phone = Jobs.registerOnServer("secret99");
        Jobs.login(phone, "secret99");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> main = Jobs.mainOnMineTab();
        // a new account has no avatar: its spot shows the default picture
        ImageView avatarView = (ImageView) Jobs.mine(main).getView().findViewById(R.id.iv_fragment_mine_avatar);
        assertTrue(AppRunner.runUntil(5, () -> avatarView.getDrawable() != null));
        ShadowActivity mainShadow = shadowOf(main.get());
        while (mainShadow.getNextStartedActivity() != null) {
            // only what the avatar starts
        }
        Jobs.mine(main).getView().findViewById(R.id.iv_fragment_mine_avatar).performClick();
        AppRunner.idle();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        ScreenCheck.assertShown(picker.getContentView(), R.id.tv_popup_choose, R.id.tv_take_photo, R.id.tv_cancel);
        picker.getContentView().findViewById(R.id.tv_popup_choose).performClick();

        // the gallery answers with a picture
        ShadowActivity.IntentForResult pick = mainShadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        Bitmap red = Bitmap.createBitmap(600, 500, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        mainShadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // the cropper
        ShadowActivity.IntentForResult cropRequest = mainShadow.getNextStartedActivityForResult();
        final Activity crop = AppRunner.start(cropRequest.intent);
        final Button ok = find(crop.getWindow().getDecorView(), Button.class, crop.getString(android.R.string.ok));
        assertTrue(Jobs.waitFor(60, () -> ok.isEnabled()));
        ok.performClick();
        assertTrue(Jobs.waitFor(60, () -> crop.isFinishing()));
        mainShadow.receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // token -> sign -> upload -> user/my/basic?avatar=
        final String uid = CPApplication.getApp().getCurrentUID();
        assertTrue(Jobs.waitFor(60, () -> serverProfile(uid).getString("avatar").contains("/files/")));
        String avatar = serverProfile(uid).getString("avatar");
        assertTrue(Jobs.waitFor(60, () -> avatar.equals(CPApplication.getApp().getLoginUserInfo().getAvatar())));
        // the server holds the cropper's output
        File cropped = new File(CropImage.getActivityResult(shadowOf(crop).getResultIntent()).getUri().getPath());
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), backend.file(avatar));
    }
}
