/*
 * Extends BaseEvent with a list payload and a fragment string. The two string constants give fixed
 * fragment names, yet setFragment accepts any string, so the field may hold neither of them.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.provider.net.entity.CpListEntity;

import java.util.List;

public class FollowFragmentEvent extends BaseEvent {

    public final static String EVENT_RECOMMEND_CP_FRAGMENT = "RecommendCpFragment";
    public final static String EVENT_FOLLOWED_FRAGMENT = "FollowedFragment";

    private List<CpListEntity.Cp> cpList;

    public List<CpListEntity.Cp> getCpList() {
        return cpList;
    }

    public void setCpList(List<CpListEntity.Cp> cpList) {
        this.cpList = cpList;
    }

    /**
     * Null until setFragment is called; it is declared after the list accessors but is independent
     * of them.
     */
    private String fragment;

    public String getFragment() {
        return fragment;
    }

    public void setFragment(String fragment) {
        this.fragment = fragment;
    }
}
