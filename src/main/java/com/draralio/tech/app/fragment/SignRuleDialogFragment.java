/*
 * Shows the sign-in rules in a dialog that is 80% of the screen wide and as tall as its content.
 * Touches outside the dialog do not close it. onCreateView sets up the window, then inflates the
 * layout and gives the dismiss button a rounded rectangle background built in code.
 */
package com.draralio.tech.app.fragment;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.draralio.tech.app.R;
import com.draralio.tech.common.util.FSScreen;

public class SignRuleDialogFragment extends BaseDialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        int width = (int) (FSScreen.getScreenWidth(getActivity()) * 0.8);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The window is set up before inflating, because requestWindowFeature must come before the
        // dialog gets its content.
        initDialogWindow(width, height);

        View view = inflater.inflate(R.layout.dialog_sign_rule, container, false);
        TextView tvDismiss = (TextView) view.findViewById(R.id.tv_dismiss);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(0xFF599CFF);
        // A radius of 19 is converted through FSScreen.dip2px before it is applied.
        drawable.setCornerRadius(FSScreen.dip2px(19));
        tvDismiss.setBackground(drawable);

        tvDismiss.setOnClickListener(v -> {
            dismissAllowingStateLoss();
        });

        return view;
    }

    @Override
    protected void initDialogWindow(int width, int height) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // An empty ColorDrawable is transparent, so the window adds no background of its own.
        window.setBackgroundDrawable(new ColorDrawable());
    }
}
