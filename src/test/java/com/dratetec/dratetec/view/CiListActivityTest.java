/*
 * Drives the script list, the activation screen and the add or edit screen through their own
 * views, and checks what reaches DBApi after each click. Each test starts with DBTools reset.
 */
package com.dratetec.dratetec.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratetec.dratetec.R;
import com.dratetec.dratetec.bean.Ci;
import com.dratetec.dratetec.model.DBApi;
import com.raltenia.core.database.DBTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CiListActivityTest {
    @Before
    public void setUp() {
        DBTools.setKJDB(null);
    }

    /**
     * Saves a script directly through DBApi, bypassing the screens.
     */
    private static Ci ci(String content) {
        Ci c = new Ci();
        c.content = content;
        DBApi.saveCi(c);
        return c;
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Skips started intents for classes outside com.dratetec, such as the permission request the
     * list starts on creation, and returns the first app screen that was started.
     */
    private static Intent next(Activity a) {
        Intent i;
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (!i.getComponent().getClassName().startsWith("com.dratetec"));
        return i;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    // 只经激活页面自己的输入和提交来激活
    private static JihuoActivity jihuo(String code) {
        JihuoActivity a = open(JihuoActivity.class, null);
        ((TextView) a.findViewById(R.id.jihuoma)).setText(code);
        click(a, R.id.submit_btn);
        return a;
    }

    /**
     * Builds a fresh row view from the adapter for the given position, whichever rows the ListView
     * itself has laid out.
     */
    private static View row(Activity a, int position) {
        ListView lv = a.findViewById(R.id.normalListview);
        return lv.getAdapter().getView(position, null, lv);
    }

    private static String text(Activity a, int position) {
        return ((TextView) row(a, position).findViewById(R.id.ci_list_content)).getText().toString();
    }

    @Test
    public void listShowsSavedScriptsAfterReturn() {
        ci("a");
        ActivityController<CiListActivity> c = Robolectric.buildActivity(CiListActivity.class).setup();
        ci("b");
        // b is saved after the list has opened, and only the pause and resume makes it appear, so
        // the list reloads on resume.
        c.pause().resume();
        ListView lv = c.get().findViewById(R.id.normalListview);
        assertEquals(2, lv.getAdapter().getCount());
        String s = text(c.get(), 0) + text(c.get(), 1);
        // Row order is not fixed, so either order passes.
        assertTrue(s.equals("ab") || s.equals("ba"));
    }

    @Test
    public void addOpensActivationUntilActivated() {
        CiListActivity list = open(CiListActivity.class, null);
        // On the list, backBtn starts another screen; without activation, that screen is
        // JihuoActivity.
        click(list, R.id.backBtn);
        assertEquals(JihuoActivity.class.getName(), next(list).getComponent().getClassName());
    }

    @Test
    public void activationRefusesWrongCodeKeepsRight() {
        // A wrong code shows a toast, keeps the screen open and does not store 1. "9633" closes
        // the screen and stores 1, as read back by DBApi.getJihuo.
        JihuoActivity a = jihuo("1234");
        assertEquals("激活码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNotEquals(1, DBApi.getJihuo());
        assertTrue(jihuo("9633").isFinishing());
        assertEquals(1, DBApi.getJihuo());
    }

    @Test
    public void addSavesTextButNotEmpty() {
        jihuo("9633");
        CiListActivity list = open(CiListActivity.class, null);
        click(list, R.id.backBtn);
        AddCiActivity add = open(AddCiActivity.class, next(list));
        // Submitting with no text saves nothing; once text is entered, the same button saves it
        // and closes the screen.
        click(add, R.id.submit_btn);
        assertTrue(DBApi.getCiList().isEmpty());
        ((TextView) add.findViewById(R.id.add_remark)).setText("hello");
        click(add, R.id.submit_btn);
        assertEquals("hello", DBApi.getCiList().get(0).content);
        assertTrue(add.isFinishing());
    }

    @Test
    public void editUpdatesSameScript() {
        ci("old");
        jihuo("9633");
        CiListActivity list = open(CiListActivity.class, null);
        // Tapping a row's content opens the editor with that script's text, and submitting changes
        // the existing row instead of adding a new one.
        row(list, 0).findViewById(R.id.ci_list_content).performClick();
        AddCiActivity add = open(AddCiActivity.class, next(list));
        TextView t = add.findViewById(R.id.add_remark);
        assertEquals("old", t.getText().toString());
        t.setText("new");
        click(add, R.id.submit_btn);
        List<Ci> all = DBApi.getCiList();
        assertEquals(1, all.size());
        assertEquals("new", all.get(0).content);
    }

    @Test
    public void deleteRemovesAndReloads() {
        ci("x");
        CiListActivity list = open(CiListActivity.class, null);
        // Deleting needs no activation and reloads the list, so the adapter count drops to 0.
        row(list, 0).findViewById(R.id.delete_btn).performClick();
        assertTrue(DBApi.getCiList().isEmpty());
        assertEquals(0, ((ListView) list.findViewById(R.id.normalListview)).getAdapter().getCount());
    }
}
