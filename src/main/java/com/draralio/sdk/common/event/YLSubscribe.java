/*
 * Marks a method with one parameter for YLEventEngine. RUNTIME retention lets register find it by
 * reflection, and the thread mode defaults to MAIN.
 */
package com.draralio.sdk.common.event;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记 YLEventEngine 的订阅方法: 只有一个参数, 参数类型即订阅的事件类型
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface YLSubscribe {
    ThreadMode threadMode() default ThreadMode.MAIN;
}
