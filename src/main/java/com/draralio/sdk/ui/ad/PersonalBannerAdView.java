/*
 * Renders a banner from the inherited mAdEntity into mRootView. show inflates the layout, loads
 * the image and an optional icon, fills the title and a bracketed author, and signals presentation
 * through mAdListener. It also makes the whole root clickable.
 */
package com.draralio.sdk.ui.ad;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralio.tech.ad.R;
import com.draralio.tech.common.image.ImageLoader;

public class PersonalBannerAdView extends AbsAdView implements View.OnClickListener {

    public PersonalBannerAdView(AbsAd absAd) {
        super(absAd);
    }

    @Override
    protected void request() {
        // show ignores its arguments and uses the inherited mRootView, mAdEntity and mAdListener,
        // so passing nulls here is harmless.
        show(null, null);
    }

    @Override
    public void show(ViewGroup adContainer, AdListener adListener) {
        initViews();
        initListeners();
    }

    private void initViews() {
        // Clearing first stops repeated show calls from stacking layouts; inflate with a parent
        // attaches the layout and returns that parent, so view is mRootView itself.
        mRootView.removeAllViews();
        View view = LayoutInflater.from(mRootView.getContext()).inflate(R.layout.ad_layout_personal, mRootView);
        ImageView ivImg = (ImageView) view.findViewById(R.id.ad_iv_img);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.ad_iv_icon);
        if (!TextUtils.isEmpty(mAdEntity.getIcon())) {
            // The icon is made visible only when there is an icon URL; otherwise it keeps the
            // visibility set in the layout.
            ivIcon.setVisibility(View.VISIBLE);
            ImageLoader.load(ivIcon, mAdEntity.getIcon());
        }
        ImageLoader.load(ivImg, mAdEntity.getImg());

        TextView txtTitle = (TextView) view.findViewById(R.id.ad_tv_title);
        TextView txtAuthor = (TextView) view.findViewById(R.id.ad_tv_desc);
        if (!TextUtils.isEmpty(mAdEntity.getTitle())) {
            txtTitle.setText(mAdEntity.getTitle());
        }
        if (!TextUtils.isEmpty(mAdEntity.getAuthor())) {
            // An author "abc" is shown as "[abc]"; with no author the text view keeps its layout
            // text.
            txtAuthor.setText("[" + mAdEntity.getAuthor() + "]");
        }
        if (mAdListener != null) {
            // The icon view is passed as the presented view, even though the whole banner is
            // shown.
            mAdListener.onAdPresent(mAdEntity, ivIcon);
        }
    }

    private void initListeners() {
        mRootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only clicks on the root view count, and destroy runs before the listener hears of the
        // click.
        if (view.getId() == mRootView.getId()) {
            destroy();
            if (mAdListener != null) {
                mAdListener.onAdClicked(mAdEntity, view);
            }
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    protected void pause() {

    }
}
