/*
 * Checks MusicPlayActivity's buttons and seek bar against Robolectric's ShadowMediaPlayer: play,
 * pause, resume, seek, stop and replay, and the end state on destroy. The private "player" field
 * is read by reflection, and the state of its MediaPlayer's shadow is asserted after each step.
 */
package com.raltenia.core.demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import com.raltenia.core.R;
import com.raltenia.core.utils.PlayMusic;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSeekBar;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayActivityTest {
	@Test
	public void buttonsPlayPauseResumeStopAndBarSeeks() throws Exception {
		String path = "http://example.com/a.mp3";
		// Registers a 10000 ms duration with no preparation delay for the path, so the shadow
		// player can prepare without any network.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
				new ShadowMediaPlayer.MediaInfo(10000, 0));
		ActivityController<MusicPlayActivity> c = Robolectric.buildActivity(MusicPlayActivity.class,
				new Intent().putExtra("path", path)).setup();
		MusicPlayActivity a = c.get();
		Field f = MusicPlayActivity.class.getDeclaredField("player");
		f.setAccessible(true);
		ShadowMediaPlayer mp = shadowOf(((PlayMusic) f.get(a)).mediaPlayer);
		SeekBar bar = a.findViewById(R.id.skbProgress);

		a.findViewById(R.id.btnPlayUrl).performClick();
		assertEquals(State.STARTED, mp.getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Two seconds into a 10000 ms track gives 2000 / 10000 * 100 = 20 on the bar.
		assertEquals(20, bar.getProgress());

		a.findViewById(R.id.btnPause).performClick();
		assertEquals(State.PAUSED, mp.getState());
		a.findViewById(R.id.play).performClick();
		assertEquals(State.STARTED, mp.getState());

		// setProgress alone does not seek; calling onStopTrackingTouch does, and 50 on the bar
		// maps to 5000 ms.
		bar.setProgress(50);
		((ShadowSeekBar) Shadow.extract(bar)).getOnSeekBarChangeListener()
				.onStopTrackingTouch(bar);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5000, mp.getCurrentPositionRaw());

		a.findViewById(R.id.btnStop).performClick();
		// After stop the player must be PREPARED again, so play can restart it without a new data
		// source.
		assertEquals(State.PREPARED, mp.getState());
		a.findViewById(R.id.play).performClick();
		assertEquals(State.STARTED, mp.getState());

		c.destroy();
		// Destroy must end the player; the two further seconds make any still-posted progress work
		// run against it, and the test fails if that throws.
		assertEquals(State.END, mp.getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
