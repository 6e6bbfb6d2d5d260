/*
 * A centered dialog, 80% of the screen width, that sends the user to the app's permission settings
 * or lets them close it. The open button, the cancel icon and the back key each report an action
 * to ReportUtil under the same action and page names, labelled "open", "close" and "back". The
 * window is set up inside onCreateView before the layout is inflated.
 */
package com.draralio.tech.app.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.draralio.tech.app.utils.SettingUtil;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.widget.R;

public class PermissionFragment extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_open) {
            // dismissAllowingStateLoss does not throw if the host has already saved its state. The
            // view's context is still used afterwards for the settings jump.
            dismissAllowingStateLoss();
            SettingUtil.jumpToPermissionSetting(v.getContext());
            ReportUtil.instance().reportAction(ReportUtil.PushAction.PUSH_PERMISSION_SHOW.getName(), Page.PUSH_PERMISSION_PAGE.getName(), "open", null, null);
        } else if (v.getId() == R.id.iv_cancel) {
            dismissAllowingStateLoss();
            ReportUtil.instance().reportAction(ReportUtil.PushAction.PUSH_PERMISSION_SHOW.getName(), Page.PUSH_PERMISSION_PAGE.getName(), "close", null, null);
        }
    }

    /**
     * requestWindowFeature only works before the dialog's content is set, which is why
     * onCreateView calls this before returning the view. Touching outside does not close the
     * dialog, so only the two buttons and the back key do. Zero decor padding and an empty
     * ColorDrawable background let the layout use the full width without the default frame.
     */
    protected void initDialogWindow(int width, int height) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(this);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // For example, on a 1080 px wide screen this is 864 px.
        int width = (int) (FSScreen.getScreenWidth(getActivity()) * 0.8);
        initDialogWindow(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = inflater.inflate(R.layout.dialog_permission, container);
        initView(view);
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.btn_open).setOnClickListener(this);
        view.findViewById(R.id.iv_cancel).setOnClickListener(this);
        View layoutTop = view.findViewById(R.id.iv_top);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutTop.getLayoutParams();
        // The header is 70% of the screen width with a 2:1 ratio, so 1080 px gives 756 by 378. The
        // cast requires the header's parent to be a LinearLayout.
        params.width = (int) (FSScreen.getScreenWidth(getActivity()) * 0.7);
        params.height = params.width / 2;
        layoutTop.setLayoutParams(params);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Reporting only on ACTION_DOWN counts each press once. Returning false lets the dialog
        // still handle back, so it closes as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ReportUtil.instance().reportAction(ReportUtil.PushAction.PUSH_PERMISSION_SHOW.getName(), Page.PUSH_PERMISSION_PAGE.getName(), "back", null, null);
        }
        return false;
    }
}
