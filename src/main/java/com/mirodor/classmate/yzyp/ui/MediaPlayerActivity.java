/*
 * Plays the media at the "path" intent extra with Android's MediaPlayer, preparing it
 * asynchronously and starting playback in onPrepared. Play and pause buttons swap visibility and
 * pause or resume the player, while a Timer runs ProgressUpdateTask every 10 ms during playback
 * and is stopped on pause, completion, leaving and destroy. The started flag records whether
 * playback has begun since the last completion, so the next play either resumes or seeks back to
 * 0. Dragging the seek bar maps its progress onto the duration and seeks there.
 */
package com.mirodor.classmate.yzyp.ui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mirodor.classmate.yzyp.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayerActivity extends Activity implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
		View.OnClickListener {
	MediaPlayer mediaPlayer;
	SeekBar seekBar;
	/**
	 * Cleared by onCompletion so the next press of play restarts from 0 instead of resuming.
	 */
	private boolean started = false;
	boolean prepared = false;
	boolean paused = false;
	private Timer progressTimer;
	private TimerTask progressTask;
	/**
	 * Playback position captured when the activity is paused mid-play.
	 */
	private int position;
	private String path;

	private ProgressBar loadingBar;
	private ImageButton playButton;
	private ImageButton pauseButton;
	TextView currentTimeText;

	/**
	 * Nulls both references after cancelling, so stopTimer and startTimer can each be called
	 * repeatedly without acting twice.
	 */
	private void stopTimer() {
		if (this.progressTimer != null) {
			this.progressTimer.cancel();
			this.progressTimer = null;
		}
		if (this.progressTask != null) {
			this.progressTask.cancel();
			this.progressTask = null;
		}
	}

	/**
	 * A cancelled Timer cannot be reused, so a new Timer and task are created each time; delay 0
	 * and period 10 ms give about 100 runs per second.
	 */
	private void startTimer() {
		if (this.progressTimer != null) {
			this.progressTimer.cancel();
			this.progressTimer = null;
		}
		this.progressTimer = new Timer();

		if (this.progressTask != null) {
			this.progressTask.cancel();
			this.progressTask = null;
		}
		this.progressTask = new ProgressUpdateTask(this);
		this.progressTimer.schedule(this.progressTask, 0L, 10L);
	}

	public void doBtnAction(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	public void onClick(View v) {
		try {
			if (v == this.pauseButton) {
				this.playButton.setVisibility(View.VISIBLE);
				this.pauseButton.setVisibility(View.INVISIBLE);
				if (this.mediaPlayer.isPlaying()) {
					this.mediaPlayer.pause();
				}
				stopTimer();
			} else if (v == this.playButton) {
				this.playButton.setVisibility(View.INVISIBLE);
				this.pauseButton.setVisibility(View.VISIBLE);
				// Resume from the current position if playback already began; otherwise seek to 0
				// first and mark as started.
				if (this.started) {
					this.mediaPlayer.start();
				} else {
					this.mediaPlayer.seekTo(0);
					this.mediaPlayer.start();
					this.started = true;
				}
				startTimer();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pins the seek bar at its maximum and shows the play button so the next press restarts from
	 * the beginning.
	 */
	public void onCompletion(MediaPlayer player) {
		this.started = false;
		stopTimer();
		if (this.seekBar != null) {
			this.seekBar.setProgress(this.seekBar.getMax());
		}
		this.playButton.setVisibility(View.VISIBLE);
		this.pauseButton.setVisibility(View.INVISIBLE);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_player);

		this.path = getIntent().getStringExtra("path");
		// Without a path the activity finishes before a MediaPlayer exists, which is why onDestroy
		// checks for null.
		if (TextUtils.isEmpty(this.path)) {
			Toast.makeText(this, "打开失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		this.playButton = ((ImageButton) findViewById(R.id.ib_control_play));
		this.pauseButton = ((ImageButton) findViewById(R.id.ib_control_pause));
		this.playButton.setOnClickListener(this);
		this.pauseButton.setOnClickListener(this);
		// Play stays disabled until onPrepared enables it, so start cannot be called on an
		// unprepared player.
		this.playButton.setEnabled(false);
		this.playButton.setVisibility(View.VISIBLE);
		this.pauseButton.setVisibility(View.INVISIBLE);

		this.loadingBar = ((ProgressBar) findViewById(R.id.loading));
		this.loadingBar.setVisibility(View.VISIBLE);
		this.currentTimeText = ((TextView) findViewById(R.id.tv_crrentTime));

		this.seekBar = ((SeekBar) findViewById(R.id.sb_Progress));
		this.seekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					boolean seekBarDisabled = false;

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						if (fromUser) {
							// Dragging to the end disables the bar and pins it at max until the
							// finger lifts and onStopTrackingTouch re-enables it.
							if (progress >= seekBar.getMax()) {
								this.seekBarDisabled = true;
								seekBar.setEnabled(false);
								seekBar.setProgress(seekBar.getMax());

							} else if (progress >= 0) {
								// Example: progress 250 of max 1000 with a 120000 ms duration
								// gives 250 × 120000 / 1000 = 30000 ms.
								long time = progress
										* MediaPlayerActivity.this.mediaPlayer
												.getDuration()
										/ MediaPlayerActivity.this.seekBar
												.getMax();

								MediaPlayerActivity.this.mediaPlayer
										.seekTo((int) time);
							}
						}
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onStopTrackingTouch(SeekBar seekBar) {
						if ((this.seekBarDisabled)
								&& (MediaPlayerActivity.this.mediaPlayer != null)) {
							MediaPlayerActivity.this.seekBar.setEnabled(true);
							this.seekBarDisabled = false;
						}
					}
				});
		// All listeners are registered before prepareAsync so the onPrepared and onError callbacks
		// cannot be missed.
		this.mediaPlayer = new MediaPlayer();
		this.mediaPlayer.setOnCompletionListener(this);
		this.mediaPlayer.setOnErrorListener(this);
		this.mediaPlayer.setOnBufferingUpdateListener(this);
		this.mediaPlayer.setOnPreparedListener(this);

		try {
			this.mediaPlayer.setDataSource(this.path);
			this.mediaPlayer.prepareAsync();

		} catch (IOException ex) {
			// A failed setDataSource is only logged; the loading bar stays visible and play stays
			// disabled.
			Log.v("--99--", ex.getMessage());
		}
	}

	protected void onDestroy() {
		if (this.mediaPlayer != null) {
			if (this.mediaPlayer.isPlaying()) {
				this.mediaPlayer.stop();
			}
			this.started = false;
			stopTimer();
			this.mediaPlayer.release();
		}
		super.onDestroy();
	}

	/**
	 * Any playback error toasts and closes the screen.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(this, "播放失败", Toast.LENGTH_SHORT).show();
		finish();
		return false;
	}

	/**
	 * Only acts while actually playing: remembers the position, pauses, restores the play button
	 * and stops progress updates.
	 */
	protected void onPause() {
		if ((this.mediaPlayer != null) && (this.mediaPlayer.isPlaying())) {
			this.position = this.mediaPlayer.getCurrentPosition();
			// paused, not stopped, so that play goes on from here on return
			this.mediaPlayer.pause();
			this.playButton.setVisibility(View.VISIBLE);
			this.pauseButton.setVisibility(View.INVISIBLE);
			stopTimer();
		}
		super.onPause();
	}

	/**
	 * Starts automatically from 0 once prepared; play is hidden with GONE and enabled so it works
	 * after a later pause.
	 */
	public void onPrepared(MediaPlayer player) {
		this.mediaPlayer.seekTo(0);
		this.mediaPlayer.start();
		this.started = true;
		this.loadingBar.setVisibility(View.GONE);
		this.pauseButton.setVisibility(View.VISIBLE);
		this.playButton.setVisibility(View.GONE);
		this.playButton.setEnabled(true);
		this.prepared = true;
		startTimer();
	}

}
