/*
 * Hosts the reply screen. It puts a ReplyTopicFragment into the content container, builds the
 * presenter from the topic id and name in the launch intent, and forwards media picker results and
 * the back key to that presenter.
 */
package com.draralio.tech.app.topic.addreplay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.BaseActivity;
import com.draralio.tech.app.topic.Constant;
import com.draralio.tech.app.topic.selectmedia.LocalMedia;
import com.draralio.tech.provider.net.entity.Page;

import java.util.List;

public class ReplyTopicActivity extends BaseActivity {

    private ReplyTopicContract.Presenter mPresenter;

    public ReplyTopicActivity() {
    }

    public static void start(Context context, String topicId, String topicName) {
        Intent intent = new Intent(context, ReplyTopicActivity.class);
        intent.putExtra(Constant.TOPIC_ID, topicId);
        intent.putExtra(Constant.TOPIC_NAME, topicName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mvp);
        mPage = Page.CREATE_REPLY_PAGE;
        // Reuses a fragment found under its class-name tag, otherwise creates a new one.
        ReplyTopicFragment replyFragment = (ReplyTopicFragment) getSupportFragmentManager()
                .findFragmentByTag(ReplyTopicFragment.class.getSimpleName());
        if (null == replyFragment) {
            replyFragment = ReplyTopicFragment.newInstance();
        }
        Intent intent = getIntent();
        // If there is no intent, both values fall back to "". If there is an intent but the extra
        // is missing, getStringExtra gives null instead.
        String topicId = intent != null ? intent.getStringExtra("topicId") : "";
        String topicName = intent != null ? intent.getStringExtra("topicName") : "";
        // The presenter constructor calls setPresenter on the fragment. The fragment therefore has
        // its presenter before the commit below runs its onCreateView, which needs the topic name
        // and the selected list.
        mPresenter = new ReplyTopicPresenter(this, replyFragment, topicId, topicName);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, replyFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. The media list in the DATA extra replaces the
        // current selection through the presenter.
        if (resultCode == RESULT_OK) {
            List<LocalMedia> selectList = (List<LocalMedia>) data.getSerializableExtra(Constant.DATA);
            mPresenter.showSelectMedia(selectList);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is not called for the back key, so the default back handling is skipped. The
        // presenter decides whether to finish the screen or show the exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mPresenter.dealBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
