/*
 * Tests the toolbox inside the timer panel: tab choice from defaultTab, the countdown timer, the
 * stop watch, the alarm, the number pickers and the two-digit formatter. Each test opens the
 * toolbox with swipeAction "1" and a 100 px swipe, then clicks views by id and runs posted work.
 * idleFor moves the looper clock to check texts, images, toasts, vibration and the alarm
 * MediaPlayer. addAlarmTone must run before a tone plays, so ShadowMediaPlayer knows the default
 * alarm tone, and the player fails the test on calls made in the wrong state.
 */
package com.valterio.ca.statusbar.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class ToolboxTest extends Phone {

	/**
	 * defaultTab "0", "1" and "2" open the Timer, Stop Watch and Alarm tabs, as the tests assert.
	 */
	private StatusBarView toolbox(String defaultTab) {
		prefs().edit().putString("swipeAction", "1").putString("defaultTab", defaultTab).commit();
		StatusBarView panel = running().timerPanel;
		swipe(panel, 100);
		return panel;
	}

	/**
	 * idle runs after the click, so work the click posts is done before the next assert.
	 */
	private static void click(StatusBarView panel, int id) {
		panel.findViewById(id).performClick();
		idle();
	}

	private static String text(StatusBarView panel, int id) {
		return panel.<android.widget.TextView>findViewById(id).getText().toString();
	}

	/**
	 * Returns the resource id the drawable was created from, so tests compare images against
	 * R.drawable ids.
	 */
	private static int image(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** Players created from here on fail the test on a call that a phone's player refuses in its state. */
	private static void addAlarmTone(int volume) {
		// The listener is static and applies to every player created later in the test, not to
		// ones that already exist.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
		// Sets the alarm stream volume; 0 makes the stream silent in one test.
		app().getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
		// Registers the default alarm tone with a 60000 ms duration and no preparation delay, so
		// it prepares at once.
		ShadowMediaPlayer.addMediaInfo(
				DataSource.toDataSource(app(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/**
	 * Returns the duration of the latest vibrate call recorded by the shadow vibrator.
	 */
	private static long vibrated() {
		return shadowOf(app().getSystemService(Vibrator.class)).getMilliseconds();
	}

	@Test
	public void swipeOpensTheToolboxAndCloseHidesIt() {
		StatusBarView panel = toolbox("2");
		assertEquals(View.VISIBLE, panel.toolboxView.getVisibility());
		assertEquals(View.GONE, panel.iconsView.getVisibility());
		assertEquals("Alarm", panel.tabHost.getCurrentTabTag());

		click(panel, R.id.close_slider);
		assertEquals(View.VISIBLE, panel.iconsView.getVisibility());
		idleFor(600);
		assertEquals(View.GONE, panel.toolboxView.getVisibility());
	}

	@Test
	public void countdownRunsPausesAndRingsAtZero() {
		prefs().edit().putString("alarmDuration", "3").commit();
		addAlarmTone(5);
		StatusBarView panel = toolbox("0");
		assertEquals("Timer", panel.tabHost.getCurrentTabTag());
		// Seconds wrap down from 00 to 59 and minutes go up to 01, so the countdown starts at
		// 0:01:59.
		click(panel, R.id.secDn);
		click(panel, R.id.minUp);
		assertEquals("59", text(panel, R.id.secText));
		click(panel, R.id.start);
		assertEquals(View.GONE, panel.timerTab.getVisibility());
		assertEquals("0:01:59", text(panel, R.id.countdownText));
		idleFor(1000);
		assertEquals("0:01:58", text(panel, R.id.countdownText));

		// While paused, 5000 ms pass without a tick.
		click(panel, R.id.pause);
		assertEquals(View.VISIBLE, panel.resumeButton.getVisibility());
		idleFor(5000);
		assertEquals("0:01:58", text(panel, R.id.countdownText));
		click(panel, R.id.resume);
		assertEquals(View.VISIBLE, panel.pauseButton.getVisibility());
		// 118000 ms take 0:01:58 to 0:00:00, but Time Up only fires on the next tick, 1000 ms
		// later.
		idleFor(118000);
		assertEquals("0:00:00", text(panel, R.id.countdownText));
		assertNull(ShadowToast.getTextOfLatestToast());
		idleFor(1000);
		assertEquals("Time Up", ShadowToast.getTextOfLatestToast());
		assertTrue(panel.alarmPlayer.isPlaying());
		assertTrue(panel.alarmPlayer.isLooping());
		assertEquals(1000, vibrated());
		// With alarmDuration "3", the player ends 3000 ms after ringing.
		idleFor(3000);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(panel.alarmPlayer).getState());

		// Cancel brings the timer tab back with the entered minutes still set.
		click(panel, R.id.cancel);
		assertEquals(View.VISIBLE, panel.timerTab.getVisibility());
		assertEquals("01", text(panel, R.id.minText));
	}

	@Test
	public void silentAlarmStreamRingsNothingAndTheStopStillRuns() {
		// The tone is registered after the panel opens, before the alarm rings, with a silent
		// stream.
		StatusBarView panel = toolbox("0");
		addAlarmTone(0);
		click(panel, R.id.secUp);
		click(panel, R.id.start);
		idleFor(2000);
		assertEquals("Time Up", ShadowToast.getTextOfLatestToast());
		assertFalse(panel.alarmPlayer.isPlaying());
		idleFor(2000);
		// With the default alarmDuration, the stop runs within 2000 ms more and clears alarmPlayer
		// even though nothing played.
		assertNull(panel.alarmPlayer);
	}

	@Test
	public void aSecondTimeUpStopsTheToneStillLooping() {
		// A 10 s duration keeps the first tone looping when the second countdown rings about 2 s
		// later.
		prefs().edit().putString("alarmDuration", "10").commit();
		addAlarmTone(5);
		StatusBarView panel = toolbox("0");
		click(panel, R.id.secUp);
		click(panel, R.id.start);
		idleFor(2000);
		MediaPlayer first = panel.alarmPlayer;
		assertTrue(first.isPlaying());
		click(panel, R.id.cancel);
		click(panel, R.id.start);
		idleFor(2000);
		// The second Time Up releases the first player before the new one plays.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(panel.alarmPlayer.isPlaying());
	}

	@Test
	public void stopwatchCountsTenthsAndResetsOnlyWhenStopped() {
		StatusBarView panel = toolbox("1");
		assertEquals("Stop Watch", panel.tabHost.getCurrentTabTag());
		assertEquals("0:00:00.0", text(panel, R.id.watchText));
		click(panel, R.id.watch_start);
		assertEquals(R.drawable.watch_cancel, image(panel.watchStartButton));
		// 1200 ms show as 0:00:01.2, since the watch counts tenths.
		idleFor(1200);
		assertEquals("0:00:01.2", text(panel, R.id.watchText));
		// Reset does nothing while the watch runs, and its image shows it inactive.
		click(panel, R.id.watch_reset);
		assertEquals("0:00:01.2", text(panel, R.id.watchText));
		assertEquals(R.drawable.watch_reset_inactive, image(panel.watchResetButton));

		// Stopping freezes the time, so a further 1000 ms change nothing, and reset becomes active
		// until it is used.
		click(panel, R.id.watch_start);
		assertEquals(R.drawable.watch_start, image(panel.watchStartButton));
		assertEquals(R.drawable.watch_reset_active, image(panel.watchResetButton));
		idleFor(1000);
		assertEquals("0:00:01.2", text(panel, R.id.watchText));
		click(panel, R.id.watch_reset);
		assertEquals("0:00:00.0", text(panel, R.id.watchText));
		assertEquals(R.drawable.watch_reset_inactive, image(panel.watchResetButton));
	}

	@Test
	public void alarmRingsAtItsTimeAndASecondPressCancels() {
		addAlarmTone(5);
		StatusBarView panel = toolbox("2");
		// The alarm target is three seconds ahead, in the local hour, minute and second the
		// listener parses.
		Calendar at = Calendar.getInstance();
		at.add(Calendar.SECOND, 3);
		panel.alarmHourText.setValue(at.get(Calendar.HOUR_OF_DAY));
		panel.alarmMinText.setValue(at.get(Calendar.MINUTE));
		panel.alarmSecText.setValue(at.get(Calendar.SECOND));
		// The first press locks the fields and shows the cancel image; the second unlocks them,
		// and 5000 ms later no alarm has rung because its message was removed.
		click(panel, R.id.alarmstart);
		assertFalse(panel.alarmHourUpButton.isEnabled());
		assertEquals(R.drawable.cancel, image(panel.alarmStartButton));
		click(panel, R.id.alarmstart);
		assertTrue(panel.alarmHourUpButton.isEnabled());
		idleFor(5000);
		assertNull(ShadowToast.getTextOfLatestToast());

		// Started again, it rings after 1000 ms but within 3500 ms, about the 3 s set.
		click(panel, R.id.alarmstart);
		idleFor(1000);
		assertNull(ShadowToast.getTextOfLatestToast());
		idleFor(2500);
		assertEquals("Alarm Time Up", ShadowToast.getTextOfLatestToast());
		// Ringing puts the controls and the start image back and plays and vibrates as the
		// countdown does.
		assertTrue(panel.alarmSecDownButton.isEnabled());
		assertEquals(R.drawable.start, image(panel.alarmStartButton));
		assertTrue(panel.alarmPlayer.isPlaying());
		assertEquals(1000, vibrated());
	}

	@Test
	public void pickersWrapAtBothEndsAndRepeatWhileHeld() {
		StatusBarView panel = toolbox("0");
		// The hour picker here wraps both ways: down from 00 gives 09, and up from 09 gives 00.
		click(panel, R.id.hourDn);
		assertEquals("09", text(panel, R.id.hourText));
		click(panel, R.id.hourUp);
		assertEquals("00", text(panel, R.id.hourText));

		NumberPickerButton up = panel.findViewById(R.id.secUp);
		long now = SystemClock.uptimeMillis();
		// Holding secUp past the long-press timeout plus 350 ms repeats the step at least three
		// times; after ACTION_UP, the value stays put.
		up.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		idleFor(ViewConfiguration.getLongPressTimeout() + 350);
		int held = panel.secText.getValue();
		assertTrue(held >= 3);
		up.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		idleFor(1000);
		assertEquals(held, panel.secText.getValue());
	}

	@Test
	public void twoDigitFormatterPadsOnlyShortNumbers() {
		// Pads to two digits only when needed: 7 gives "07", 0 gives "00", and 123 stays "123".
		NumberFormatter formatter = timeText.defaultFormatter;
		assertEquals("07", formatter.format(7));
		assertEquals("123", formatter.format(123));
		assertEquals("00", formatter.format(0));
	}
}
