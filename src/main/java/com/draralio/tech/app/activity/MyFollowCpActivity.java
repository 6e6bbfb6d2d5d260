/*
 * Shows an author list supplied by the caller, without a network request. The list travels in the
 * Intent as a Serializable ArrayList and is bound to a MultiAdapter with one author row type.
 * Tapping a row opens that author's detail screen.
 */
package com.draralio.tech.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.MyFollowCpViewHolder;
import com.draralio.tech.provider.net.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的作者: 关注页头部传来的作者列表, 点击进入作者详情
 */
public class MyFollowCpActivity extends BaseActivity implements View.OnClickListener {

    private static final String DATA = "data";

    public static void start(Context context, ArrayList<CpListEntity.Cp> cpList) {
        Intent intent = new Intent(context, MyFollowCpActivity.class);
        intent.putExtra(DATA, cpList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follow_cp);
        // Reports from this screen carry the follow page.
        mPage = Page.FOLLOW_PAGE;
        ((TextView) findViewById(R.id.title)).setText(R.string.my_follow);
        findViewById(R.id.icon_layout).setOnClickListener(this);

        List cpList = (List) getIntent().getSerializableExtra(DATA);
        if (cpList == null) {
            // A missing extra yields an empty list instead of null, so the adapter and the click
            // bounds check below run unchanged.
            cpList = new ArrayList();
        }
        // Final reference so the lambda can capture it; the adapter is handed this same list
        // object.
        final List list = cpList;
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        MultiAdapter adapter = new MultiAdapter();
        adapter.register(new MyFollowCpViewHolder());
        adapter.setOnItemClickListener((view, holder, position) -> {
            // Guards against positions outside the list, such as -1 from a row that is no longer
            // in the adapter.
            if (position < 0 || position >= list.size()) {
                return;
            }
            CpDetailActivity.start(this, (CpListEntity.Cp) list.get(position));
        });
        adapter.set(list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon_layout) {
            finish();
        }
    }
}
