/*
 * Adds every NSubscriber registered through addNSubscriber to one list. destroy unsubscribes each
 * entry that is still subscribed, then empties the list.
 */
package com.draralio.tech.app.data;

import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.ArrayList;

/**
 * 对NSubscriber进行封装
 * 由于所有的请求都采用异步请求，这个异步请求没有声明周期
 * 所以为了让一个dataModel拥有一个生命周期，要对所有的请求进行管理
 * 当某一个dataModel销毁时把相应的请求一起销毁
 */
public class BaseDataModel {

    private ArrayList<NSubscriber> mNSubscriberList = new ArrayList<>();

    /**
     * Returns its argument, so a caller can register a subscriber and pass it on in one
     * expression. Adding the same subscriber twice stores it twice.
     */
    public NSubscriber addNSubscriber(NSubscriber nSubscriber) {
        mNSubscriberList.add(nSubscriber);

        return nSubscriber;
    }

    public void destroy() {
        if (mNSubscriberList != null) {
            for (NSubscriber nSubscriber : mNSubscriberList) {
                // Null entries and subscribers that are already unsubscribed are skipped.
                if (nSubscriber != null && !nSubscriber.isUnsubscribed()) {
                    nSubscriber.unsubscribe();
                }
            }
            mNSubscriberList.clear();
        }
    }

}
