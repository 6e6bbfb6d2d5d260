/*
 * Lists the reasons a question may fail review, read from a string array resource and shown one
 * per row in a ListView, with a back control that closes the screen. initData wraps each string in
 * a map, and updateView binds those maps to the row layout through a SimpleAdapter.
 */
package com.draralio.tech.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.draralio.tech.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionReviewHelpActivity extends BaseActivity implements View.OnClickListener {
    private ListView mListView ;
    private List<Map<String, Object>> mList;
    private View mBackIcon;

    public static void start(Context context){
        Intent intent = new Intent(context,QuestionReviewHelpActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_review_help);
        initView();
        initListeners();
        initData();
    }

    private void initView() {
        mListView = findViewById(R.id.lv_review_help);
        TextView title = findViewById(R.id.title);
        title.setText(getResources().getString(R.string.question_unreviewed_reason));
        mBackIcon = findViewById(R.id.icon_layout);
    }

    /**
     * Each string becomes a one-entry map under the key "content", which must match the key
     * updateView binds. An empty array gives an empty list.
     */
    private void initData() {
        String[] content = getResources().getStringArray(R.array.question_unreviewed_reason);
        mList = new ArrayList<>();
        for (int i = 0; i < content.length; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("content", content[i]);
            mList.add(item);
        }
        updateView();
    }

    private void updateView(){
        // The from and to arrays are paired by index, so the "content" value fills the
        // R.id.content view of each row.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, mList
                , R.layout.item_review_help
                , new String[] {"content"}
                , new int[] {R.id.content});
        mListView.setAdapter(simpleAdapter);

    }

    private void initListeners() {
        mBackIcon.setOnClickListener(this);
    }

    /**
     * Only the back control is handled, and it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.icon_layout:
                this.finish();
                break;
        }
    }
}
