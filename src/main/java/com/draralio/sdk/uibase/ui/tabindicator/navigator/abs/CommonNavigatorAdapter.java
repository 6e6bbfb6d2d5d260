/*
 * Abstract data source whose subclasses supply the title count, one title view per index and a
 * single indicator. Observers registered here are told to rebuild when notifyDataSetChanged is
 * called.
 */
package com.draralio.sdk.uibase.ui.tabindicator.navigator.abs;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * CommonNavigator 的数据源: 标题个数、每个标题 View 和指示器; 数据变化后调用 notifyDataSetChanged
 */
public abstract class CommonNavigatorAdapter {

    private final DataSetObservable dataSetObservable = new DataSetObservable();

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    public final void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    /**
     * Calls onChanged on every registered observer; a subclass must call this after its count or
     * titles change, otherwise no registered observer is told.
     */
    public final void notifyDataSetChanged() {
        dataSetObservable.notifyChanged();
    }
}
