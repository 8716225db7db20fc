/*
 * Marks a field to be loaded from another table. Runtime retention lets the annotation be read by
 * reflection, and it applies to fields only.
 */
package com.raltenia.core.database.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 关联表字段：value为本对象的关联字段(通过get方法读取)，field为关联表的字段(为空时用value)，
 * table为关联表名(为空时用元素类的表名)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JoinTable {
    String value();

    String table() default "";

    String field() default "";
}
