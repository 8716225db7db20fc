/*
 * Checks findAndCompletion against a ten-character window.
 */
package com.dratetec.dratetec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public class FindUtilTest {
    private static final String WINDOW = "今天天气很好我们去公";

    @Test
    public void matchesInOrderAndFillsTheGaps() {
        // In WINDOW, 天 sits at 1 and 2, 气 at 3 and 很 at 4. So "天气很" spans 1 to 4, plus the next
        // position, 5.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), FindUtil.findAndCompletion(WINDOW, "天气很"));
        // 天 before 气 is passed over: only characters after the last match count
        assertEquals(Arrays.asList(3, 4, 5, 6), FindUtil.findAndCompletion(WINDOW, "气天很好"));
    }

    @Test
    public void fewerThanTwoMatchesGiveNothing() {
        // 公 matches at 9 and 天 has nothing after it, which leaves one match, so the result is
        // null.
        assertNull(FindUtil.findAndCompletion(WINDOW, "公天"));
        assertNull(FindUtil.findAndCompletion(WINDOW, "下雨"));
    }

    @Test
    public void aMatchAtTheWindowsEndEndsPastIt() {
        assertEquals(Arrays.asList(8, 9, 10), FindUtil.findAndCompletion(WINDOW, "去公"));
    }
}
