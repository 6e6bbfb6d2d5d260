/*
 * Callback that turns a value of type T into an int index.
 */
package com.draralio.tech.app.adapter.util;

public interface Linker<T> {

    /**
     * 根据传入的参数定义回调方法其位置
     */
    int index(T position);


}
