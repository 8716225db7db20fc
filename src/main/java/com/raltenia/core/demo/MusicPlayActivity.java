/*
 * Screen that plays the one audio source passed in the launching intent under "path". Four buttons
 * forward clicks to a PlayMusic instance. The seek bar drives seeking on that instance's
 * mediaPlayer, and the player is released when the activity is destroyed.
 */
package com.raltenia.core.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.raltenia.core.R;
import com.raltenia.core.utils.PlayMusic;

public class MusicPlayActivity extends Activity {
	private PlayMusic player;
	private SeekBar skbProgress;

	private Button btnPlayUrl;
	private Button btnPause;
	private Button btnStop;
	private Button play;

	private String path;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.musicplay);
		path = getIntent().getStringExtra("path");
		setTitle("在线音乐播放---exampleuser编写");

		play = this.findViewById(R.id.play);
		play.setOnClickListener(new ClickEvent());

		btnPlayUrl = this.findViewById(R.id.btnPlayUrl);
		btnPlayUrl.setOnClickListener(new ClickEvent());
		btnPause = this.findViewById(R.id.btnPause);
		btnPause.setOnClickListener(new ClickEvent());
		btnStop = this.findViewById(R.id.btnStop);
		btnStop.setOnClickListener(new ClickEvent());
		skbProgress = this.findViewById(R.id.skbProgress);
		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		// Built after the seek bar is found because it receives the seek bar; the callbacks
		// registered above rely on it.
		player = new PlayMusic(this, skbProgress);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时停止播放并释放播放器
		player.release();
	}

	class ClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == btnPause) {
				player.pause();
			} else if (v == btnPlayUrl) {
				// Without a path, the play-by-URL button does nothing.
				if (path != null)
					player.playUrl(path);
			} else if (v == btnStop) {
				player.stop();
			} else if (v == play) {
				player.play();
			}
		}
	}

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		/**
		 * Only stores a target position scaled to the track duration, e.g. progress 50 of max 100
		 * on a 200000 duration gives 100000.
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// 先乘后除，避免整数除法得到0
			this.progress = progress * player.mediaPlayer.getDuration()
					/ seekBar.getMax();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeks once when the touch ends, not on every change.
			player.mediaPlayer.seekTo(progress);
		}
	}
}
