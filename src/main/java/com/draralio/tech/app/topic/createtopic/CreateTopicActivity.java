/*
 * Screen for creating a topic: it hosts the create-topic fragment, wires it to a new presenter,
 * and forwards the media picker's result and the back key to that presenter. The presenter is
 * built before the fragment transaction is committed, and its constructor hands itself to the
 * fragment, so the fragment has a presenter by the time it builds its views.
 */
package com.draralio.tech.app.topic.createtopic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.BaseActivity;
import com.draralio.tech.app.topic.selectmedia.LocalMedia;
import com.draralio.tech.provider.net.entity.Page;

import java.util.List;

/**
 * @描述： 创建话题
 */
public class CreateTopicActivity extends BaseActivity {

    private CreateTopicContract.Presenter mPresenter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CreateTopicActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mvp);

        mPage = Page.CREATE_TOPIC_PAGE;

        CreateTopicFragment createTopicFragment = (CreateTopicFragment) getSupportFragmentManager().findFragmentByTag(CreateTopicFragment.class.getSimpleName());
        if (createTopicFragment == null) {
            createTopicFragment = CreateTopicFragment.newInstance();
        }

        mPresenter = new CreateTopicPresenter(this, createTopicFragment);

        getSupportFragmentManager().beginTransaction().replace(R.id.content, createTopicFragment).commit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Any OK result, whatever its request code, is read as the picker's "data" list. The
        // presenter rebuilds its selection from it and refreshes the grid.
        if (resultCode == Activity.RESULT_OK) {
            List<LocalMedia> data = (List<LocalMedia>) result.getSerializableExtra("data");
            mPresenter.showSelectMedia(data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back opens the exit confirmation dialog. Super is not called, so the default back
            // handling doesn't start here.
            mPresenter.dealBack();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
