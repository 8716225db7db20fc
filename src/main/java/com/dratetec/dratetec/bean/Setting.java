/*
 * Single stored settings row: DBApi creates it with the field defaults below on first read, and
 * saveSetting always writes back to that same row.
 */
package com.dratetec.dratetec.bean;

/**
 * 设置，新建时带可用的默认值
 */
public class Setting {
    public int id;
    // 开关：1开 0关
    public int auto;
    public int heiping;
    public int jingxiang;
    public int hengping;
    // 字体大小 10..60
    public int win_ziti = 30;
    // 滚动速度(每秒滚动的像素)
    public int win_sd = 100;
    // 悬浮窗高度 50..200
    public int win_height = 100;
    // 悬浮窗透明度 50..100
    public int win_tmd = 100;
    // 悬浮窗大小和位置
    public int w = 600;
    public int h = 400;
    public int x;
    public int y;
}
