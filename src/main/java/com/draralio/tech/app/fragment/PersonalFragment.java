/*
 * Builds the Mine tab and keeps its header in step with the login state. It registers with the
 * User singleton in onCreateView and unregisters in onDestroyView, and login, logout and onResume
 * all redraw the header through showUser. Taps on entries either open a screen directly or, for
 * collection, topics and wallet, first go through checkLogin. When nobody is logged in, checkLogin
 * reports the attempt and opens the login dialog instead.
 */
package com.draralio.tech.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralio.captainamerican.PreferenceKey;
import com.draralio.captainamerican.PreferenceUtilKt;
import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.DownloadFinishActivity;
import com.draralio.tech.app.activity.HelpActivity;
import com.draralio.tech.app.activity.MyWalletActivity;
import com.draralio.tech.app.activity.PlayHistoryActivity;
import com.draralio.tech.app.activity.SettingActivity;
import com.draralio.tech.app.adolescent.AdolescentIntroductionActivity;
import com.draralio.tech.app.adolescent.AdolescentSetActivity;
import com.draralio.tech.app.topic.mytopic.MyTopicActivity;
import com.draralio.tech.app.utils.LoginUtil;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.user.Listener;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.entity.user.UserEntity;
import com.draralio.tech.provider.net.report.ReportUtil;

/**
 * The "Mine" tab: the user's name and avatar (or a login prompt) and the entries to history,
 * collection, downloads, my topics, wallet, help and feedback, teen mode and settings. Collection
 * and wallet need a login first.
 */
public class PersonalFragment extends BaseFragment implements View.OnClickListener, Listener {

    private View mRootView;
    private ImageView mAvatar;
    private TextView mName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_personal, container, false);
        // Passed on to HelpActivity and used as this fragment's page tag.
        mPage = Page.MINE;
        mAvatar = mRootView.findViewById(R.id.iv_avatar);
        mName = mRootView.findViewById(R.id.tv_name);
        // Every id must exist in fragment_personal, or findViewById returns null and
        // setOnClickListener throws.
        int[] ids = {R.id.layout_user, R.id.layout_history, R.id.layout_collection, R.id.layout_download,
                R.id.layout_topic, R.id.layout_wallet, R.id.layout_help, R.id.layout_adolescent, R.id.layout_setting};
        for (int id : ids) {
            mRootView.findViewById(id).setOnClickListener(this);
        }
        // Paired with unRegister in onDestroyView, so callbacks never reach the views of a
        // destroyed layout.
        User.getInstance().register(this);
        showUser();
        return mRootView;
    }

    private void showUser() {
        UserEntity user = User.getInstance().getUser();
        // A null user means logged out; the prompt and the default avatar replace any earlier name
        // and picture.
        if (user == null) {
            mName.setText(R.string.personal_login);
            mAvatar.setImageResource(R.drawable.ic_cp_header_round);
            return;
        }
        // 改名只写 username（ModifyNameFragment），个人资料页也显示 username
        mName.setText(TextUtils.isEmpty(user.getUsername()) ? user.nickname : user.getUsername());
        // The name set above falls back to nickname when username is null or empty; the avatar
        // loads through ImageLoader.loadCpRound.
        ImageLoader.loadCpRound(mAvatar, user.getAvatar());
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从个人资料页返回时显示改过的名字和头像
        showUser();
    }

    @Override
    public void login(UserEntity entity) {
        // Listener callback from User; both login and logout just redraw the header.
        showUser();
    }

    @Override
    public void logout() {
        showUser();
    }

    /**
     * Opens the login dialog when no user is logged in; returns whether one is.
     */
    private boolean checkLogin() {
        // Shared by collection, topics and wallet; the report uses MY_NEED_LOGIN to tell these
        // gated taps apart from the header tap, which reports MY_LOGIN.
        if (User.getInstance().isLogined()) {
            return true;
        }
        ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.ENTER_LOGIN,
                Page.MINE.getName(), ReportUtil.LoginBtnPram.MY_NEED_LOGIN.getName(), "", "");
        // The child fragment manager ties the dialog to this fragment's lifecycle.
        LoginUtil.getInstance().showLoginDialog(getChildFragmentManager());
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_user:
                // A logged-in user tapping the header gets no action.
                if (!User.getInstance().isLogined()) {
                    ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.ENTER_LOGIN,
                            Page.MINE.getName(), ReportUtil.LoginBtnPram.MY_LOGIN.getName(), "", "");
                    LoginUtil.getInstance().showLoginDialog(getChildFragmentManager());
                }
                break;
            case R.id.layout_history:
                PlayHistoryActivity.start(mContext);
                break;
            case R.id.layout_collection:
                if (checkLogin()) {
                    // Added over the content container rather than replacing it, and put on the
                    // back stack so Back removes it. commitAllowingStateLoss lets the commit run
                    // even after state is saved, at the cost of the transaction not being
                    // restored.
                    getParentFragmentManager().beginTransaction()
                            .add(R.id.content, new MyCollectionFragment())
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
                break;
            case R.id.layout_download:
                DownloadFinishActivity.start(mContext);
                break;
            case R.id.layout_topic:
                if (checkLogin()) {
                    MyTopicActivity.start(mContext);
                }
                break;
            case R.id.layout_wallet:
                if (checkLogin()) {
                    MyWalletActivity.start(mContext);
                }
                break;
            case R.id.layout_help:
                HelpActivity.start(mContext, mPage);
                break;
            case R.id.layout_adolescent:
                // Like the settings screen: the introduction while no teen-mode password is
                // stored, else the screen that turns teen mode off.
                Intent intent;
                if (TextUtils.isEmpty(PreferenceUtilKt.get(mContext, PreferenceKey.ADOLESCENT_PASSWORD, ""))) {
                    intent = new Intent(mContext, AdolescentIntroductionActivity.class);
                } else {
                    intent = new Intent(mContext, AdolescentSetActivity.class);
                    intent.putExtra("style", 4);
                }
                startActivity(intent);
                break;
            case R.id.layout_setting:
                SettingActivity.start(mContext);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration from onCreateView; onCreateView registers again if the view is
        // rebuilt.
        User.getInstance().unRegister(this);
    }
}
