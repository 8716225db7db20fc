/*
 * Checks DBApi round trips, with DBTools reset before each test.
 */
package com.dratetec.dratetec.model;

import static org.junit.Assert.*;

import com.dratetec.dratetec.bean.Ci;
import com.dratetec.dratetec.bean.Setting;
import com.dratetec.dratetec.bean.User;
import com.raltenia.core.database.DBTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBApiTest {
    @Before
    public void freshDb() {
        DBTools.setKJDB(null);
    }

    @Test
    public void scripts() {
        Ci a = new Ci();
        a.content = "a";
        DBApi.saveCi(a);
        Ci b = new Ci();
        b.content = "b";
        DBApi.saveCi(b);
        // a now has an id, so this save updates its row instead of inserting a third one.
        a.content = "a2";
        DBApi.saveCi(a);
        // Deleting by b's id works only because the earlier save set that id.
        DBApi.deleteCi(b.id);
        assertEquals(1, DBApi.getCiList().size());
        assertEquals(a.id, DBApi.getCiList().get(0).id);
        assertEquals("a2", DBApi.getCiList().get(0).content);
    }

    @Test
    public void settingAndUser() {
        Setting s = DBApi.getSetting();
        assertEquals(100, s.win_sd);
        s.hengping = 1;
        DBApi.saveSetting(s);
        // Saving twice still leaves one Setting row, because saveSetting writes to the stored
        // row's id.
        DBApi.saveSetting(DBApi.getSetting());
        assertEquals(1, DBApi.getSetting().hengping);
        assertEquals(1, DBTools.find(Setting.class, null).size());

        // The first getUser creates the user with a UUID id and zero time; later calls return that
        // same row.
        User u = DBApi.getUser();
        assertNotNull(u.id);
        assertEquals(0, u.userTime);
        u.userTime = 15000;
        DBApi.saveUser(u);
        assertEquals(u.id, DBApi.getUser().id);
        assertEquals(15000, DBApi.getUser().userTime);
    }
}
