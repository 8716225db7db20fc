package com.dratetec.dratetec.bean;

/**
 * 用户
 */
public class User {
    // 生成的用户id
    public String id;
    // 剩余AI时长(毫秒)
    public long userTime;
}
