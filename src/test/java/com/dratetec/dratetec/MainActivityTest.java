/*
 * Follows the launch path end to end: MainActivity hands over to the script list, the list asks
 * for permissions, and the list's requested orientation comes from the stored setting.
 */
package com.dratetec.dratetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.dratetec.dratetec.bean.Setting;
import com.dratetec.dratetec.model.DBApi;
import com.dratetec.dratetec.view.CiListActivity;
import com.raltenia.core.database.DBTools;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherOpensTheListWhichAsksForPermissionsAndTurnsBySetting() {
        // Passes null to DBTools.setKJDB before any data is read, as the other database tests do.
        DBTools.setKJDB(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CiListActivity.class.getName(), next.getComponent().getClassName());

        CiListActivity list = Robolectric.buildActivity(CiListActivity.class, next).setup().get();
        assertNotNull(list.findViewById(R.id.normalListview));
        // The list itself opens PermissionActivity when it is created, so that is the next intent
        // it started.
        Intent asked = shadowOf(list).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, list.getRequestedOrientation());

        Setting setting = DBApi.getSetting();
        setting.hengping = 1;
        DBApi.saveSetting(setting);
        // A new list, built after hengping is saved as 1, requests landscape instead of portrait,
        // because the orientation is read when the screen is created.
        list = Robolectric.buildActivity(CiListActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, list.getRequestedOrientation());
    }
}
