/*
 * Holds a queue of welfare entries for a BarrageGroupView and hands them out one at a time. The
 * constructor keeps only a weak reference to the view and registers itself with it through
 * setData. When a response has entries, they are appended to the queue and the view is told to
 * start running; the first non-empty batch after an empty queue also sets the barrage background.
 * poolFirstData takes the head, calls request when fewer than four remain, and when the queue
 * empties resets the first-batch flag and makes the background transparent.
 */
package com.draralio.tech.app.widget.module;

import android.graphics.Color;
import android.util.Log;

import com.draralio.tech.app.R;
import com.draralio.tech.app.entity.welfare.WelfareListEntity;
import com.draralio.tech.app.widget.BarrageGroupView;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class WelfareBarrageModule{

    WeakReference<BarrageGroupView> rootViewRe;
    private LinkedList<WelfareListEntity.WelfareEntiny> datas;//存储需要显示的数据
    private NSubscriber subscriber;
    /**
     * True until a non-empty batch arrives and again after the queue empties; decides when the
     * barrage background is set.
     */
    boolean isFirst = true;
    public WelfareBarrageModule(BarrageGroupView rootView){
        rootViewRe = new WeakReference<>(rootView);
        datas = new LinkedList<>();
        rootView.setData(this);
    }

    public void request(){
        if(rootViewRe.get()==null)return;
        // A previous subscriber is cancelled before a new one replaces it.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        subscriber = new NSubscriber<WelfareListEntity>(){

            @Override
            public void onError(Throwable throwable) {
                Log.e(TAG, "request as error"+throwable.getMessage());
            }

            @Override
            protected void onSuccess(WelfareListEntity welfareListEntity) {
                super.onSuccess(welfareListEntity);
                if(!FSString.isListEmpty(welfareListEntity.getData())){
                    if(isFirst){
                        rootViewRe.get().setBackgroundResource(R.drawable.bg_welfare_barrage_background);
                    }
                    isFirst = false;

                    addNewDatas(welfareListEntity.getData());
                }
            }
        };
    }

    private void addNewDatas(List<WelfareListEntity.WelfareEntiny> data) {
        if(data.size()<1)return;

        BarrageGroupView rootView = rootViewRe.get();
        if(rootView!=null) {
            datas.addAll(data);
            rootView.startRunning();
        }
    }

    public WelfareListEntity.WelfareEntiny poolFirstData() {
        // LinkedList.removeFirst throws NoSuchElementException on an empty list, so this must only
        // be called while entries remain.
        WelfareListEntity.WelfareEntiny datas1 = datas.removeFirst();
        if(datas.size()<4)
            request();
        if(datas.isEmpty()){
            isFirst = true;
            rootViewRe.get().setBackgroundColor(Color.TRANSPARENT);
        }
        return datas1;
    }

    /**
     * Returns the live queue itself, so changes made through it change what poolFirstData hands
     * out.
     */
    public LinkedList<WelfareListEntity.WelfareEntiny> getDatas() {
        return datas;
    }
}
