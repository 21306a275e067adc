/*
 * Marks a field with the name of a response element; runtime retention keeps it readable by
 * reflection, and only fields may carry it.
 */
package com.loopj.android.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记属性的解析字段
 * 定义注解：@FieldBind
 *
 * 在属性上增加注解{@link FieldBind}，通过反射把返回的XML字段解析到相应的实体属性里
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldBind {
    public String value();
}
