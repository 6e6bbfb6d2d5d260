/*
 * Handles payloads that a web page sends through the JS bridge, each a JSON string parsed with
 * fastjson into an entity. invoke turns the payload into a JumpType and an id and hands them to
 * JumpUtil.jump. wxshareshow opens a share dialog and shares a link to WeChat chat or moments.
 * wxshareimgshow draws a share card from a layout, saves it as a JPG and shares the file to
 * moments, showing the web fragment's loading view while it works. The class is one lazily created
 * instance, so the loading-view field is shared by every call.
 */
package com.draralio.tech.app.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.draralio.tech.app.R;
import com.draralio.tech.app.fragment.JsShareDialogFragment;
import com.draralio.tech.app.fragment.WebFragment;
import com.draralio.tech.app.utils.listener.GroupShareListener;
import com.draralio.tech.app.widget.AutofitTextView;
import com.draralio.tech.app.widget.JsBridge;
import com.draralio.tech.app.widget.LoadingView;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.JumpType;
import com.draralio.tech.provider.net.entity.JsShareImgEntity;
import com.draralio.tech.provider.net.entity.JsShareShowEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.push.entity.PushEntity;

import java.util.HashMap;
import java.util.Map;

public class GroupVideoUtil {
    /**
     * Read without a lock in getInstance, so it is volatile: a thread that sees it non-null also
     * sees a fully built object.
     */
    private static volatile GroupVideoUtil instance;
    /**
     * Set from the WebFragment on each wxshareimgshow call and read later in the UI-thread block
     * and the image callback; a second call replaces the view the first one will dismiss.
     */
    LoadingView mLoadingView;

    /**
     * Double-checked locking: the second null test inside the lock stops two racing threads from
     * each creating an instance.
     */
    public static GroupVideoUtil getInstance() {
        if (instance == null) {
            synchronized (GroupVideoUtil.class) {
                if (instance == null) {
                    instance = new GroupVideoUtil();
                }
            }
        }
        return instance;
    }

    private GroupVideoUtil() {
    }


    /**
     * Despite its name, url must be JSON for PushEntity. Any failure in parsing, in type lookup or
     * in JumpUtil.jump is caught and only printed, so a bad payload leads to no navigation.
     */
    public void invoke(JsBridge.JsBridgeOwner owner, String url) {
        if (owner == null || owner.getHostActivity() == null) return;
        try {
            PushEntity pushEntity = JSON.parseObject(url, PushEntity.class);
            JumpType type = JumpType.getType(pushEntity.getType());
            Map<String, Object> params = new HashMap<>();
            // JumpUtil.jump reads these exact keys: "refer_source" as the source page and "id" as
            // the target id.
            params.put("refer_source", Page.WEB.getName());
            params.put("id", pushEntity.getId());
            JumpUtil.jump(type, owner.getHostActivity(), params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike invoke, this method does not catch parse exceptions, so malformed JSON throws to the
     * bridge caller.
     */
    public void wxshareshow(JsBridge.JsBridgeOwner owner, String url) {
        if (owner == null || owner.getHostActivity() == null) return;
        if (TextUtils.isEmpty(url)) return;
        JsShareShowEntity entity = JSON.parseObject(url, JsShareShowEntity.class);
        // All four callbacks are empty, so the share result is not acted on here.
        GroupShareListener listener = new GroupShareListener(owner.getHostActivity());
        listener.setListener(new GroupShareListener.Listener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(ShareUtil.YLPlateForm plateForm) {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onCancel() {

            }
        });
        // Maps the payload's title, description, image URL and link onto the share entity used for
        // both platforms.
        ShareUtil.ShareEntity shareEntity = new ShareUtil.ShareEntity();
        shareEntity.title = entity.getTitle();
        shareEntity.desc = entity.getDescrip();
        shareEntity.shareImg = entity.getImg_url();
        shareEntity.shareUrl = entity.getLink();
        JsShareDialogFragment fragment = new JsShareDialogFragment();
        // Only WEIXIN and WEIXIN_CIRCLE start a share; any other platform just closes the dialog.
        // dismissAllowingStateLoss does not throw if the host state has already been saved.
        fragment.setOnShareListener(platform -> {
            if (platform == ShareUtil.YLPlateForm.WEIXIN) {
                ShareUtil.getInstance().share(owner.getHostActivity(), shareEntity, ShareUtil.YLPlateForm.WEIXIN, listener);
            } else if (platform == ShareUtil.YLPlateForm.WEIXIN_CIRCLE) {
                ShareUtil.getInstance().share(owner.getHostActivity(), shareEntity, ShareUtil.YLPlateForm.WEIXIN_CIRCLE, listener);
            }
            fragment.dismissAllowingStateLoss();
        });
        fragment.show(owner.getFragment().getFragmentManager(), "jsshare");
    }

    /**
     * Casts the owner's fragment to WebFragment, so it only works for owners hosted by a
     * WebFragment.
     */
    public void wxshareimgshow(JsBridge.JsBridgeOwner owner, String url) {
        JsShareImgEntity entity = JSON.parseObject(url, JsShareImgEntity.class);
        mLoadingView = ((WebFragment) owner.getFragment()).getmLoadingView();
        // The loading view and the inflated layout are view operations, so this work runs on the
        // UI thread.
        owner.getHostActivity().runOnUiThread(() -> {
            mLoadingView.show();
            View share_img_show = LayoutInflater.from(owner.getHostActivity()).inflate(R.layout.layout_share_img, null);
            ImageView rl_bg = share_img_show.findViewById(R.id.rl_bg);
            AutofitTextView tv_money = share_img_show.findViewById(R.id.tv_money);
            tv_money.setSizeToFit();
            tv_money.setMaxLines(1);
            // Three cases. No background URL and no activity text: nothing is drawn. No background
            // URL but text present: the local background is used at once. Background URL present:
            // drawing waits for the image to load.
            if (entity == null || TextUtils.isEmpty(entity.getBackground_url())) {
                if (entity == null || TextUtils.isEmpty(entity.getActivity_text())) {
                } else {
                    rl_bg.setBackgroundResource(R.drawable.icon_share_img_bg);
                    tv_money.setText(entity.getActivity_text());
                    // The card is drawn at a fixed 375 × 667 dp, converted to pixels for the host
                    // screen.
                    int width = FSScreen.dip2px(owner.getHostActivity(), 375);
                    int height = FSScreen.dip2px(owner.getHostActivity(), 667);
                    // The inflated view is never attached to a window; WindowUtil draws it at the
                    // given size, and the saved JPG's path is all the share entity receives.
                    Bitmap bitmap = WindowUtil.createBitmapFromView(owner.getHostActivity(), share_img_show, width, height);
                    String path = WindowUtil.saveBitmapToJPG(owner.getHostActivity(), bitmap, "share/share_img_show");
                    GroupShareListener listener = new GroupShareListener(owner.getHostActivity());
                    ShareUtil.ShareEntity shareEntity = new ShareUtil.ShareEntity();
                    shareEntity.imgPath = path;
                    ShareUtil.getInstance().shareImage(owner.getHostActivity(), shareEntity, ShareUtil.YLPlateForm.WEIXIN_CIRCLE, listener);
                    if (mLoadingView != null)
                        mLoadingView.dismiss();
                }
            } else {
                // Glide calls this target once the remote drawable is ready, so drawing and
                // sharing happen in the callback, not in the calling block.
                SimpleTarget target = new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {

                        rl_bg.setBackground(drawable);
                        tv_money.setText(entity.getActivity_text());
                        int width = FSScreen.dip2px(owner.getHostActivity(), 375);
                        int height = FSScreen.dip2px(owner.getHostActivity(), 667);
                        Bitmap bitmap = WindowUtil.createBitmapFromView(owner.getHostActivity(), share_img_show, width, height);
                        String path = WindowUtil.saveBitmapToJPG(owner.getHostActivity(), bitmap, "share/share_img_show");
                        GroupShareListener listener = new GroupShareListener(owner.getHostActivity());
                        ShareUtil.ShareEntity shareEntity = new ShareUtil.ShareEntity();
                        shareEntity.imgPath = path;
                        ShareUtil.getInstance().shareImage(owner.getHostActivity(), shareEntity, ShareUtil.YLPlateForm.WEIXIN_CIRCLE, listener);
                        if (mLoadingView != null) {
                            mLoadingView.dismiss();
                        }
                    }
                };
                // icon_share_img_bg is passed as the default image, the same drawable the local
                // branch uses.
                ImageLoader.loadWithDefault(owner.getHostActivity(), target,
                        entity.getBackground_url(), R.drawable.icon_share_img_bg);

            }
        });
    }

    public void userlogined(JsBridge.JsBridgeOwner owner, String url) {

    }

    public void newuserlogined(JsBridge.JsBridgeOwner owner, String url) {

    }
}
