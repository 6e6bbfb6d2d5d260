package com.draralio.tech.app.permission;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import java.io.Serializable;

/**
 * 权限申请自定义主题
 */
@Keep
public abstract class IPermissionTemp implements Serializable {
    /**
     * 执行权限申请
     * @return
     */
    @Keep
    public abstract String[] permissions();

    /**
     * 权限弹框 （申请动画）
     * @return
     */
    @Keep
    public abstract String permissionDes();

    /**
     * 权限弹框 (说明界面)
     * @return
     */
    @Keep
    public abstract String permissionContent();

    /**
     * 权限申请渲染完成事件
     */
    @Keep
    public abstract void onShow(Fragment fragment);

    /**
     * 设置按钮点击事件
     */
    @Keep
    public abstract void onSetClick();

    /**
     * 取消按钮点击事件
     */
    @Keep
    public abstract void onCancelClick();

    /**
     * 权限申请拒绝，显示设置界面
     */
    @Keep
    public abstract void onConfirmShow();

    /**
     * 权限申请回调
     * @param result
     */
    @Keep
    public abstract void onPermissionResult(boolean result);
}
