/*
 * Shows a small top-anchored dialog of "not interested" reasons for one media item and sends the
 * chosen reason to the server. setData must be called before the dialog resumes, because
 * initWindow reads the stored Point for the window offset and each reason tap reads the stored
 * MediaEntity. Reason chips are built from two string arrays paired by index, label and id, with
 * the id kept as the view tag. A tap sends UserRest.badFeedBack and dismisses at once; the reply
 * is judged afterward, and on success the media is marked and an UnInterestEvent is posted on the
 * default EventBus.
 */
package com.draralio.tech.app.fragment;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.draralio.tech.app.R;
import com.draralio.tech.app.eventbus.UnInterestEvent;
import com.draralio.tech.app.widget.FlowLayout;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.rest.UserRest;
import com.draralio.tech.provider.net.rest.func.NFunc;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ReviewFeedbackFragment extends DialogFragment implements View.OnClickListener {

    private ImageView mClose;
    private MediaEntity mMediaEntity;
    private Point mPoint;

    public void setData(String contentId, MediaEntity relatedMedia, Point point) {
        mMediaEntity = relatedMedia;
        mPoint = point;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the dialog's content is set, which happens after onCreateView returns,
        // to drop the default title bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View convertView = inflater.inflate(R.layout.fragment_review_feedback, null);
        initViews(convertView);
        initListeners();
        return convertView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Window attributes are applied here, once the dialog and its window exist, and again on
        // every resume.
        initWindow();
    }

    private void initWindow() {
        Window window = getDialog().getWindow();
        // Zero decor padding lets the width set below apply to the content without the window's
        // default insets.
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams params = window.getAttributes();
        // Width is the screen width less 18 dp on each side; on a 1080 px screen where 18 dp
        // converts to 54 px this gives 1080 - 108 = 972 px.
        int width = FSScreen.getScreenWidth(getContext()) - FSScreen.dip2px(getContext(), 18) * 2;
        params.width = width;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With top gravity, y is an offset down from the top and x a horizontal offset, both taken
        // from the Point given to setData.
        params.gravity = Gravity.TOP;
        params.x = mPoint.x;
        params.y = mPoint.y;
        window.setAttributes(params);
        // A ColorDrawable with no color set is transparent, replacing the default dialog frame so
        // only the layout's own background shows.
        ColorDrawable colorDrawable = new ColorDrawable();
        window.setBackgroundDrawable(colorDrawable);
    }

    private void initViews(View convertView) {
        mClose = convertView.findViewById(R.id.ic_close);

        FlowLayout reasonLayout = convertView.findViewById(R.id.layout_reason);

        // The arrays pair by index: reasons[i] is shown and ids[i] is sent, so ids needs at least
        // as many entries as reasons or the loop throws.
        String reasons[] = getResources().getStringArray(R.array.review_reason);
        String ids[] = getResources().getStringArray(R.array.review_reason_id);

        for (int i = 0; i < reasons.length; i++) {
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            reasonLayout.addView(getReasonChild(reasons[i], ids[i]), params);
        }
    }

    private void initListeners() {
        mClose.setOnClickListener(this);
    }

    /**
     * 获取UnInterest的选项View
     */
    private View getReasonChild(String reason, String tag) {
        View child = LayoutInflater.from(getContext()).inflate(R.layout.item_uninterest_reason, null);
        TextView tvReason = (TextView) child.findViewById(R.id.tv_reason);
        tvReason.setText(reason);
        // The tag carries the reason id, which the click handler sends as the "item" parameter.
        child.setTag(tag);
        child.setOnClickListener(getOnClickListener());
        return child;
    }

    /**
     * 不喜欢选项的点击结果处理
     */
    private View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is toggled for visual feedback, but each tap sends a request and
                // closes the dialog, so one tap sends one reason.
                v.setSelected(!v.isSelected());
                Map params = new HashMap<>();
                params.put("id", mMediaEntity.getId());
                params.put("inner", "1");
                CpListEntity.Cp cp = mMediaEntity.getCp_info();
                // The cp_id entry is added only when cp info exists and its id is non-empty.
                if (cp != null && !TextUtils.isEmpty(cp.getCp_id())) {
                    params.put("cp_id", cp.getCp_id());
                }
                if (v.getTag() != null) {
                    params.put("item", v.getTag());
                }
                // The dialog is dismissed below before the reply arrives, so the context and the
                // hint are taken now.
                final Context context = getActivity();
                final String errorHint = getString(R.string.net_error_hint);
                UserRest.instance().badFeedBack(params, new NFunc<BaseEntity, BaseEntity>() {
                    @Override
                    public BaseEntity call(BaseEntity default_result) {

                        // The reply is judged here rather than in onNext: null gets the generic
                        // hint, an ok reply marks the media and posts the event, and any other
                        // reply shows its own retmsg, or the hint when that is empty.
                        if (default_result == null) {

                            ToastUtil.show(context, errorHint);
                        } else if (default_result.isOk()) {
                            UnInterestEvent event = new UnInterestEvent();
                            // The flag is set on the same MediaEntity instance that is then
                            // posted, so receivers get the marked object.
                            mMediaEntity.setFeedback(1);
                            event.message = mMediaEntity;
                            event.setType(1);
                            EventBus.getDefault().post(event);
                        } else {
                            ToastUtil.show(context, TextUtils.isEmpty(default_result.getRetmsg()) ? errorHint : default_result.getRetmsg());
                        }
                        return super.call(default_result);
                    }
                }, new NSubscriber() {
                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.show(context, errorHint);
                    }

                    // Reply handling already happened in the NFunc step, so nothing is left to do
                    // here.
                    @Override
                    public void onNext(Object o) {

                    }
                });
                dismiss();
            }
        };
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ic_close) {
            dismissAllowingStateLoss();
        }
    }
}
