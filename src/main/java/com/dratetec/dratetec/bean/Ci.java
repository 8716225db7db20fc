/*
 * Row type for one saved script, which DBApi stores, lists, updates and deletes.
 */
package com.dratetec.dratetec.bean;

/**
 * 提词稿
 */
public class Ci {
    // 插入时由数据库生成
    public int id;
    public String content;
}
