/*
 * Binds content-provider entries into a row of name, short description, round avatar and follow
 * icon, and routes taps on the row out to the caller. The name can carry a colored highlight of a
 * term set with setHighLight, and the description is cut to a fixed display width. A follow tap
 * registers with LoginForward and then goes to the listener set with setFollowListener;
 * loginForward later repeats that follow for the remembered entry. The inner holder keeps the
 * bound entry, so its click handlers act on whichever entry the row currently shows.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.CpDetailActivity;
import com.draralio.tech.app.loginforward.ClickID;
import com.draralio.tech.app.loginforward.LoginForward;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.provider.net.entity.CpListEntity;

public class CpViewHolder extends ItemViewHolder<CpListEntity.Cp, CpViewHolder.InnerViewHolder> {

    /**
     * Term colored in names at later binds; null or empty turns highlighting off.
     */
    private String mHighLight;
    private OnClickListener onClickListener;
    /**
     * Entry of the latest follow tap, kept so loginForward can repeat the follow for it; one field
     * is shared by every row this instance creates.
     */
    private CpListEntity.Cp mCp;

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_follow_recommend, viewGroup, false);
        InnerViewHolder viewHolder = new InnerViewHolder(view);
        viewHolder.cpName = view.findViewById(R.id.name);
        viewHolder.followIv = view.findViewById(R.id.follow_iv);
        viewHolder.desc = view.findViewById(R.id.desc);
        viewHolder.cpHeader = view.findViewById(R.id.icon);
        // The entry is read from the holder at tap time, not at creation, because a recycled
        // holder is rebound to other entries.
        viewHolder.followIv.setOnClickListener(v -> {
            CpListEntity.Cp cp = viewHolder.cp;
            if (onClickListener != null) {
                // Registration comes before the follow call and happens only while a listener is
                // set, so no login forward is queued when nothing handles follows.
                LoginForward.getInstance().register(this, R.id.follow_iv);
                mCp = cp;
                onClickListener.follow(cp);
            }
        });
        viewHolder.cpHeader.setOnClickListener(v -> {
            CpListEntity.Cp cp = viewHolder.cp;
            CpDetailActivity.start(viewHolder.itemView.getContext(), cp);
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder viewHolder, int i, CpListEntity.Cp cp) {
        if (cp == null) return;
        String name = cp.getCp_name();
        // Only the first match is colored: for name "abcabc" and term "bc", indexOf gives 1 and
        // the span covers indices 1 to 3.
        if (!TextUtils.isEmpty(mHighLight) && !TextUtils.isEmpty(name) && name.contains(mHighLight)) {
            int start = name.indexOf(mHighLight);
            int length = mHighLight.length();
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(name);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(viewHolder.itemView.getResources().getColor(R.color.color_main));
            stringBuilder.setSpan(colorSpan, start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.cpName.setText(stringBuilder);
        } else {
            viewHolder.cpName.setText(name);
        }

        String aword = cp.getAword();
        StringBuffer stringBuilder = new StringBuffer();
        if (!TextUtils.isEmpty(aword)) {
            // Truncate to a display width of about 24, Chinese characters counting double
            int nLength = 0;
            // The width is checked before each append, so the last character may overshoot: 30
            // Latin letters keep 24, while 23 letters followed by a Chinese character end at width
            // 25.
            for (int j = 0; j < aword.length() && nLength < 24; ++j) {
                char temp = aword.charAt(j);
                stringBuilder.append(temp);
                if (FSString.isChinese(temp)) {
                    nLength += 2;
                } else {
                    nLength += 1;
                }
            }
            viewHolder.desc.setText(stringBuilder.toString() + "...");
        } else {
            viewHolder.desc.setText("");
        }

        if (cp.isFollowed()) {
            viewHolder.followIv.setImageResource(R.drawable.icon_search_cp_followed);
        } else {
            viewHolder.followIv.setImageResource(R.drawable.icon_search_cp_add_follow);
        }

        // Stored for the click handlers set up in onCreateViewHolder; a null entry returns early
        // above and leaves the previous entry in place.
        viewHolder.cp = cp;
        ImageLoader.loadCpRound(viewHolder.cpHeader, cp.getCp_head());
    }

    @ClickID(targetID = R.id.follow_iv)
    public void loginForward() {
        if (onClickListener != null) {
            onClickListener.follow(mCp);
        }
    }

    public void setHighLight(String highLight) {
        this.mHighLight = highLight;
    }

    public void setFollowListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    public interface OnClickListener {
        void follow(CpListEntity.Cp cp);
    }

    public class InnerViewHolder extends RecyclerView.ViewHolder {

        public ImageView cpHeader;
        public TextView cpName;
        public TextView desc;
        public ImageView followIv;
        public CpListEntity.Cp cp;

        public InnerViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
