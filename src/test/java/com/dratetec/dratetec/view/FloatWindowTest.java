/*
 * Exercises the floating window named "win" that a list row's start button opens. Most tests store
 * settings first, open the window, and then advance the main looper in small steps so that
 * countdowns and scrolling can be measured in pixels. Geometry, mirroring, opacity, play and
 * pause, win_icon2, closing and the back key are checked against the saved Setting.
 */
package com.dratetec.dratetec.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratetec.dratetec.R;
import com.dratetec.dratetec.bean.Ci;
import com.dratetec.dratetec.bean.Setting;
import com.dratetec.dratetec.bean.User;
import com.dratetec.dratetec.model.DBApi;
import com.raltenia.core.database.DBTools;
import com.yhao.floatwindow.FloatWindow;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    /**
     * Sixty lines make the text taller than the scroll view, which leaves room to scroll.
     */
    private static final String TEXT = "line\n".repeat(60);
    private CiListActivity list;
    private View v;
    private ScrollView sc;

    @Before
    public void setUp() {
        DBTools.setKJDB(null);
        // Overlay permission is granted up front so that the window can be shown.
        ShadowSettings.setCanDrawOverlays(true);
        // frames only as the clock moves (idle below), so animations keep time
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // Destroying "win" after each test lets the next test create a window with the same name.
        FloatWindow.destroy("win");
    }

    private static void idle(int ms) {
        // Time moves in 15 ms steps and rounds up: idle(30) is two steps, and idle(100) is seven
        // steps, or 105 ms.
        for (int i = 0; i < ms; i += 15) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
        }
    }

    /**
     * Fixed values make the checks computable: a speed of 50 px per second, geometry
     * 110,20,200,300, and win_tmd 80, which shows as alpha 0.8.
     */
    private void start(int heiping, int jingxiang, int auto) {
        Setting s = DBApi.getSetting();
        s.heiping = heiping;
        s.jingxiang = jingxiang;
        s.auto = auto;
        s.win_ziti = 20;
        s.win_sd = 50;
        s.w = 200;
        s.h = 300;
        s.x = 110;
        s.y = 20;
        s.win_tmd = 80;
        DBApi.saveSetting(s);
        open();
    }

    private void open() {
        Ci ci = new Ci();
        ci.content = TEXT;
        DBApi.saveCi(ci);
        list = Robolectric.buildActivity(CiListActivity.class).setup().get();
        // Idling lets the list lay out its row before the start button is clicked, and lets the
        // window appear before it is read.
        idle(30);
        ((ListView) list.findViewById(R.id.normalListview)).getChildAt(0).findViewById(R.id.start_btn).performClick();
        idle(30);
        v = FloatWindow.get("win").getView();
        sc = v.findViewById(R.id.win_scroll);
    }

    private String geometry() {
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) v.getLayoutParams();
        return p.x + "," + p.y + "," + p.width + "," + p.height;
    }

    private int end() {
        // The largest scroll offset: the content height minus the visible height.
        return sc.getChildAt(0).getHeight() - sc.getHeight();
    }

    private void play(int ms) {
        // The same button toggles playback: a second click pauses and a third resumes.
        v.findViewById(R.id.win_play).performClick();
        idle(ms);
    }

    private static void drag(View on, int x, int y, int dx, int dy) {
        // All three events carry time 0 and use coordinates local to the view that receives them.
        on.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        on.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        on.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private void back() {
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void windowedShowsSavedGeometryAndSavesMovedResized() {
        start(0, 1, 0);
        assertEquals("110,20,200,300", geometry());
        assertEquals(TEXT, ((TextView) v.findViewById(R.id.win_content)).getText().toString());
        assertEquals(0.8f, v.findViewById(R.id.win_bg).getAlpha(), 0.001);
        int[] at = new int[2];
        v.findViewById(R.id.win_icon3).getLocationInWindow(at);
        // Dragging from icon3 moves the window by the drag, from 110,20 to 140,60; dragging icon4
        // resizes it, from 200,300 to 220,310.
        drag(v, at[0] + 5, at[1] + 5, 30, 40);
        drag(v.findViewById(R.id.win_icon4), 5, 5, 20, 10);
        assertEquals("140,60,220,310", geometry());

        // icon1 closes the window, removes it from FloatWindow and saves the final geometry to the
        // settings.
        v.findViewById(R.id.win_icon1).performClick();
        idle(30);
        assertNull(FloatWindow.get("win"));
        assertFalse(v.isAttachedToWindow());
        Setting s = DBApi.getSetting();
        // jingxiang, off for the window only, stays as set
        assertEquals("140,60,220,310,1", s.x + "," + s.y + "," + s.w + "," + s.h + "," + s.jingxiang);
    }

    @Test
    public void newUsersWindowShowsTextAtAReadableSize() {
        // open alone uses a new user's default settings.
        open();
        assertTrue(((TextView) v.findViewById(R.id.win_content)).getTextSize() > 0);
    }

    @Test
    public void fullScreenCoversScreenMirroredFromTheEnd() {
        start(1, 1, 0);
        Point screen = new Point();
        list.getWindowManager().getDefaultDisplay().getSize(screen);
        assertEquals("0,0," + screen.x + "," + screen.y, geometry());
        // With heiping at 1 the window fills the screen from 0,0, and with jingxiang at 1 the text
        // is flipped with scaleY -1.
        assertEquals(-1f, v.findViewById(R.id.win_content).getScaleY(), 0);
        // flipped text starts at the far end and scrolls back to 0, then stops
        assertEquals(end(), sc.getScrollY());
        play(60000);
        assertEquals(0, sc.getScrollY());
        // An empty main looper shows that no scroll step is still queued after scrolling stops.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void playCountsDownScrollsBySpeedPausesAndStopsAtEnd() {
        start(0, 0, 0);
        TextView count = v.findViewById(R.id.daojishi);
        // After the first 100 ms of play a visible "5" countdown shows, and it is gone after 5000
        // ms more.
        play(100);
        assertEquals("5", count.getText().toString());
        assertEquals(View.VISIBLE, count.getVisibility());
        idle(5000);
        assertEquals(View.GONE, count.getVisibility());
        int y = sc.getScrollY();
        idle(3000);
        // At win_sd 50 px per second, 3000 ms should scroll about 150 px, give or take 10.
        assertEquals(150, sc.getScrollY() - y, 10);

        play(1000);
        y = sc.getScrollY();
        idle(3000);
        assertEquals(y, sc.getScrollY());

        // The third click resumes, and 60000 ms is ample to reach the end, where scrolling stops.
        play(60000);
        assertEquals(end(), sc.getScrollY());
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        // the ui thread's later waits still work
        assertFalse(Thread.interrupted());
    }

    @Test
    public void modeIconSwitchesWhileRunning() {
        // The user is given 60000 ms of userTime before the window opens.
        User u = DBApi.getUser();
        u.userTime = 60000;
        DBApi.saveUser(u);
        start(1, 0, 0);
        ImageView mode = v.findViewById(R.id.win_icon2);
        play(6000);
        // While running, win_icon2 shows icon_2_2. A click switches it to icon_2 and scrolling
        // halts after a 1000 ms settle; a second click starts scrolling again.
        assertEquals(R.drawable.icon_2_2, shadowOf(mode.getDrawable()).getCreatedFromResId());

        mode.performClick();
        assertEquals(R.drawable.icon_2, shadowOf(mode.getDrawable()).getCreatedFromResId());
        idle(1000);
        int y = sc.getScrollY();
        idle(2000);
        assertEquals(y, sc.getScrollY());

        mode.performClick();
        idle(2000);
        assertTrue(sc.getScrollY() > y);
        v.findViewById(R.id.win_icon1).performClick();
    }

    @Test
    public void backKeyStopsAndRemovesWindowThenLeaves() {
        start(0, 0, 0);
        play(6000);
        // The first back removes the window and stops scrolling while the list stays open; only
        // the second back finishes the list.
        back();
        idle(1000);
        assertNull(FloatWindow.get("win"));
        assertFalse(v.isAttachedToWindow());
        int y = sc.getScrollY();
        idle(3000);
        assertEquals(y, sc.getScrollY());
        assertFalse(list.isFinishing());

        back();
        assertTrue(list.isFinishing());
    }
}
