/*
 * Help menu with two entries: the feedback form and a web survey. Like FeedbackActivity, it
 * reports a SURVEY event with the referring page's name when one was passed to start. The back
 * icon closes it.
 */
package com.draralio.tech.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralio.tech.app.R;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.report.ReportUtil;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

    public static final String REFER = "refer";
    private ImageView mBackIcon;
    private View mLayoutSurvey;
    private View mLayoutFeedback;

    public static void start(Context context, Page page) {
        Intent intent = new Intent(context, HelpActivity.class);
        if (page != null) {
            intent.putExtra(REFER, page.getName());
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        String refer = getIntent().getStringExtra(REFER);
        if (!TextUtils.isEmpty(refer)) {
            ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.SURVEY, refer, null, null, null);
        }
        initView();
        initListeners();
    }

    private void initView() {
        TextView title = ((TextView) findViewById(R.id.title));
        title.setText(R.string.feedback);
        mBackIcon = findViewById(R.id.icon_layout);
        // Here icon_layout is treated as an ImageView so it can get the black back icon, while
        // other screens only use it as a clickable view.
        mBackIcon.setImageResource(R.drawable.ic_back_black);
        mLayoutFeedback = findViewById(R.id.ll_feedback);
        mLayoutSurvey = findViewById(R.id.ll_survey);
    }

    private void initListeners() {
        mBackIcon.setOnClickListener(this);
        mLayoutFeedback.setOnClickListener(this);
        mLayoutSurvey.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_layout:
                finish();
                break;
            case R.id.ll_feedback:
                // Passes Page.MINE, so FeedbackActivity reports SURVEY with that page as its
                // refer.
                FeedbackActivity.start(this, Page.MINE);
                break;
            case R.id.ll_survey:
                // Opens the survey in WebActivity, then records the tap as a mine-page action.
                WebActivity.start(this, "https://s.survey.example/G", getString(R.string.user_survey));
                // 用户调研统计
                ReportUtil.instance().reportAction(ReportUtil.MineAction.USER_SURVEY.getName(), Page.MINE.getName(), "", "", "");
                break;
        }
    }
}
