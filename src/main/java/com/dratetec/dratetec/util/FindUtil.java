/*
 * Locates a heard phrase inside a window of script text by matching its characters in order, and
 * returns the span of positions that the match covers.
 */
package com.dratetec.dratetec.util;

import java.util.ArrayList;
import java.util.List;

public class FindUtil {
    /**
     * 在window中按顺序找heard的字：返回从第一个匹配位置到最后一个匹配位置的所有位置（中间补齐），
     * 再加上最后匹配位置的下一位。匹配不到两个字时返回null。
     * 例："今天天气很好我们去公" 与 "天气很" 得 [1, 2, 3, 4, 5]
     */
    public static List<Integer> findAndCompletion(String window, String heard) {
        int first = -1;
        int last = -1;
        int found = 0;
        for (int i = 0; i < heard.length(); i++) {
            // Searching only after the previous match keeps the order. For "气天很好", 气 is found at
            // 3, 天 has no occurrence after it and is skipped, then 很 at 4 and 好 at 5 give [3, 4,
            // 5, 6].
            int at = window.indexOf(heard.charAt(i), last + 1);
            if (at < 0) {
                continue;
            }
            if (first < 0) {
                first = at;
            }
            last = at;
            found++;
        }
        if (found < 2) {
            return null;
        }
        List<Integer> list = new ArrayList<>();
        for (int i = first; i <= last + 1; i++) {
            list.add(i);
        }
        return list;
    }
}
