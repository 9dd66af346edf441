/*
 * Runs the user's own tab: it shows the background, avatar and nickname of the logged-in user and
 * turns taps into navigation to the login, home page, interest, settings, feedback and version
 * screens. When a tap needs a login, pendingAction remembers the target, and the EventBus
 * LoginEvent handler opens it once login succeeds. Changing the avatar goes through the storage
 * permission, a picker popup, the gallery or camera, a cropper and then a chained upload. Changing
 * the nickname opens a dialog, and updateNickName sends the new name. Request codes tie the steps
 * together: 100 and 103 for permissions, 112 for the gallery and 111 for the camera.
 */
package com.galledor.crazy.panda.main.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;

import com.bumptech.glide.Glide;
import com.galledor.crazy.panda.account.LoginActivity;
import com.galledor.crazy.panda.account.SettingActivity;
import com.galledor.crazy.panda.account.model.LoginUserInfo;
import com.galledor.crazy.panda.account.api.TokenProvider;
import com.galledor.crazy.panda.account.api.UserUpdateService;
import com.galledor.crazy.panda.common.activity.BaseActivity;
import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.common.rx.HttpSchedulers;
import com.galledor.crazy.panda.common.transform.CircleCropTransform;
import com.galledor.crazy.panda.common.navigation.ActivityNavigator;
import com.galledor.crazy.panda.common.widget.PublishSelectPicPopupWindow;
import com.galledor.crazy.panda.event.LoginEvent;
import com.galledor.crazy.panda.feedback.FeedBackActivity;
import com.galledor.crazy.panda.homepage.HomePageActivity;
import com.galledor.crazy.panda.interest.MyInterestActivity;
import com.galledor.crazy.panda.sign.MinePresenter;
import com.galledor.crazy.panda.util.ChineseLengthFilter;
import com.galledor.crazy.panda.util.FileUtils;
import com.galledor.crazy.panda.util.ToastUtils;
import com.galledor.crazy.panda.version.AppVersionActivity;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the permission callback for EasyPermissions and as the click listener for the avatar
 * picker popup; the no-argument onClick below is a separate method bound by ButterKnife.
 */
public class FragmentMine extends Fragment implements EasyPermissions.PermissionCallbacks, View.OnClickListener {

    @BindView(R.id.iv_fragment_mine_user_bg)
    ImageView mUserBgIV;

    @BindView(R.id.iv_fragment_mine_avatar)
    ImageView mAvatarIV;

    @BindView(R.id.tv_fragment_mine_nickname)
    TextView mNicknameTV;

    @BindView(R.id.tv_my_interest)
    TextView mMyInterestTV;

    /**
     * Created each time the picker is shown, then dismissed and set to null as soon as one of its
     * items is clicked.
     */
    private PublishSelectPicPopupWindow avatarPopup;
    /**
     * Target file for the camera photo, at the upload image path; it is deleted before the picker
     * opens, so if it exists after the camera returns, a new photo was written.
     */
    private File imageFile;
    /**
     * Taken from the host activity in onCreateView, so the host must be a BaseActivity or the cast
     * throws ClassCastException.
     */
    private CPApplication app;

    /**
     * 0 means nothing pending, 10001 opens interest management and 10002 the user's home page
     * after login; onResume resets it to 0, so a pending action only runs if the LoginEvent
     * arrives before this fragment resumes.
     */
    private int pendingAction;

    MinePresenter presenter;

    /**
     * Delivered on the main thread; non-login events are ignored, and after a login the pending
     * action is cleared so it runs once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(LoginEvent event) {
        if ((event != null) && (event.isLogin())) {
            if (pendingAction == 10002) {  // 登录->个人主页
                ActivityNavigator.startHomePageActivity(getActivity(), CPApplication.getApp().getCurrentUID());
            } else if (pendingAction == 10001) {  // 登录->管理兴趣
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyInterestActivity.class);
                intent.putExtra("is_manage_interest", true);
                startActivity(intent);
            }
            pendingAction = 0;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);

        ButterKnife.bind(this, view);

        // Paired with unregister in onDestroyView; EventBus throws if the same subscriber is
        // registered twice, so each view must be destroyed before the next one registers.
        EventBus.getDefault().register(this);

        pendingAction = 0;

        app = ((BaseActivity)getActivity()).getApp();

        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * A null login info counts as logged out, which shows the default avatar, the click-to-login
     * text and no edit icon; otherwise the user's avatar URL, the name and an edit icon on the
     * right are shown. The background image is reloaded in both cases.
     */
    final void refreshUserView() {
        LoginUserInfo userInfo = app.getLoginUserInfo();
        Glide.with(getContext()).load(R.mipmap.my_img_bg).into(mUserBgIV);
        if (userInfo == null) {
            Glide.with(getContext())
                    .load(R.mipmap.ic_default_userhead)
                    .transform(new CircleCropTransform(getContext()))
                    .into(mAvatarIV);
            mNicknameTV.setText(R.string.click_login);
            // Clearing the drawables removes the edit icon left over from a previous logged-in
            // state.
            mNicknameTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            Glide.with(getContext())
                    .load(userInfo.getAvatar())
                    .placeholder(R.mipmap.ic_default_userhead)
                    .transform(new CircleCropTransform(getContext()))
                    .into(mAvatarIV);
            mNicknameTV.setText(userInfo.getName());
            mNicknameTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_edit_nick, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume shows changes made in login, settings or other screens once
        // the user comes back.
        refreshUserView();

        pendingAction = 0;
    }

    // OnClick
    @OnClick(R.id.tv_home_page)
    void userCenter() {
        // When logged in, opens the home page with the current uid as "homepage_uid"; when logged
        // out, records 10002 so onUserEvent can open the home page after login.
        if (app.isLogin()) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), HomePageActivity.class);
            intent.putExtra("homepage_uid", CPApplication.getApp().getCurrentUID());
            startActivity(intent);
        } else {
            pendingAction = 10002;
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.rl_account)
    void login() {
        // Tapping the account row while logged in does nothing.
        if (!app.isLogin()) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.iv_fragment_mine_avatar)
    void changeAvatar() {
        if (!app.isLogin()) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
        } else {
            showAvatarPicker();
        }
    }

    void showAvatarPicker() {
        // Request code 100 brings the result to onPermissionsGranted, which calls this method
        // again; both permissions must be held, so a partial grant leads to another request
        // instead of the picker.
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(getContext(), permissions)) {
            EasyPermissions.requestPermissions(this, getString(R.string.read_album_need_storage_permission), 100, permissions);
            return;
        }
        imageFile = new File(FileUtils.getUploadImagePath());
        // The return value is ignored; a missing file is fine, since the only goal is that no
        // stale photo remains.
        imageFile.delete();
        //弹出选择器
        avatarPopup = new PublishSelectPicPopupWindow(getActivity(), this);
        // This fragment is passed as the listener, so the popup's item clicks land in
        // onClick(View).
        avatarPopup.showAtLocation(mUserBgIV, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    void checkCameraPermission() {
        // Request code 103 re-enters this method once the permission is granted, and this time it
        // opens the camera.
        String[] permissions = {Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(getContext(), permissions)) {
            EasyPermissions.requestPermissions(this, getString(R.string.read_album_need_camera_permission), 103, permissions);
            return;
        } else {
            openCamera();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Each granted request re-runs the step that asked for it instead of going on directly.
        if (requestCode == 100) {  // 读写权限
            showAvatarPicker();
        }
        if (requestCode == 103) {  // 摄像头权限
            checkCameraPermission();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A toast appears only when the user chose not to be asked again; a plain denial is
        // silent.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms) && (requestCode == 100)) {
            ToastUtils.showToast(R.string.read_album_permission_refused);
        }
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms) && (requestCode == 103)) {
            ToastUtils.showToast(R.string.read_camera_permission_refused);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what makes onPermissionsGranted and onPermissionsDenied
        // run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @OnClick(R.id.tv_fragment_mine_nickname)
    void editNickName() {
        // When logged in, shows a dialog whose text box starts with the current name and is
        // limited by ChineseLengthFilter(16); the positive button's NickNameDialogListener
        // receives this fragment and the text box.
        if (!this.app.isLogin()) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.modify_nickname);

            final EditText editText = new EditText(getContext());
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setHint(R.string.modify_nickname_hint);
            // Relies on getLoginUserInfo being non-null whenever isLogin is true.
            editText.setText(this.app.getLoginUserInfo().getName());
            builder.setView(editText);

            // 昵称长度限制
            editText.setFilters(new InputFilter[]{new ChineseLengthFilter(16)});

            builder.setPositiveButton(R.string.modify, new NickNameDialogListener(this, editText));
            builder.setNegativeButton(getString(com.rd.xpkuisdk.R.string.cancel), new CancelDialogListener(this));
            builder.show();
        }
    }

    /**
     * 点击我的兴趣
     */
    @OnClick(R.id.tv_my_interest)
    public void onClick() {
        // Here a null login info marks the logged-out state, not isLogin; 10001 lets onUserEvent
        // open interest management in manage mode after login.
        if (app.getLoginUserInfo() == null) {
            pendingAction = 10001;
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), MyInterestActivity.class);
            intent.putExtra("is_manage_interest", true);
            getActivity().startActivity(intent);
        }
    }

    @OnClick(R.id.tv_setting)
    void setting() {
        Intent intent = new Intent(getContext(), SettingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tv_feed_back)
    void feedBack() {
        Intent intent = new Intent(getContext(), FeedBackActivity.class);
        startActivity(intent);

    }

    @OnClick(R.id.tv_version)
    void version() {
        Intent intent = new Intent(getContext(), AppVersionActivity.class);
        startActivity(intent);
    }

    // 更换头像
    /**
     * 弹出图片选择器的回调
     */
    @Override
    public void onClick(View v) {
        // The popup is dismissed before the switch, so a click with any id other than the two
        // below just closes it.
        avatarPopup.dismiss();
        avatarPopup = null;
        switch (v.getId()) {
            case R.id.tv_popup_choose://选择相册
                openGallery();
                break;
            case R.id.tv_take_photo://拍照
                // The camera path checks the camera permission first; the gallery path needs only
                // the storage permissions already checked in showAvatarPicker.
                checkCameraPermission();
                break;
        }
    }

    /**
     * 打开摄像头
     */

    private void openCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", imageFile);
        } else {
            uri = Uri.fromFile(imageFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // EXTRA_OUTPUT makes the camera write the photo to imageFile instead of returning it in
        // the result data.
        startActivityForResult(intent, 111);
    }

    /**
     * 打开相册
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        //获取图片
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");//相片类型
        // Request code 112 sends the picked image to the gallery branch of onActivityResult.
        startActivityForResult(intent, 112);
    }

    /**
     * 裁剪、上传
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = null;

        // 0 is Activity.RESULT_CANCELED; returning here also skips the super call at the end.
        if (resultCode == 0) {
            return;
        }
        switch (requestCode) {
            case 112://相册
                if (data != null) {
                    uri = data.getData();
                    // The cropper starts with this fragment as its target, so its result comes
                    // back here as CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    CropImage.activity(uri)
                            .setMinCropWindowSize(400, 400)
                            .setFixAspectRatio(true)
                            .setActivityTitle(getString(R.string.crop))
                            .start(getContext(), this);
                }
                break;
            case 111: //相机
                // Because imageFile was deleted before the picker opened, this check passes only
                // when the camera saved a new photo.
                if (imageFile.exists()) {
                    //裁剪图片crop用
                    CropImage.activity(Uri.fromFile(imageFile))
                            .setMinCropWindowSize(400, 400)
                            .setFixAspectRatio(true)
                            .setActivityTitle(getString(R.string.crop))
                            .start(getContext(), this);
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    Uri resultUri = result.getUri();
                    if (resultUri != null) {
                        // The local path of the cropped image is the file handed to the upload
                        // chain.
                        uploadAvatar(resultUri.getPath());
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    result.getError();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a loading dialog, then sends the name; the result is delayed by one second and reaches
     * UpdateNameSubscriber on the schedulers that HttpSchedulers supplies.
     */
    final void updateNickName(String nickName) {
        ((BaseActivity) getActivity()).showLoading(getString(R.string.updating_name), true, false);


        UserUpdateService userUpdateService = new UserUpdateService(getActivity());
        userUpdateService.updateName(nickName)
                .delay(1, TimeUnit.SECONDS)
                .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                .subscribe(new UpdateNameSubscriber(this));
    }

    /**
     * 上传头像
     */
    private void uploadAvatar(String fileName) {
        ((BaseActivity) getActivity())
                .showLoading(getString(R.string.updating_avatar), true, false);

        // Each observeOn sets the thread for the next step: the token fetch and SignVidFunc run on
        // the io scheduler, UploadPicFunc runs on the main thread with the cropped file,
        // UploadAvatarFunc runs on io again, and UpdateAvatarSubscriber gets the result on the
        // main thread.
        TokenProvider tokenProvider = new TokenProvider(getActivity());
        tokenProvider.getMyToken()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new SignVidFunc(this))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new UploadPicFunc(this, fileName))
                .observeOn(Schedulers.io())
                .flatMap(new UploadAvatarFunc(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UpdateAvatarSubscriber(this));
    }

    @Deprecated
    public void clipPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 113);
    }
}
