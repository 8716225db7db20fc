/*
 * Holds what is known about one field marked @JoinTable: the joined table and its class, the local
 * key field, and the reflective setter used to fill the field. The key's getter and the joined
 * table's column are not constructor arguments; they stay null until setGetMethod and
 * setOtherField are called.
 */
package com.raltenia.core.database.entity;

import java.lang.reflect.Method;

/**
 * 一个@JoinTable字段的关联信息
 */
public class JoinTableEntity {
    // 关联表名
    private String tableName;
    // 本对象的关联字段
    private String field;
    // 带注解的字段名
    private String fieldName;
    // 关联表对应的类
    private Class<?> cls;
    // 带注解字段的set方法
    private Method setMethod;
    // 是否为列表
    private boolean isList;
    // 关联字段的get方法
    private Method getMethod;
    // 关联表里对应的字段
    private String otherField;

    /**
     * Builds the entry from the annotation and the field; the two remaining values are filled in
     * later.
     */
    public JoinTableEntity(String tableName, String field, String fieldName, Class<?> cls,
            Method setMethod, boolean isList) {
        this.tableName = tableName;
        this.field = field;
        this.fieldName = fieldName;
        this.cls = cls;
        this.setMethod = setMethod;
        this.isList = isList;
    }

    public String getTableName() {
        return tableName;
    }

    public String getField() {
        return field;
    }

    public String getFieldName() {
        return fieldName;
    }

    public Class<?> getCls() {
        return cls;
    }

    public Method getSetMethod() {
        return setMethod;
    }

    public boolean getIsList() {
        return isList;
    }

    public Method getGetMethod() {
        return getMethod;
    }

    public void setGetMethod(Method getMethod) {
        this.getMethod = getMethod;
    }

    public String getOtherField() {
        return otherField;
    }

    public void setOtherField(String otherField) {
        this.otherField = otherField;
    }
}
