/*
 * Lets a logged-in user view and edit their profile: avatar, display name and a copyable user ID,
 * with a link to account removal. An avatar change runs as a chain: bottom menu, then permission
 * dialog, then camera or album, then crop results arriving in onActivityResult, then a delayed
 * multipart upload. The fields mPhoto and mCutPhoto are the scratch files shared by every step of
 * that chain, and both are deleted once the upload succeeds or fails. A successful upload updates
 * the image view and the stored user, then posts a ModifyInfoEvent. Name edits come back from
 * ModifyNameFragment through change().
 */
package com.draralio.tech.app.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.draralio.tech.app.R;
import com.draralio.tech.app.eventbus.ModifyInfoEvent;
import com.draralio.tech.app.fragment.BottomDialogFragment;
import com.draralio.tech.app.fragment.ModifyNameFragment;
import com.draralio.tech.app.permission.PermissionDialog;
import com.draralio.tech.app.permission.SDCardTemp;
import com.draralio.tech.app.permission.TakePhotoTemp;
import com.draralio.tech.app.utils.CommonUtil;
import com.draralio.tech.app.utils.PhotoUtil;
import com.draralio.tech.app.utils.listener.PermissionListener;
import com.draralio.tech.app.widget.LoadingView;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSFile;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.ModifyInfoEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.entity.user.UserEntity;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.rest.UserRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class PersonalSettingActivity extends BaseActivity implements View.OnClickListener, ModifyNameFragment.OnChangeListener {

    /**
     * Both files are created once in initData. mPhoto receives the camera shot and mCutPhoto the
     * cropped image that uploadHeader sends; the same two files are reused for every attempt on
     * this screen.
     */
    private File mPhoto, mCutPhoto;
    private LoadingView mLoadingView;
    private ImageView mIvHeader;
    private TextView mTvName, mUserIdTv;
    /**
     * Both permission listeners are created in initListeners and are reached only through
     * onRequestPermissionsResult.
     */
    private TakePhotoPermissionListener mTakePhotoListener;
    private CheckPhotoPermissionListener mCheckPhotoListener;
    private RelativeLayout mUserIdLayout;
    private View mNameLayout, mHeaderLayout;
    /**
     * Created on the first name tap and then kept, so later taps reuse the same fragment with its
     * listener already attached.
     */
    private ModifyNameFragment mModifyNameFragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, PersonalSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setting);
        mPage = Page.SETTING_PAGE;
        initViews();
        initListeners();
        // initData runs last. The scratch files only need to exist before the camera, crop or
        // upload steps, and those steps can only start from a click.
        initData();
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.personal_setting));
        mHeaderLayout = findViewById(R.id.layout_user_header);
        mNameLayout = findViewById(R.id.layout_user_name);
        mIvHeader = (ImageView) findViewById(R.id.iv_user_header);
        mTvName = (TextView) findViewById(R.id.tv_user_name);
        mUserIdTv = findViewById(R.id.tv_user_id);
        mUserIdLayout = findViewById(R.id.layout_user_id);
        mLoadingView = (LoadingView) findViewById(R.id.loading_view);
        // When no user is logged in, the views keep their layout defaults, including the
        // visibility of the ID row.
        if (User.getInstance().isLogined()) {
            updateViewByInfo();
        }
    }

    private void initListeners() {
        findViewById(R.id.icon_layout).setOnClickListener(this);
        findViewById(R.id.layout_user_remove_account).setOnClickListener(this);

        mHeaderLayout.setOnClickListener(this);
        mNameLayout.setOnClickListener(this);
        mUserIdLayout.setOnClickListener(this);

        mTakePhotoListener = new TakePhotoPermissionListener();
        mCheckPhotoListener = new CheckPhotoPermissionListener();
    }


    private void initData() {
        mPhoto = PhotoUtil.getRandomFile();
        mCutPhoto = PhotoUtil.getRandomFile();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_layout:
                PersonalSettingActivity.this.finish();
                break;
            case R.id.layout_user_header:
                showModifyHeaderDialog();
                break;
            case R.id.layout_user_name:
                ReportUtil.instance().reportAction("setting_name_edit", Page.MINE.getName(), "", "", "");
                startModifyName();
                break;
            case R.id.layout_user_id:
                // Copies the bare userhash, not the prefixed label text that updateViewByInfo puts
                // in mUserIdTv.
                CommonUtil.copyToClipboard(this, User.getInstance().getUser().getUserhash());
                ToastUtil.show(this, "ID已复制到粘贴板");
                break;
            case R.id.layout_user_remove_account:
                startActivity(new Intent(this, RemoveAccountActivity.class));
                break;

            default:
                break;
        }
    }


    /**
     * Callback from ModifyNameFragment. It only updates the label here, and the null check covers
     * a call that arrives before initViews has run.
     */
    @Override
    public void change(String name) {
        if (mTvName != null) {
            mTvName.setText(name);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored, which leaves the scratch files in place for the
        // next attempt.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    // Camera result: the shot in mPhoto is sent on to cropping, with mCutPhoto as
                    // the output file and 150 passed through unchanged.
                    PhotoUtil.startPhotoZoom(this, mPhoto, mCutPhoto, 150);
                    break;
                case 1001:
                    // Album result: the image chosen in the returned intent is processed into
                    // mCutPhoto.
                    PhotoUtil.handleImage(this, intent, mCutPhoto, 150);
                    break;
                case 1002:
                    // Crop finished: the loader is shown first, and uploadHeader runs 300 ms later
                    // on a main-thread Handler.
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.show(LoadingView.Type.LOADING);
                    new Handler().postDelayed(this::uploadHeader, 300);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Handles request code 1. On grant it opens the camera writing into mPhoto. On denial it shows
     * a toast listing the names of the denied permissions.
     */
    private class TakePhotoPermissionListener implements PermissionListener {

        @Override
        public void onGranted() {
            PhotoUtil.takePhoto(PersonalSettingActivity.this, mPhoto);
        }

        @Override
        public void onDenied(List<String> deniedList) {
            ToastUtil.show(PersonalSettingActivity.this, deniedList.toString() + "权限被拒绝");
        }
    }

    /**
     * Handles request code 2 the same way, except that a grant opens the album instead of the
     * camera.
     */
    private class CheckPhotoPermissionListener implements PermissionListener {

        @Override
        public void onGranted() {
            PhotoUtil.openAlbum(PersonalSettingActivity.this);
        }

        @Override
        public void onDenied(List<String> deniedList) {
            ToastUtil.show(PersonalSettingActivity.this, deniedList.toString() + "权限被拒绝");
        }
    }

    private void startModifyName() {
        if (mModifyNameFragment == null) {
            mModifyNameFragment = new ModifyNameFragment();
            mModifyNameFragment.setOnChangeListener(this);
        }
        // Checking both isVisible and isAdded keeps the same fragment instance from being shown
        // twice. FragmentManager rejects adding an already-added fragment with an
        // IllegalStateException.
        if ((!mModifyNameFragment.isVisible()) && (!mModifyNameFragment.isAdded())) {
            mModifyNameFragment.show(getSupportFragmentManager(), "ModifyNameFragment");
        }
    }


    private void showModifyHeaderDialog() {

        // On Xiaomi devices, skip the dialog once the user has refused the permission before
        if (isXiaoMiDevice() && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == -1)) {
            // The check against -1 compares with PackageManager.PERMISSION_DENIED. The flag read
            // here is written only by the refusal branches below. On brands not matched by
            // isXiaoMiDevice, the flag is never read and the menu always shows.
            boolean isRefuse = Preference.instance().getBoolean(PreferenceItem.TAKE_PHONE_PERMISSION);
            if (isRefuse) {
                return;
            }
        }

        BottomDialogFragment.newInstance()
                .setFirstMenu(getString(R.string.header_from_camera))
                .setSecondMenu(getString(R.string.header_from_photo))
                .setCancel(getString(R.string.cancel))

                .setListener(new BottomDialogFragment.Listener() {
                    @Override
                    public void onFirstMenu(BottomDialogFragment fragment) {

                        // Boolean.TRUE.equals treats a null result as a refusal. Any result other
                        // than true stores the refusal flag instead of opening the camera.
                        PermissionDialog
                                .showDialog(new TakePhotoTemp(),getSupportFragmentManager())
                                .setOnDismissListener(aBoolean -> {
                                    if (Boolean.TRUE.equals(aBoolean)){
                                        PhotoUtil.takePhoto(PersonalSettingActivity.this, mPhoto);
                                    }else {
                                        Preference.instance().putBoolean(PreferenceItem.TAKE_PHONE_PERMISSION,true);
                                    }
                                });
                        // The bottom menu is dismissed as soon as the permission dialog is shown,
                        // without waiting for that dialog's result.
                        fragment.dismiss();
                    }

                    @Override
                    public void onSecondMenu(BottomDialogFragment fragment) {
                        PermissionDialog
                                .showDialog(new SDCardTemp(),getSupportFragmentManager())
                                .setOnDismissListener(aBoolean -> {
                                    if (Boolean.TRUE.equals(aBoolean)){
                                        PhotoUtil.openAlbum(PersonalSettingActivity.this);
                                    }else {
                                        // The album branch writes the same flag as the camera
                                        // branch, so refusing either one suppresses the whole menu
                                        // on the matched devices.
                                        Preference.instance().putBoolean(PreferenceItem.TAKE_PHONE_PERMISSION,true);
                                    }
                                });
                        fragment.dismiss();
                    }
                })
                .setCanceledOnTouchOutside(true)
                .show(getSupportFragmentManager());
    }

    private void uploadHeader() {
        // The body is built from mCutPhoto, so the crop must have finished writing that file
        // before this runs.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), mCutPhoto);
        final NSubscriber<ModifyInfoEntity> subscriber = new NSubscriber<ModifyInfoEntity>(this) {
            @Override
            public void onError(Throwable e) {
                mLoadingView.setVisibility(View.GONE);
                ToastUtil.showCenter(PersonalSettingActivity.this, R.string.net_error_hint);
                FSFile.deleteFile(mPhoto);
                FSFile.deleteFile(mCutPhoto);
            }

            @Override
            protected void onSuccess(ModifyInfoEntity entity) {
                super.onSuccess(entity);
                // The avatar URL is rewritten once, before it is displayed, stored and posted, so
                // all three use the same string. String.replace swaps every occurrence, for
                // example ".../img2/a.png" becomes ".../img/a.png".
                entity.getData().setAvatar(entity.getData().getAvatar().replace("img2", "img"));
                ImageLoader.loadCpRound(mIvHeader, entity.getData().getAvatar());

                // A fresh entity carrying only the avatar is passed on, not the full current user.
                UserEntity userEntity = new UserEntity();
                userEntity.setAvatar(entity.getData().getAvatar());

                User.updateUserNameAvatar(userEntity);

                ModifyInfoEvent event = new ModifyInfoEvent();
                event.data = entity;
                EventBus.getDefault().post(event);

                mLoadingView.setVisibility(View.GONE);
                ToastUtil.showCenter(PersonalSettingActivity.this, R.string.submit_success);
                FSFile.deleteFile(mPhoto);
                FSFile.deleteFile(mCutPhoto);
            }

        };
        subscriber.setErrorText(getString(R.string.net_error_hint));
        UserRest.instance().modifyUserHeader(requestBody, subscriber);
    }


    /**
     * Requires a logged-in user. The ID row is made visible only when the userhash is non-empty;
     * otherwise its visibility stays as the layout sets it.
     */
    private void updateViewByInfo() {
        UserEntity userEntity = User.getInstance().getUser();
        mTvName.setText(userEntity.getUsername());
        ImageLoader.loadCpRound(mIvHeader, userEntity.getAvatar());
        if (!TextUtils.isEmpty(userEntity.getUserhash())){
            mUserIdTv.setText("用户ID:"+userEntity.getUserhash());
            mUserIdLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request codes 1 and 2 are routed to a listener; any other code is ignored.
        switch (requestCode){
            case 1 :
                handlePermissionResult(mTakePhotoListener,permissions,grantResults);
                break;
            case 2 :
                handlePermissionResult(mCheckPhotoListener,permissions,grantResults);
                break;

            default:
                break;
        }
    }

    /**
     * Pairs grantResults[i] with permissions[i] to collect the names that were not granted. Empty
     * result arrays call neither callback. For example, results [GRANTED, DENIED] call onDenied
     * with a list holding only the second name.
     */
    private void handlePermissionResult(PermissionListener listener, String[] permissions, int[] grantResults){
        if (listener == null){
            return;
        }
        List<String> deniedList = new ArrayList<>();
        for (int i = 0;i < grantResults.length;i++){
            int grantResult = grantResults[i];
            String permission = permissions[i];
            if (grantResult != PackageManager.PERMISSION_GRANTED){
                deniedList.add(permission);
            }
        }
        if (grantResults.length > 0){
            if (deniedList.isEmpty()){
                listener.onGranted();
            }else {
                listener.onDenied(deniedList);
            }
        }

    }

    /**
     * Lowercases BRAND, falling back to MANUFACTURER when BRAND is empty, and compares the result
     * with three fixed names. A null value becomes "" and matches none of them.
     */
    public static boolean isXiaoMiDevice() {
        String manufacturer = Build.BRAND;
        if (TextUtils.isEmpty(manufacturer)){
            manufacturer = Build.MANUFACTURER;
        }
        manufacturer = (manufacturer == null) ? "" : manufacturer.toLowerCase();
        return "xiaomi".equals(manufacturer) || "redmi".equals(manufacturer) || "blackshark".equals(manufacturer);
    }
}
