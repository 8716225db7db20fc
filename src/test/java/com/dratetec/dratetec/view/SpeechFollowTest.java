/*
 * Runs the follow-along flow with Robolectric and the speech stub. setUp stores settings and one
 * script. start() opens the script list, starts the first script into the floating window "win"
 * and presses play. hearAll then feeds the script to every listening recognizer in 9-character
 * pieces. The tests check that heard text is coloured and scrolled and the time is charged locally
 * and on the local UpTimeServer. They also check that no time means no listening, and how the
 * alert after five minutes without progress behaves. tearDown presses win_icon1 and destroys "win"
 * so each test builds its own window.
 */
package com.dratetec.dratetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.speech.EventManagerFactory;
import com.dratetec.dratetec.R;
import com.dratetec.dratetec.bean.Ci;
import com.dratetec.dratetec.bean.Setting;
import com.dratetec.dratetec.bean.User;
import com.dratetec.dratetec.model.DBApi;
import com.dratetec.server.UpTimeServer;
import com.raltenia.core.database.DBTools;
import com.yhao.floatwindow.FloatWindow;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpeechFollowTest {
    /**
     * Each line is 5 characters plus a newline, so a stanza is 24 characters; repeated 6 times
     * that gives 144, which hearAll sends as 16 pieces of 9.
     */
    private static final String TEXT = "春眠不觉晓\n处处闻啼鸟\n夜来风雨声\n花落知多少\n".repeat(6);

    @Before
    public void setUp() {
        DBTools.setKJDB(null);
        // The floating-window stub adds its view only where canDrawOverlays is true; otherwise
        // show() calls onFail and nothing appears.
        ShadowSettings.setCanDrawOverlays(true);
        Setting s = DBApi.getSetting();
        s.heiping = 1;
        s.auto = 1;
        s.win_ziti = 30;
        DBApi.saveSetting(s);
        Ci ci = new Ci();
        ci.content = TEXT;
        DBApi.saveCi(ci);
    }

    @After
    public void tearDown() {
        if (FloatWindow.get("win") != null) {
            FloatWindow.get("win").getView().findViewById(R.id.win_icon1).performClick();
        }
        FloatWindow.destroy("win");
    }

    private TextView start(long time) {
        User u = DBApi.getUser();
        u.userTime = time;
        DBApi.saveUser(u);
        ListView list = Robolectric.buildActivity(CiListActivity.class).setup().get().findViewById(R.id.normalListview);
        // idle(0) runs tasks already posted to the main looper without moving the clock, so the
        // list rows exist before getChildAt(0).
        idle(0);
        list.getChildAt(0).findViewById(R.id.start_btn).performClick();
        idle(0);
        FloatWindow.get("win").getView().findViewById(R.id.win_play).performClick();
        // Five seconds of looper time let the play click's posted work run before any text is
        // heard.
        idle(5);
        return FloatWindow.get("win").getView().findViewById(R.id.win_content);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Returns the end offset of the first ForegroundColorSpan in the window text, or 0 when there
     * is none; the tests compare it with TEXT.length() or 0.
     */
    private static int red(TextView content) {
        Spanned text = SpannableString.valueOf(content.getText());
        ForegroundColorSpan[] spans = text.getSpans(0, TEXT.length(), ForegroundColorSpan.class);
        return spans.length == 0 ? 0 : text.getSpanEnd(spans[0]);
    }

    // the script is read out in pieces
    private static void hearAll() {
        // Math.min keeps the last piece inside the text; with 144 characters every piece is a full
        // 9, each followed by one second of looper time.
        for (int i = 0; i < TEXT.length(); i += 9) {
            EventManagerFactory.hear(TEXT.substring(i, Math.min(i + 9, TEXT.length())));
            idle(1);
        }
    }

    @Test
    public void heardTextTurnsRedScrollsAndIsCharged() throws Exception {
        // Port 8765 is where the app is expected to report remaining time; server.time later reads
        // what it stored for the user id.
        UpTimeServer server = UpTimeServer.start(8765);
        try {
            TextView content = start(60000);
            hearAll();
            // All 144 characters must be coloured once the whole script has been heard.
            assertEquals(TEXT.length(), red(content));
            assertTrue(FloatWindow.get("win").getView().findViewById(R.id.win_scroll).getScrollY() > 0);

            // Real time, not looper time, passes here; 60000 at the start less the 45000 expected
            // afterwards means 15000 ms charged.
            Thread.sleep(16000);
            User u = DBApi.getUser();
            assertEquals(45000, u.userTime);
            // The server must hold the same remaining time, stored under the user's id.
            assertEquals(Long.valueOf(45000), server.time(u.id));
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutTimePlaySaysSoAndDoesNotListen() {
        // With 0 time the play click only shows the toast "not enough time, AI recognition
        // unavailable for now", and heard text colours nothing.
        TextView content = start(0);
        assertEquals("时长不够，暂时无法使用ai识别", ShadowToast.getTextOfLatestToast());
        hearAll();
        assertEquals(0, red(content));
    }

    @Test
    public void fiveMinutesWithoutProgressAsksWhetherToStop() throws Exception {
        TextView content = start(60000);
        // five minutes paused is no idle time while following
        idleFiveMinutes();
        // Two clicks pause and resume; the test expects resuming to start the count again, so the
        // next heard piece raises no dialog.
        FloatWindow.get("win").getView().findViewById(R.id.win_play).performClick();
        FloatWindow.get("win").getView().findViewById(R.id.win_play).performClick();
        idle(5);
        EventManagerFactory.hear("x");
        assertNull(ShadowDialog.getLatestDialog());

        idleFiveMinutes();
        // After a second five-minute gap, a heard piece must hide the window and open the alert;
        // cancel brings the window back.
        EventManagerFactory.hear("x");
        assertFalse(FloatWindow.get("win").isShowing());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        assertTrue(FloatWindow.get("win").isShowing());

        idleFiveMinutes();
        EventManagerFactory.hear("x");
        // Confirming stops following: the whole script heard afterwards leaves nothing coloured.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        hearAll();
        assertEquals(0, red(content));
    }

    @Test
    public void unansweredAlertStopsAfterItsCountdown() throws Exception {
        TextView content = start(60000);
        idleFiveMinutes();
        EventManagerFactory.hear("x");
        // Eleven real seconds, each followed by running due looper tasks; the unanswered alert
        // must be closed by then and listening stopped.
        for (int i = 0; i < 11; i++) {
            Thread.sleep(1000);
            idle(0);
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        hearAll();
        assertEquals(0, red(content));
    }

    /**
     * Sets the private lastTime of the static FloatWindowUtil instance to 301000 ms ago, just past
     * 300000, without waiting; f.get(null) reads the static field. The instance must exist
     * already, so this is called only after start().
     */
    private static void idleFiveMinutes() throws Exception {
        Field f = FloatWindowUtil.class.getDeclaredField("floatWindowUtil");
        Field last = FloatWindowUtil.class.getDeclaredField("lastTime");
        f.setAccessible(true);
        last.setAccessible(true);
        last.setLong(f.get(null), System.currentTimeMillis() - 301000);
    }
}
