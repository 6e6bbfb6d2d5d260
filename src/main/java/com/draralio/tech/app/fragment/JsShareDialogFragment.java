/*
 * Shows a dialog with two share options and a close control, sized to full width and content
 * height. A click on a share option passes a platform value to the listener set through
 * setOnShareListener, if there is one. The second share option and the close control dismiss the
 * dialog; the first share option leaves it open.
 */
package com.draralio.tech.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.draralio.tech.app.R;
import com.draralio.tech.app.utils.ShareUtil;

public class JsShareDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_jsshare_dialog, null);
        initDialogWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initView(view);
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.layout_player_weixin).setOnClickListener(this);
        view.findViewById(R.id.layout_player_weixin_circle).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reports the first platform and breaks without dismissing, so the dialog stays
            // visible after the listener returns.
            case R.id.layout_player_weixin:        // 微信好友
                if (onShareListener != null) {
                    onShareListener.onShare(ShareUtil.YLPlateForm.WEIXIN);
                }
                break;
            case R.id.layout_player_weixin_circle:
                // falls through: sharing to the circle also closes the dialog
                if (onShareListener != null) {
                    onShareListener.onShare(ShareUtil.YLPlateForm.WEIXIN_CIRCLE);
                }
            case R.id.close:
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    /**
     * Null until setOnShareListener is called; share clicks then do nothing except the dismiss on
     * the second option.
     */
    private OnShareListener onShareListener;

    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    /**
     * Callback receiving the share platform chosen in the dialog; it is invoked on the click,
     * before any dismiss.
     */
    public interface OnShareListener {

        void onShare(ShareUtil.YLPlateForm plateForm);

    }
}
