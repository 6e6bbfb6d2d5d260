/*
 * Permission theme for taking or choosing a photo: camera plus storage read and write, one shared
 * explanation text, and callbacks that do nothing.
 */
package com.draralio.tech.app.permission;

import android.Manifest;

import androidx.fragment.app.Fragment;

/**
 * 拍照或者相册
 */
public class TakePhotoTemp extends IPermissionTemp {
    @Override
    public String[] permissions() {
       // Denial of any one of these three shows the dialog's settings prompt instead of reporting
       // success.
       return new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    public String permissionDes() {
        return "用于允许本软件拍照或读取相册中的照片，以实现设置头像功能，不会读取您的个人隐私";
    }

    @Override
    public String permissionContent() {
        return "用于允许本软件拍照或读取相册中的照片，以实现设置头像功能，不会读取您的个人隐私";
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
