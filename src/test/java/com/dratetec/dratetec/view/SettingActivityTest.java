/*
 * Checks with Robolectric that the settings screen shows the user's remaining AI time and id, and
 * writes its switch and seek bar to the database when paused so that a newly built screen shows
 * them again. It also checks that the privacy-terms entry opens YstkActivity with the
 * privacy-terms title. setUp hands DBTools null before each test.
 */
package com.dratetec.dratetec.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.dratetec.dratetec.R;
import com.dratetec.dratetec.bean.User;
import com.dratetec.dratetec.model.DBApi;
import com.raltenia.core.database.DBTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Before
    public void setUp() {
        DBTools.setKJDB(null);
    }

    @Test
    public void changeSavedOnPauseAndShownAgain() {
        User u = DBApi.getUser();
        // 3723000 ms is 3723 s, or 3600 + 120 + 3, which is the "1 hour 2 minutes 3 seconds" the
        // label must show as remaining time.
        u.userTime = 3723000;
        DBApi.saveUser(u);
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity a = c.get();
        assertEquals("黑屏模式打开AI智能提词(剩余时长1时2分3秒)", ((TextView) a.findViewById(R.id.ai_time_tx)).getText().toString());
        assertEquals(u.id, ((TextView) a.findViewById(R.id.setting_userid)).getText().toString());
        ((Switch) a.findViewById(R.id.hengping_kaiguan)).performClick();
        ((SeekBar) a.findViewById(R.id.setting_2)).setProgress(120);
        // The value is read straight from the database after pause(), so the activity must save on
        // pause; 1 after a single click means the switch started off.
        c.pause();
        assertEquals(1, DBApi.getSetting().hengping);
        // This is a second, new activity, so the checked and 120 values can only come from what
        // was saved, not from the old views.
        a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((Switch) a.findViewById(R.id.hengping_kaiguan)).isChecked());
        assertEquals(120, ((SeekBar) a.findViewById(R.id.setting_2)).getProgress());
    }

    @Test
    public void ystkOpensPrivacyTerms() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.ystk).performClick();
        // getNextStartedActivity returns the intent the click started, and the terms screen is
        // built from that same intent; "隐私条款" means privacy terms.
        YstkActivity y = Robolectric.buildActivity(YstkActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("隐私条款", ((TextView) y.findViewById(R.id.titleTX)).getText().toString());
    }
}
