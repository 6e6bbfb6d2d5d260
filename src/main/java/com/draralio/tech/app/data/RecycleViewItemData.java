/*
 * Pairs one item of any type with an int type code, so one list can hold mixed rows; the empty
 * constructor leaves the item null and the type 0.
 */
package com.draralio.tech.app.data;

/**
 * 多类型列表的一行：数据和它的类型
 */
public class RecycleViewItemData<T> {

    private T t;
    private int dataType;

    public RecycleViewItemData() {
    }

    public RecycleViewItemData(T t, int dataType) {
        this.t = t;
        this.dataType = dataType;
    }

    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
