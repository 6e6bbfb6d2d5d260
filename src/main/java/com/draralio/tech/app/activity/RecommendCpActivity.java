/*
 * Hosts RecommendCpFragment under a titled bar with a back control. onCreate sets the layout,
 * fills the title, attaches the click listener and then puts the fragment into the R.id.content
 * container.
 */
package com.draralio.tech.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.draralio.tech.app.R;
import com.draralio.tech.app.fragment.RecommendCpFragment;

public class RecommendCpActivity extends BaseActivity implements View.OnClickListener {
    public static void start(Context context){
        Intent intent = new Intent(context, RecommendCpActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_cp);
        initViews();
        initListeners();
        showRecommendCpFragment();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.recommend_for_you));
        findViewById(R.id.icon_layout).setOnClickListener(this);
    }

    private void initListeners() {
        findViewById(R.id.icon_layout).setOnClickListener(this);
    }

    /**
     * replace removes any fragment already in the container. commit schedules the change instead
     * of running it at once.
     */
    private void showRecommendCpFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content, new RecommendCpFragment());
        ft.commit();
    }

    /**
     * The back control closes the screen; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_layout:
                finish();
                break;
        }
    }
}
