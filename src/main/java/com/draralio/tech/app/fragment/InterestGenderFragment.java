/*
 * Lets the user pick one of two genders and one of five age options, and enables Next only once
 * both are chosen. The choices live in mGener and mAge, where 0 means none. Next writes them to
 * preferences and hands them to the host InterestCallback, or finishes the activity if the host
 * does not implement it. When created with a from value of 2, the saved "gender,age" preference is
 * read back to preselect both, and a back icon replaces the skip text. Setup runs in
 * onActivityCreated, after onCreateView has inflated mRootView, because initViews finds every view
 * from that root.
 */
package com.draralio.tech.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.utils.listener.InterestCallback;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.common.util.WindowUtil;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.util.ArrayList;
import java.util.List;

public class InterestGenderFragment extends BaseFragment implements View.OnClickListener {

    private View mRootView;
    private View mLayoutMale, mLayoutFemale;
    private TextView mJumpTv;
    private ImageView mBackIv;
    private Button mNextBtn;
    private RelativeLayout mGenderMaleLayout, mGenderFemaleLayout;
    private TextView mAgeTvOne, mAgeTvTwo, mAgeTvThree, mAgeTvFour, mAgeTvFive;
    /**
     * Holds the five age views in order, one to five; setAgeSelected resets every entry before
     * enlarging the chosen one, and initListeners attaches the click handler through this list.
     */
    private List<TextView> mAgeTvList = new ArrayList<>();
    /**
     * Set only when the hosting context implements InterestCallback; while it is null, the skip,
     * next and back paths finish the activity instead.
     */
    private InterestCallback mInterestCallback;

    /**
     * Gender code: 1 or 2 from a click or from the restored preference, and 0 until a choice is
     * made.
     */
    private int mGener = 0;
    /**
     * Age option from 1 to 5, and 0 until chosen; Next stays disabled while this or the gender is
     * 0.
     */
    private int mAge = 0;
    private int mFrom;

    /**
     * Stores from under "extra_from" in the arguments bundle, so it survives fragment recreation;
     * onActivityCreated reads it back.
     */
    public static InterestGenderFragment newInstance(int from) {
        InterestGenderFragment interestGenderFragment = new InterestGenderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_from", from);
        interestGenderFragment.setArguments(bundle);
        return interestGenderFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof InterestCallback) {
            mInterestCallback = (InterestCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_interest_gender2, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before onResume runs, so the first page-show report already has a page to name.
        mPage = Page.SELECT_GENDER_TAG_PAGE;
        // Arguments are read without a null check, so the fragment is expected to have been built
        // through newInstance.
        mFrom = getArguments().getInt("extra_from");
        initViews();
        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        reportPageAction(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        reportPageAction(false);
    }

    private void initViews() {
        mLayoutMale = mRootView.findViewById(R.id.layout_male);
        mLayoutFemale = mRootView.findViewById(R.id.layout_female);
        mGenderFemaleLayout = mRootView.findViewById(R.id.layout_gender_female);
        mGenderMaleLayout = mRootView.findViewById(R.id.layout_gender_male);
        mJumpTv = mRootView.findViewById(R.id.tv_jump);
        mBackIv = mRootView.findViewById(R.id.iv_back);
        mNextBtn = mRootView.findViewById(R.id.btn_next);
        // Starts disabled; only setGenderSelected or setAgeSelected can enable it, and nothing in
        // this class disables it again.
        mNextBtn.setEnabled(false);
        if (mFrom == 2) {
            mBackIv.setVisibility(View.VISIBLE);
            mJumpTv.setVisibility(View.GONE);
        } else {
            mBackIv.setVisibility(View.GONE);
            mJumpTv.setVisibility(View.VISIBLE);
        }
        mAgeTvOne = mRootView.findViewById(R.id.tv_age_one);
        mAgeTvTwo = mRootView.findViewById(R.id.tv_age_two);
        mAgeTvThree = mRootView.findViewById(R.id.tv_age_three);
        mAgeTvFour = mRootView.findViewById(R.id.tv_age_four);
        mAgeTvFive = mRootView.findViewById(R.id.tv_age_five);
        mAgeTvList.add(mAgeTvOne);
        mAgeTvList.add(mAgeTvTwo);
        mAgeTvList.add(mAgeTvThree);
        mAgeTvList.add(mAgeTvFour);
        mAgeTvList.add(mAgeTvFive);
        // The preference is read in the "gender,age" form that the Next handler writes. For
        // example, "2,3" highlights the female layout and the third age view. Because split drops
        // trailing empty parts, "2," has one part and is ignored entirely, while ",3" restores
        // only the age.
        if (mFrom == 2) {
            String selectGender = Preference.instance().getString(PreferenceItem.PREF_SELECTED_GENDER);
            if (!TextUtils.isEmpty(selectGender)) {
                String[] genderArray = selectGender.split(",");
                if (genderArray.length == 2 && !TextUtils.isEmpty(genderArray[0])) {
                    int gender = Integer.valueOf(genderArray[0]);
                    setGenderSelected(gender);
                }
                if (genderArray.length == 2 && !TextUtils.isEmpty(genderArray[1])) {
                    int ageId = Integer.valueOf(genderArray[1]);
                    setAgeSelected(ageId);
                }
            }
        }
    }

    /**
     * Sends "0" when the page becomes visible and "1" when it is hidden, under the same event name
     * the tag page uses; nothing is sent while mPage is null.
     */
    private void reportPageAction(boolean onResume) {
        if (mPage != null) {
            ReportUtil.instance().reportAction("tag_page_show",
                    mPage.getName(), onResume ? "0" : "1", "", "");
        }
    }

    private void initListeners() {
        mLayoutMale.setOnClickListener(this);
        mLayoutFemale.setOnClickListener(this);
        for (TextView textView : mAgeTvList) {
            textView.setOnClickListener(this);
        }
        mJumpTv.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_male:
                setGenderSelected(1);
                break;
            case R.id.layout_female:
                setGenderSelected(2);
                break;
            case R.id.tv_age_one:
                setAgeSelected(1);
                break;
            case R.id.tv_age_two:
                setAgeSelected(2);
                break;
            case R.id.tv_age_three:
                setAgeSelected(3);
                break;
            case R.id.tv_age_four:
                setAgeSelected(4);
                break;
            case R.id.tv_age_five:
                setAgeSelected(5);
                break;
            // Skip records 0 as the boot gender and passes "0" for both gender and age. It leaves
            // the stored "gender,age" string untouched, so a later restore still sees the earlier
            // choice.
            case R.id.tv_jump:
                if (mInterestCallback == null) {
                    getActivity().finish();
                } else {
                    ReportUtil.instance().reportAction(ReportUtil.InterestAction.SKIP_CLICK.getName(),
                            Page.SELECT_GENDER_TAG_PAGE.getName(), "", "", "");
                    Preference.instance().putInt(PreferenceItem.PREF_BOOT_SELECT_GENDER, 0);
                    mInterestCallback.onTagFragment("0", "0", mFrom);
                }
                break;
            case R.id.btn_next:
                // Reports the chosen pair, then stores the gender alone as an int and the pair as
                // text. For example, female with age option 4 stores 2 and "2,4".
                ReportUtil.instance().reportAction(ReportUtil.InterestAction.GENDER_AGE_NEXT_CLICK.getName(),
                        Page.SELECT_GENDER_TAG_PAGE.getName(), mGener + "", mAge + "", "");
                Preference.instance().putInt(PreferenceItem.PREF_BOOT_SELECT_GENDER, mGener);
                Preference.instance().putString(PreferenceItem.PREF_SELECTED_GENDER, mGener + "," + mAge);
                // Reached only when Next is enabled, so both values are non-zero here;
                // with no callback host the activity is simply closed.
                if (mInterestCallback == null) {
                    getActivity().finish();
                } else {
                    mInterestCallback.onTagFragment(mGener + "", mAge + "", mFrom);
                }
                break;
            // Back does not save anything, so the current selection is lost unless Next was
            // pressed earlier.
            case R.id.iv_back:
                ReportUtil.instance().reportAction(ReportUtil.InterestAction.TAG_BACK_CLICK.getName(),
                        mPage.getName(), "", "", "");
                if (mInterestCallback == null) {
                    getActivity().finish();
                } else {
                    mInterestCallback.onBack();
                }
                break;
        }
    }

    /**
     * Records the gender and enables Next if an age is already set. It then clears both gender
     * backgrounds and highlights the matching one; any value other than 1 or 2 leaves both
     * cleared.
     */
    private void setGenderSelected(int gender) {
        mGener = gender;
        if (mAge != 0 && mGener != 0) {
            mNextBtn.setEnabled(true);
        }
        mGenderMaleLayout.setBackground(null);
        mGenderFemaleLayout.setBackground(null);
        if (gender == 1) {
            mGenderMaleLayout.setBackgroundResource(R.drawable.bg_info_selected);
        } else if (gender == 2) {
            mGenderFemaleLayout.setBackgroundResource(R.drawable.bg_info_selected);
        }
    }

    /**
     * Records the age and enables Next if a gender is already set. It then resets all five age
     * views to 55dp with the unselected background, and enlarges the matching view to 60dp with
     * the selected background. For example, age 3 leaves views one, two, four and five at 55dp and
     * the third at 60dp; a value outside 1 to 5 leaves all of them at 55dp.
     */
    private void setAgeSelected(int age) {
        mAge = age;
        if (mAge != 0 && mGener != 0) {
            mNextBtn.setEnabled(true);
        }
        for (TextView tv : mAgeTvList) {
            // The cast requires each age view to sit directly in a RelativeLayout; the params are
            // reassigned so the new size is applied.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv.getLayoutParams();
            params.height = WindowUtil.dpToPx(mContext, 55);
            params.width = WindowUtil.dpToPx(mContext, 55);
            tv.setLayoutParams(params);
            tv.setBackgroundResource(R.drawable.bg_age_selector);
        }
        TextView targetTv = null;
        if (age == 1) {
            targetTv = mAgeTvOne;
        } else if (age == 2) {
            targetTv = mAgeTvTwo;
        } else if (age == 3) {
            targetTv = mAgeTvThree;
        } else if (age == 4) {
            targetTv = mAgeTvFour;
        } else if (age == 5) {
            targetTv = mAgeTvFive;
        }
        if (targetTv != null) {
            RelativeLayout.LayoutParams selectedParams = (RelativeLayout.LayoutParams) targetTv.getLayoutParams();
            selectedParams.height = WindowUtil.dpToPx(mContext, 60);
            selectedParams.width = WindowUtil.dpToPx(mContext, 60);
            targetTv.setLayoutParams(selectedParams);
            targetTv.setBackgroundResource(R.drawable.bg_age_selected);
        }

    }
}
