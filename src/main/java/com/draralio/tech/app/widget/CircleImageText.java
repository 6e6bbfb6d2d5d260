/*
 * A clickable row that shows a content provider's name from a CpListEntity.Cp and opens that
 * provider's detail screen when tapped. set hides the row for a null value and otherwise stores
 * the item that onClick later passes to CpDetailActivity.
 */
package com.draralio.tech.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.CpDetailActivity;
import com.draralio.tech.provider.net.entity.CpListEntity;

public class CircleImageText extends LinearLayout implements View.OnClickListener {

    private TextView mTitle;
    private CpListEntity.Cp mCp;
    private final Context mContext;

    public CircleImageText(Context context) {
        this(context, null);
    }

    public CircleImageText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_circleimage_text, this);
        initViews();
        initListeners();
    }

    private void initListeners() {
        setOnClickListener(this);
    }

    private void initViews() {
        ImageView logo = (ImageView) findViewById(R.id.icon);
        mTitle = (TextView) findViewById(R.id.title);
    }

    /**
     * A null item hides the row and leaves the previously stored item in place; an empty name
     * keeps whatever title text was shown before.
     */
    public void set(CpListEntity.Cp cp) {
        if (cp == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        this.mCp = cp;
        if (!TextUtils.isEmpty(cp.getCp_name())) {
            mTitle.setText(cp.getCp_name());
        }
    }

    @Override
    public void onClick(View view) {
        // Without a bound item, clicks do nothing.
        if (mCp == null) {
            return;
        }
        CpDetailActivity.start(mContext, mCp);
    }
}
