/*
 * Builds an AlertDialog with its own layout: a title, a scrollable message and OK/Cancel buttons.
 * The layout is inflated in the constructor, so the chained setters can fill or hide views before
 * show. onCreate then sets that layout as the content view over a transparent window background.
 * Button clicks go to the Listener from setListener, which decides whether the dialog closes.
 */
package com.draralio.tech.app.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.widget.R;

public class CustomDialog extends AlertDialog implements View.OnClickListener{
    private View mDialogView;
    private TextView mTvTitle,mTvMessage;
    private TextView mBtnOk,mBtnCancel;
    private View mBtnDivider;
    private Listener mListener;
    private Context mContext;

    public CustomDialog(Context context) {
        super(context);
        mContext=context;
        initView();
    }

    /**
     * Splits the unused width evenly between the two side margins. For example, on a
     * 1080-pixel-wide screen with ratio 0.5, (int)(1080 * 0.5) / 2 gives 270 on each side.
     */
    public void setWidthRatio(float widthRatio){
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int leftMargin = (int)(FSScreen.getScreenWidth(mContext)*(1-widthRatio))/2;
        int rightMargin = (int)(FSScreen.getScreenWidth(mContext)*(1-widthRatio))/2;
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        mDialogView.setLayoutParams(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent decor background leaves only the inflated layout's own shape visible.
        getWindow().getDecorView().setBackgroundResource(R.color.transparent);
        if (mDialogView!=null){
            setContentView(mDialogView);
        }
    }

    private void initView(){
        mDialogView= LayoutInflater.from(mContext).inflate(R.layout.layout_common_dialog,null);
        mTvTitle=mDialogView.findViewById(R.id.tv_title);
        mTvMessage=mDialogView.findViewById(R.id.tv_message);
        mBtnOk=mDialogView.findViewById(R.id.btn_ok);
        mBtnOk.setOnClickListener(this);
        mBtnCancel=mDialogView.findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);
        // Long messages scroll inside the text view, and the text can be selected for copying.
        mTvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTvMessage.setTextIsSelectable(true);
        mBtnDivider=mDialogView.findViewById(R.id.btn_divider);
    }

    public CustomDialog setTitle(String title){
        if (TextUtils.isEmpty(title)){
            mTvTitle.setVisibility(View.GONE);
        }else{
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(title);
        }
        return this;
    }

    public CustomDialog setMessage(String message){
        if (TextUtils.isEmpty(message)){
            mTvMessage.setVisibility(View.GONE);
        }else{
            mTvMessage.setText(message);
            mTvMessage.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Empty text hides the button and the divider. setOk and setCancel share the divider, so the
     * later of the two calls decides it: setOk("OK") followed by setCancel("") hides it.
     */
    public CustomDialog setOk(String ok){
        if (TextUtils.isEmpty(ok)){
            mBtnOk.setVisibility(View.GONE);
            mBtnDivider.setVisibility(View.GONE);
        }else{
            mBtnOk.setVisibility(View.VISIBLE);
            mBtnOk.setText(ok);
            mBtnDivider.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CustomDialog setCancel(String cancel){
        if (TextUtils.isEmpty(cancel)){
            mBtnCancel.setVisibility(View.GONE);
            mBtnDivider.setVisibility(View.GONE);
        }else{
            mBtnCancel.setVisibility(View.VISIBLE);
            mBtnCancel.setText(cancel);
            mBtnDivider.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * setCancelable decides whether the back key can dismiss the dialog.
     */
    public CustomDialog setCanCancel(boolean canCancel){
        setCancelable(canCancel);
        return this;
    }

    public CustomDialog setListener(Listener listener){
        this.mListener=listener;
        return this;
    }


    public TextView getTitleView(){
        return mTvTitle;
    }

    public TextView getContentView(){
        return mTvMessage;
    }

    public TextView getOkView(){
        return mBtnOk;
    }

    public View getDialogView(){
        return mDialogView;
    }

    /**
     * Without a listener, clicks do nothing and the dialog stays open; the buttons never dismiss
     * it by themselves.
     */
    @Override
    public void onClick(View v) {
        if (mListener==null){
            return;
        }
        if (v.getId()==R.id.btn_ok){
            mListener.onPositive(this);
        }else if (v.getId()==R.id.btn_cancel){
            mListener.onNegative(this);
        }
    }

    /**
     * Ready-made listener that closes the dialog on either button.
     */
    public Listener getDefaultListener(){
        return new Listener() {
            @Override
            public void onPositive(DialogInterface dialog) {
                if (dialog!=null){
                    dialog.cancel();
                }
            }

            @Override
            public void onNegative(DialogInterface dialog) {
                if (dialog!=null){
                    dialog.cancel();
                }
            }
        };
    }

    public interface Listener{
        void onPositive(DialogInterface dialog);
        void onNegative(DialogInterface dialog);
    }
}
