/*
 * Runtime-visible method annotation that tags a public method with an integer target id for lookup
 * by reflection.
 */
package com.draralio.tech.app.loginforward;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ClickID {
    int targetID() default 0;
}
