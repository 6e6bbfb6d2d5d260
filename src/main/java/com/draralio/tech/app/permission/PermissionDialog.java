/*
 * Full-screen dialog that asks for the permissions listed by an IPermissionTemp theme and reports
 * the outcome through the theme's callbacks. It starts the system request at once and shows the
 * description panel after 300 ms unless the answer comes first. A denial switches to a confirm
 * panel whose buttons either cancel (reporting false) or open the app's settings page. onResume
 * rechecks every permission when the user returns, and resultReported keeps success from being
 * reported twice.
 */
package com.draralio.tech.app.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.gallatec.coroutine.Dispatcher;
import com.gallatec.coroutine.handler.CoroutineLRZContext;
import com.gallatec.coroutine.handler.Job;
import com.draralio.tech.app.BaseDialogFragment;
import com.draralio.tech.app.R;

import java.util.Map;

public class PermissionDialog extends BaseDialogFragment<Boolean> {

    ActivityResultLauncher<Intent> launcher;

    /**
     * Pending delayed reveal of the description panel; null once it has run or been cancelled.
     */
    Job showDes;

    private boolean resultReported;
    @Override
    protected int width() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int height() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        Bundle intent = getArguments();
        // The theme travels as a Serializable fragment argument (see showDialog), so it is read
        // back here. Without one, the storage theme is used.
        if(intent != null)theme = (IPermissionTemp) intent.getSerializable("theme");
        if(theme == null)theme = new SDCardTemp();
    }

    IPermissionTemp theme;


    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_layout_permission_des,null);
    }


    private View llDes;
    private View llConfirm;

    @Override
    public void initView(View contentView) {
        llDes = contentView.findViewById(R.id.ll_des);
        llConfirm = contentView.findViewById(R.id.ll_confirm);
        // Delaying by 300 ms lets a fast permission answer cancel the panel before it ever
        // appears. The job nulls its own handle so the result callback can tell it already ran.
        showDes = CoroutineLRZContext.ExecuteDelay(Dispatcher.MAIN,()->{
            llDes.setVisibility(View.VISIBLE);
            showDes = null;
        },300);
        TextView permissionDes = (TextView) contentView.findViewById(R.id.permission_content);
        permissionDes.setText(theme.permissionDes());
        TextView permissionContent = (TextView) contentView.findViewById(R.id.text_content);
        permissionContent.setText(theme.permissionContent());
        contentView.findViewById(R.id.text_cancel).setOnClickListener(v->{
            theme.onCancelClick();
            dismissAllowingStateLoss(false);
            theme.onPermissionResult(false);
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
              onPermissionCallback();
            });
        }
        contentView.findViewById(R.id.text_set).setOnClickListener(v->{
            // Settings is opened first; any grant made there is picked up by onResume when the
            // user comes back.
            startPermissionSet(v.getContext());
            theme.onSetClick();

        });

        startRequestPermission();
    }

    void onPermissionCallback(){
    }

    public static void startPermissionSet(Context context){
        //直接跳转应用详情
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // For a package "com.example.app" this yields the URI "package:com.example.app", which
        // opens that app's details screen.
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        context.startActivity(intent);
    }


    private void startRequestPermission() {
        ActivityResultContract<String[], Map<String,Boolean>> requestMultiplePermissionsContract = new ActivityResultContracts.RequestMultiplePermissions();
        ActivityResultLauncher launcher = registerForActivityResult(requestMultiplePermissionsContract, (result)->{
            // If the delayed panel has not appeared yet, cancel it and keep the description
            // hidden.
            if(showDes != null){
                showDes.cancel();
                llDes.setVisibility(View.GONE);
                showDes = null;
            }
            // One false among the returned values is enough to show the settings prompt. An empty
            // result map, for example from an empty permissions() array, falls through as granted.
            for(Boolean res:result.values()){
                if(Boolean.FALSE.equals(res)){
                    // 未获取到权限 显示设置界面
                    llConfirm.setVisibility(View.VISIBLE);
                    llDes.setVisibility(View.GONE);
                    theme.onConfirmShow();
                    return;
                }
            }
            // 已经获取到权限
            if(resultReported) return;
            resultReported = true;
            theme.onPermissionResult(true);
            dismissAllowingStateLoss(true);

        });
        launcher.launch(theme.permissions());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns early on the first permission still not granted and leaves the dialog open. For
        // example, with camera granted but storage denied, nothing is reported.
        for(String permission:theme.permissions()){
            if(ActivityCompat.checkSelfPermission(getActivity(),permission) != PackageManager.PERMISSION_GRANTED){
                return;
            }
        }
        // 已经获取到权限
        if(resultReported) return;
        resultReported = true;
        dismissAllowingStateLoss(true);
        theme.onPermissionResult(true);
    }

    /**
     * Builds the dialog with the theme in its arguments and shows it; the theme's callbacks then
     * receive the outcome.
     */
    public static PermissionDialog showDialog(IPermissionTemp theme, FragmentManager fragmentManager){
        PermissionDialog dialog = new PermissionDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("theme",theme);
        dialog.setArguments(bundle);
        dialog.show(fragmentManager);
        return dialog;
    }

}
