/*
 * call returns its argument cast to R; because of erasure, a wrong R shows up only later, where
 * the value is used as R.
 */
package com.draralio.tech.provider.net.rest.func;

import rx.functions.Func1;

/**
 * 数据转换
 * parseFun 之后的一步：默认把解析出的 Entity 原样交给订阅者；
 * 调用方重写 call，在其中取出需要的数据（或处理错误），再经 super.call 传下去。
 */
public class NFunc<T, R> implements Func1<T, R> {

    @SuppressWarnings("unchecked")
    @Override
    public R call(T t) {
        return (R) t;
    }
}
