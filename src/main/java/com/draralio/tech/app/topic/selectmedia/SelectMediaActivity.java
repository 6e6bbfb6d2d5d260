/*
 * Hosts the media picker. It finds or creates the picker fragment, passes the launch extras to it
 * as arguments, and binds a new presenter to it each time the activity is created.
 */
package com.draralio.tech.app.topic.selectmedia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.BaseActivity;

import java.util.ArrayList;

public class SelectMediaActivity extends BaseActivity {
    private SelectMediaPresenter mPresenter;

    /**
     * The caller gets the picked list back in onActivityResult with request code 0, under the same
     * "data" key used for the list passed in.
     */
    public static void start(Activity activity, ArrayList data) {
        Intent intent = new Intent(activity, SelectMediaActivity.class);
        intent.putExtra("data", data);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mvp);

        SelectMediaFragment selectMediaFragment = (SelectMediaFragment) getSupportFragmentManager()
                .findFragmentById(R.id.content);
        // After recreation the framework has already re-added the fragment, so it is reused rather
        // than replaced, but the presenter is not kept and must be built again.
        boolean restored = selectMediaFragment != null;
        if (!restored) {
            selectMediaFragment = SelectMediaFragment.newInstance(savedInstanceState);
            if (getIntent() != null && getIntent().getExtras() != null) {
                // Intent extras replace any saved-state arguments that newInstance set.
                selectMediaFragment.setArguments(getIntent().getExtras());
            }
        }
        mPresenter = new SelectMediaPresenter(selectMediaFragment, this);
        if (!restored) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, selectMediaFragment)
                    .commitAllowingStateLoss();
        }

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
