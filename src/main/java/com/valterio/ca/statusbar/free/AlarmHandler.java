package com.valterio.ca.statusbar.free;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

/**
 * Handles alarm events for StatusBarView: what 0 means the set alarm time was reached, and what 1
 * stops the sound after alarmDuration ms.
 */
final class AlarmHandler extends Handler {
	
	final StatusBarView statusBarView;
	
	AlarmHandler(StatusBarView pView) {
	    statusBarView = pView;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			Log.d("statusbar", "Alarm time up");
			Uri alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
			if (alarmUri == null) {
				alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			}
			try {
				// Releases the earlier player first, so a tone still looping does not play on.
				if (statusBarView.alarmPlayer != null) {
					statusBarView.alarmPlayer.release();
				}
				statusBarView.alarmPlayer = new MediaPlayer();
				statusBarView.alarmPlayer.setDataSource(statusBarView.context, alarmUri);
				final AudioManager audioManager = (AudioManager) statusBarView.context.getSystemService(Context.AUDIO_SERVICE);
				if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
					statusBarView.alarmPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
					statusBarView.alarmPlayer.setLooping(true);
					try {
						statusBarView.alarmPlayer.prepare();
						statusBarView.alarmPlayer.start();
						if (statusBarService.vibration) {
							statusBarView.vibrate();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Same stop scheduling as onTimeUp; it is sent even if playback never began.
			sendEmptyMessageDelayed(1, statusBarService.alarmDuration);
			// Drops any queued duplicate so the alarm fires once.
			removeMessages(0);
			if (statusBarService.text){
				Toast.makeText(statusBarView.getContext(), "Alarm Time Up", Toast.LENGTH_LONG).show();
			}
			// Returns the alarm tab to its editable state with the start icon.
			statusBarView.alarmRunning = false;
			statusBarView.alarmHourUpButton.setEnabled(true);
			statusBarView.alarmHourDownButton.setEnabled(true);
			statusBarView.alarmMinUpButton.setEnabled(true);
			statusBarView.alarmMinDownButton.setEnabled(true);
			statusBarView.alarmSecUpButton.setEnabled(true);
			statusBarView.alarmSecDownButton.setEnabled(true);
			statusBarView.alarmHourText.setEnabled(true);
			statusBarView.alarmMinText.setEnabled(true);
			statusBarView.alarmSecText.setEnabled(true);
			statusBarView.alarmStartButton.setImageDrawable(statusBarView.getResources().getDrawable(R.drawable.start));
		} else if (msg.what == 1) {
			// Drops any further queued stop for this alarm.
			removeMessages(1);
			if (statusBarView.alarmPlayer.isPlaying()) {
				statusBarView.alarmPlayer.stop();
				statusBarView.alarmPlayer.release();
			} else {
				// A player that never started may be unprepared, where stop() throws; reset() does not.
				statusBarView.alarmPlayer.reset();
				statusBarView.alarmPlayer.release();
				statusBarView.alarmPlayer = null;
			}
		}
	}
}
