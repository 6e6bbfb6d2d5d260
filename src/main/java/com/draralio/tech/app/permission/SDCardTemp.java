/*
 * Permission theme that requests external storage read and write. Both texts carry the same
 * photo-album explanation and every callback does nothing; PermissionDialog falls back to this
 * theme when none is supplied.
 */
package com.draralio.tech.app.permission;

import android.Manifest;

import androidx.fragment.app.Fragment;

/**
 * SD卡权限模板
 */
public class SDCardTemp extends IPermissionTemp {
    @Override
    public String[] permissions() {
       // Both permissions must be granted for the dialog to report success.
       return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    public String permissionDes() {
        return "用于允许本软件读取相册中的照片，以实现设置头像功能，不会读取您的个人隐私";
    }

    @Override
    public String permissionContent() {
        return "用于允许本软件读取相册中的照片，以实现设置头像功能，不会读取您的个人隐私";
    }

    @Override
    public void onShow(Fragment fragment) {

    }

    @Override
    public void onSetClick() {
    }

    @Override
    public void onCancelClick() {

    }

    @Override
    public void onConfirmShow() {

    }

    @Override
    public void onPermissionResult(boolean granted) {

    }
}
