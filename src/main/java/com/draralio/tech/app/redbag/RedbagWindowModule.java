/*
 * Inflates a small floating banner into a host container and decides, from a JSON config cached in
 * preferences, whether to show it. Clicking the banner either launches or downloads an app (type
 * "dl") or opens a web page. Its close button hides it and, for non-fixed banners, stores a flag
 * that keeps it hidden afterwards. Each view, click and close is reported under action "pullhowto"
 * with codes "0", "1" and "2". initViews must run before initListeners, since it assigns every
 * view and the config they use.
 */
package com.draralio.tech.app.redbag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.draralio.tech.app.R;
import com.draralio.tech.app.download.DownloadService;
import com.draralio.tech.app.redbag.redenveloppresenter.BasePresenter;
import com.draralio.tech.app.utils.CommonUtil;
import com.draralio.tech.app.utils.JumpUtil;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.JumpType;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.PagebarEntity;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.util.HashMap;

public class RedbagWindowModule implements BasePresenter.OnDismissListener, BasePresenter.onKeyBackListener {
    private ImageView iv_get_money;
    private Activity mContext;
    private ImageView iv_open_redbag;
    private RelativeLayout rl_small_readbag;
    private ImageView iv_small_redbag_cancel;
    private PagebarEntity pagebar;
    private Page mPage;

    public RedbagWindowModule(Page page){
        mPage = page;
        // A null page falls back to the home page so every report below has a page name.
        if(mPage == null){
            mPage = Page.HOMEPAGE;
        }
    }

    public void initViews(ViewGroup view){
        // With a non-null root, inflate attaches the layout to that container and returns the
        // container itself. Its context must be an Activity for the cast below.
        view = (ViewGroup) LayoutInflater.from(view.getContext()).inflate(R.layout.layout_redbag, view);
        mContext = (Activity) view.getContext();
        iv_get_money = view.findViewById(R.id.iv_get_money);
        rl_small_readbag = view.findViewById(R.id.rl_small_readbag);
        iv_open_redbag = view.findViewById(R.id.iv_open_redbag);
        iv_small_redbag_cancel = view.findViewById(R.id.iv_small_redbag_cancel);

        initHomePagebar();
        initRedbag();
    }
    private void initRedbag() {
        checkRedBag();
    }
    private void initHomePagebar() {
        String pagebar_info = Preference.instance().getString(PreferenceItem.PREF_PAGE_BAR);
        if (!TextUtils.isEmpty(pagebar_info)) {
            // When no config is stored, pagebar stays null and showRedBag keeps the banner hidden.
            pagebar = JSON.parseObject(pagebar_info, PagebarEntity.class);
        }
    }

    public void initListeners(){
        iv_get_money.setOnClickListener(v -> {
            // Only "dl" hides the banner on click. Every other type opens the URL as a web page,
            // with refer_source always set to the home page name while the report uses mPage.
            if("dl".equals(pagebar.getType())){ //下载应用
                rl_small_readbag.setVisibility(View.GONE);
                downloadHowToApk(pagebar.getUrl());
            }else{
                HashMap<String, Object> jumpparam = new HashMap<>();
                jumpparam.put("refer_source", Page.HOMEPAGE.getName());
                jumpparam.put("id", pagebar.getUrl());
                //跳转网页
                JumpUtil.jump(JumpType.WEB, mContext, jumpparam);

            }
            ReportUtil.instance().reportAction("pullhowto", mPage.getName(), "1", "", "");
        });

        iv_small_redbag_cancel.setOnClickListener(v -> {
            closeRedBag();
        });
    }

    private void closeRedBag() {
        ReportUtil.instance().reportAction("pullhowto", mPage.getName(), "2", null, null);
        rl_small_readbag.setVisibility(View.GONE);
        // Banners with is_fixed 0 set PREF_HAS_SHOW_BAR and stay hidden on later checks; fixed
        // ones come back on the next check.
        if (pagebar.getIs_fixed() == 0) {
            Preference.instance().putBoolean(PreferenceItem.PREF_HAS_SHOW_BAR, true);
        }
    }

    public void checkRedBag(){
        if(showRedBag()){
            ImageLoader.load(iv_get_money,pagebar.getIcon());
            rl_small_readbag.setVisibility(View.VISIBLE);
            ReportUtil.instance().reportAction("pullhowto",mPage.getName(),"0",null,null);
        }else{
            rl_small_readbag.setVisibility(View.GONE);
        }
    }



    /**
     * Checks run in order: config present, not dismissed before, icon URL set. Then "web" always
     * shows, "dl" shows only with a package name that is not yet installed, and any other type
     * stays hidden.
     */
    private boolean showRedBag() {
        if (pagebar == null) {
            return false;
        }
        if (Preference.instance().getBoolean(PreferenceItem.PREF_HAS_SHOW_BAR)) {
            return false;
        }
        if (TextUtils.isEmpty(pagebar.getIcon())) {
            return false;
        }
        if ("web".equals(pagebar.getType())) {
            return true;
        } else if ("dl".equals(pagebar.getType())) {
            if (!TextUtils.isEmpty(pagebar.getPkg_name())) {
                return !CommonUtil.isAppInstalled(mContext, pagebar.getPkg_name());
            }
        }
        return false;
    }

    @Override
    public void onKeyBack() {
        ReportUtil.instance().reportAction(ReportUtil.WelfareAction.HOME_GROUP_VIDEO_BACK.getName(),mPage.getName(), "","","");
    }

    @Override
    public void onDismiss() {

    }
    private void downloadHowToApk(String url) {
        // If the target app is already installed, it is launched in a new task. Otherwise
        // DownloadService gets the URL, a display name, the cache directory as save path and the
        // "apk" extra.
        String package_name = "tv.draralio.howto.app";
        if (CommonUtil.isAppInstalled(mContext, package_name)) {
            Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(package_name);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(launchIntent);
        } else {
            Intent intent = new Intent(mContext, DownloadService.class);
            Bundle data = new Bundle();
            data.putString("file_name", "好兔视频");
            data.putString("request_path", url);
            data.putString("save_path", mContext.getCacheDir().getAbsolutePath());
            data.putString("extra", "apk");
            intent.putExtras(data);
            mContext.startService(intent);
        }
    }

}
