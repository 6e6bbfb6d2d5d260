/*
 * Drives the interest-tag flow. initInterestTag either stops, resends tag choices that an earlier
 * save left in preferences, or fetches tags from the server through requestInterestTag. The public
 * postInterestTag turns a gender and a list of tag ids into a parameter map and hands it to the
 * private postInterestTag, which calls UserRest.saveInterestTag. A save that fails or errors
 * stores that map under PREF_POPUP_CONTENT, where initInterestTag can pick it up again. A
 * successful save posts a RefreshMainEvent and clears that key. Network subscribers are registered
 * through addNSubscriber from BaseDataModel.
 */
package com.draralio.tech.app.data;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.InterestTagActivity;
import com.draralio.tech.app.eventbus.RefreshMainEvent;
import com.draralio.tech.common.util.FSDevice;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.InterestTagEntity;
import com.draralio.tech.provider.net.params.CommonParam;
import com.draralio.tech.provider.net.rest.UserRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class InterestTagModel extends BaseDataModel {
    public static final String TAG_IDS = "tag_ids";
    public static final String GENDER = "gender";
    public static final String SOURCE_INIT = "init";
    public static final String SOURCE_FEED = "feed";

    private InterestTagEntity.Data mTagData;

    /**
     * Used for the device sid lookup, subscriber construction, toasts and starting the activity; a
     * null context makes initInterestTag and requestInterestTag return without doing anything.
     */
    private Context mContext;

    public static InterestTagModel newInstance(Context context)
    {
        return new InterestTagModel(context);
    }

    public InterestTagModel(Context context)
    {
        this.mContext = context;
    }

    public void initInterestTag(FragmentManager fragmentManager)
    {
        if (mContext == null)
        {
            return;
        }

        // For either of the two sid values checked below, the method returns without any request
        // or resend.
        String sid = FSDevice.App.getSid(mContext);
        if (TextUtils.equals("mengce1", sid) || TextUtils.equals("mengce2", sid))
        {
            return;
        }

        // An empty switch value or "1" falls through to requestInterestTag. Any other value skips
        // the fetch and only resends choices saved by an earlier failed post.
        String tag_switch = Preference.instance().getString(PreferenceItem.PREF_POPUP_TAG);
        if (!TextUtils.isEmpty(tag_switch) && !TextUtils.equals(tag_switch, "1"))
        {
            // A missing or empty saved map does nothing; a map such as {gender, tag_ids} left by a
            // failed save is submitted again as is.
            Map<String, String> tagMap = Preference.instance().getMap(PreferenceItem.PREF_POPUP_CONTENT);
            if (tagMap != null && tagMap.size() != 0)
            {
              postInterestTag(tagMap);
            }
            return;
        }

        requestInterestTag(fragmentManager);
    }

    /**
     * Needs both a context and a fragment manager. The request always sends gender "0", age_id "0"
     * and source "init", and the same map is passed to CommonParam.getSignParam before the call.
     */
    public void requestInterestTag(FragmentManager fragmentManager)
    {
        if (mContext == null || fragmentManager == null)
        {
            return;
        }

        Map<String, String> tagParamMap = new HashMap<>();
        tagParamMap.put(GENDER, "0");
        tagParamMap.put("age_id", "0");
        tagParamMap.put("source", SOURCE_INIT);
        CommonParam.getSignParam(tagParamMap);
        UserRest.instance().getInterestTag(tagParamMap, addNSubscriber(new NSubscriber<InterestTagEntity>(mContext)
        {
            @Override
            public void onError(Throwable e)
            {
                // On error any held tag data is dropped. onSuccess only defers to the base
                // subscriber, and onFail is empty.
                mTagData = null;
            }

            @Override
            protected void onSuccess(InterestTagEntity entity)
            {
                super.onSuccess(entity);
            }

            @Override
            protected void onFail(InterestTagEntity entity)
            {
            }
        }));
    }

    /**
     * A null gender or id list makes this a no-op. The ids are joined with commas, so gender "1"
     * with ["3","7"] sends tag_ids "3,7".
     */
    public void postInterestTag(String gender, ArrayList<String> ids)
    {
        if (gender == null || ids == null)
        {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put(InterestTagModel.GENDER, gender);
        map.put(InterestTagModel.TAG_IDS, StringUtils.join(ids, ","));
        postInterestTag(map);
    }

    /**
     * Shared by the public overload and by the resend in initInterestTag. The params map is
     * captured by both failure callbacks so it can be stored for a later retry.
     */
    private void postInterestTag(Map<String, String> params)
    {
        if (params == null)
        {
            return;
        }

        UserRest.instance().saveInterestTag(params, addNSubscriber(new NSubscriber<BaseEntity>(mContext)
        {
            @Override
            public void onError(Throwable e)
            {
                // On a network error the exact params are kept in preferences, so initInterestTag
                // can resend them later when the popup switch is not "1".
                Preference.instance().putMap(PreferenceItem.PREF_POPUP_CONTENT,params);
            }

            @Override
            protected void onSuccess(BaseEntity entity)
            {
                // Asks the main screen to refresh. The success toast appears only when the string
                // stored under PREF_POPUP_CONTENT is empty. The key is then cleared, so a saved
                // resend is not sent again.
                super.onSuccess(entity);
                RefreshMainEvent event = new RefreshMainEvent();
                event.setRefresh(true);
                EventBus.getDefault().post(event);
                if (TextUtils.isEmpty(Preference.instance().getString(PreferenceItem.PREF_POPUP_CONTENT)))
                {
                    ToastUtil.show(mContext, mContext.getString(R.string.submit_success));
                }
                Preference.instance().clearString(PreferenceItem.PREF_POPUP_CONTENT);
            }

            @Override
            protected void onFail(BaseEntity entity)
            {
                // A server-side failure is handled like a network error: the params are kept for a
                // later resend.
                Preference.instance().putMap(PreferenceItem.PREF_POPUP_CONTENT, params);
            }
        }));
    }

    /**
     * Opens InterestTagActivity with the value 1 and always returns true, whether or not the
     * context is null.
     */
    public boolean startInterestTag()
    {
        InterestTagActivity.start(mContext, 1);
        return true;
    }
}
