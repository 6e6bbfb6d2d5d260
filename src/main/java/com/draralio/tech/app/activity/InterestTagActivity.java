/*
 * Hosts a two-step interest picker in fragment_container: first a gender fragment, then a tag
 * fragment. The fragments drive it through InterestCallback. onTagFragment swaps in the tag
 * fragment on the back stack, while the cancel and finish callbacks leave for the main screen.
 * mFrom comes from the start intent, defaulting to FROM_PERSONAL, and decides where finishing and
 * back presses go. mPage records the last step shown, for the back-press report.
 */
package com.draralio.tech.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.draralio.tech.app.R;
import com.draralio.tech.app.fragment.InterestGenderFragment;
import com.draralio.tech.app.fragment.InterestTagFragment;
import com.draralio.tech.app.utils.WindowUtil;
import com.draralio.tech.app.utils.listener.InterestCallback;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.List;

/**
 * 感兴趣的标签页
 */
public class InterestTagActivity extends BaseActivity implements InterestCallback {

    public static final String EXTRA_FROM = "extra_from";
    public static final String EXTRA_GENDER = "extra_gender";
    public static final String EXTRA_TAG = "extra_tag";
    public static final String EXTRA_AGE = "extra_age";
    private String mPage = "";
    /**
     * Of these origins, only FROM_PERSONAL is compared against in this class.
     */
    public static final int FROM_START = 1;
    public static final int FROM_PERSONAL = 2;
    public static final int FROM_FEED = 3;
    private int mFrom;

    public static void start(Context context, int from) {
        Intent intent = new Intent(context, InterestTagActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_tag);
        // Swipe-back is disabled so leaving goes through onBackPressed and its fragment handling.
        WindowUtil.disableSwipeBack(this);
        initViews();
    }

    private void initViews() {
        mFrom = getIntent().getIntExtra(EXTRA_FROM, FROM_PERSONAL);
        //添加性别选择fragment
        InterestGenderFragment fragment = new InterestGenderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_FROM, mFrom);
        fragment.setArguments(bundle);
        // The gender fragment is not added to the back stack, so it stays as the base that popping
        // returns to.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        mPage = Page.SELECT_GENDER_TAG_PAGE.getName();
    }

    private void startMainPage() {
        MainActivity.start(this);
        finish();
    }

    @Override
    public void onGenderCancel() {
        startMainPage();
    }

    @Override
    public void onTagFragment(String gender, String age, int from) {
        InterestTagFragment fragment = InterestTagFragment.newInstance(gender, age, from);
        // addToBackStack lets onBackPressed pop from tags back to gender.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment)
            .addToBackStack(null).commit();
        mPage = Page.SELECT_INTEREST_TAGS_PAGE.getName();
    }

    @Override
    public void onTagCancel() {
        startMainPage();
    }

    @Override
    public void onTagFinish() {
        // From the personal origin, it routes to MainActivity with auto-request on and an empty
        // channel, and does not finish this activity. Other origins start the main page and
        // finish.
        if (mFrom == FROM_PERSONAL) {
            ARouter.getInstance().build("/app/MainActivity")
                .withBoolean("param_auto_request", true)
                .withString("param_channel_id", "")
                .navigation();
        } else {
            startMainPage();
        }
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        //判断当前fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        // A visible tag fragment means the user is on step two. Back then pops to gender and
        // returns early, without a report.
        for (Fragment fragment : fragments) {
            if (fragment.isVisible() && fragment instanceof InterestTagFragment) {
                fragmentManager.popBackStack();
                return;
            }
        }
        // On the gender step, non-personal origins go to the main page and finish, while personal
        // just closes. Either way the back press is reported with mPage.
        if (mFrom != FROM_PERSONAL) {
            startMainPage();
        } else {
            super.onBackPressed();
        }
        if (!TextUtils.isEmpty(mPage)) {
            ReportUtil.instance().reportAction(ReportUtil.CommonAction.BACK_PRESS.getName(), mPage, null, null, null);
        }
    }
}
