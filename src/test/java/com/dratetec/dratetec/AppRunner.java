/*
 * Starts screens under Robolectric and prints their visible text, so a run shows what a user would
 * see. Each method builds its screen from scratch and ends by walking the window's decor view.
 */
package com.dratetec.dratetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetec.dratetec.view.CiListActivity;
import com.raltenia.core.demo.MusicPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The app's start in its host, Robolectric (not a test: it asserts nothing, and its name keeps it
 * out of the test run). README: mvn -q test -Dtest=AppRunner#app, or #music with -Dpath=...
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    @Test
    public void app() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list is built from the exact intent that MainActivity started, as it would be on a
        // device.
        Intent next = shadowOf(main).getNextStartedActivity();
        print(Robolectric.buildActivity(CiListActivity.class, next).setup().get());
    }

    @Test
    public void music() {
        // Without -Dpath, the default path is used. Registering a 180000 ms media entry for that
        // path lets the shadow player accept and prepare it.
        String path = System.getProperty("path", "/sdcard/core/music/demo.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(180000, 0));
        Activity screen = Robolectric.buildActivity(MusicPlayActivity.class,
                new Intent().putExtra("path", path)).setup().get();
        screen.findViewById(com.raltenia.core.R.id.btnPlayUrl).performClick();
        print(screen);
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
        print(screen.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass, buttons included, prints its text, indented two spaces for each
        // level of depth.
        if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
