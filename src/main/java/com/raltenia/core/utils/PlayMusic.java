/*
 * Wraps one MediaPlayer and a SeekBar. play posts a progress update on the activity's main looper
 * every second while playback runs, and pause, stop and release cancel that update.
 */
package com.raltenia.core.utils;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.SeekBar;

import java.io.IOException;

/** 播放音乐，播放时进度条每秒跟随播放位置 */
public class PlayMusic {
	public MediaPlayer mediaPlayer;
	private SeekBar skbProgress;
	private Handler handler;

	private Runnable updateProgress = new Runnable() {
		@Override
		public void run() {
			// Progress is scaled to the bar's max: at 90000 ms into a 180000 ms track with a max
			// of 100, the bar shows 50. A duration of zero or below leaves the bar unchanged.
			int duration = mediaPlayer.getDuration();
			if (duration > 0)
				skbProgress.setProgress(mediaPlayer.getCurrentPosition()
						* skbProgress.getMax() / duration);
			if (mediaPlayer.isPlaying())
				handler.postDelayed(this, 1000);
		}
	};

	public PlayMusic(Activity activity, SeekBar skbProgress) {
		this.skbProgress = skbProgress;
		handler = new Handler(activity.getMainLooper());
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	public void playUrl(String path) {
		try {
			// reset returns the player to its idle state, so a new source can be set whatever the
			// player was doing before.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
		} catch (IOException e) {
			Tools.toast("无法播放: " + path);
			return;
		}
		play();
	}

	public void play() {
		mediaPlayer.start();
		// Removing the callback first keeps a single update chain even when play is called twice.
		handler.removeCallbacks(updateProgress);
		handler.postDelayed(updateProgress, 1000);
	}

	public void pause() {
		mediaPlayer.pause();
		handler.removeCallbacks(updateProgress);
	}

	public void stop() {
		mediaPlayer.stop();
		handler.removeCallbacks(updateProgress);
		// 停止后重新准备，play()可以从头再播放
		try {
			mediaPlayer.prepare();
		} catch (IOException e) {
			Tools.toast("无法播放");
		}
	}

	public void release() {
		handler.removeCallbacks(updateProgress);
		mediaPlayer.release();
	}
}
