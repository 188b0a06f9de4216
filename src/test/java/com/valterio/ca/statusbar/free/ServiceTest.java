/*
 * Checks statusBarService through the shadow window manager, broadcasts and vibrator. It covers
 * the settings read on creation, the foreground notification, and how the detect strip and timer
 * panel are added and removed. It also covers the service's reaction to strip heights, swipes on
 * the panel and logcat lines. The strip is resized with layout to drive the service, and idle or
 * idleFor then runs what it posted. Window flags are compared as raw values.
 */
package com.valterio.ca.statusbar.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Vibrator;
import android.view.WindowManager;

import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;

public class ServiceTest extends Phone {

	/**
	 * Reads the flags of the panel's window layout params as they stand after any update.
	 */
	private static int flags(StatusBarView panel) {
		return ((WindowManager.LayoutParams) panel.getLayoutParams()).flags;
	}

	/**
	 * Counts every broadcast with this action since the test began, because the shadow's list is
	 * never cleared.
	 */
	private static long broadcasts(String action) {
		return phone().getBroadcastIntents().stream().filter(intent -> action.equals(intent.getAction())).count();
	}

	@Test
	public void serviceLoadsSettingsAddsItsWindowsAndRemovesThem() {
		// List preferences store strings; the service turns alarmDuration "3" into 3000 ms but
		// keeps timeOut as 7.
		prefs().edit().putString("alarmDuration", "3").putString("timeOut", "7").putString("swipeAction", "1")
				.putBoolean("vibration", false).commit();
		statusBarService service = running();
		assertTrue(statusBarService.running);
		assertEquals(3000, statusBarService.alarmDuration);
		assertEquals(7, statusBarService.timeOut);
		assertEquals(1, statusBarService.swipeAction);
		assertFalse(statusBarService.vibration);
		assertEquals(256, shadowOf(service).getLastForegroundNotificationId());
		assertTrue(windows().contains(service.detectStrip));
		assertTrue(windows().contains(service.timerPanel));

		// The hide broadcast removes only the panel, and the show broadcast adds it back, while
		// the detect strip stays.
		app().sendBroadcast(new Intent("com.valterio.ca.statusbar.hide"));
		idle();
		assertFalse(windows().contains(service.timerPanel));
		app().sendBroadcast(new Intent("com.valterio.ca.statusbar.show"));
		idle();
		assertTrue(windows().contains(service.timerPanel));

		// Destroying the service clears the static running flag and removes both windows.
		destroy(service);
		assertFalse(statusBarService.running);
		assertFalse(windows().contains(service.detectStrip));
		assertFalse(windows().contains(service.timerPanel));
	}

	@Test
	public void fullScreenShowsThePanelAndLeavingItHidesIt() {
		statusBarService service = running();
		detect strip = service.detectStrip;
		assertEquals(470, strip.getHeight());
		assertTrue(windows().contains(service.timerPanel));
		assertEquals(48, ((WindowManager.LayoutParams) service.timerPanel.getLayoutParams()).gravity);
		// Resizing the strip to 320 must send exactly one show broadcast.
		strip.layout(0, 0, 1, 320);
		assertEquals("landscape full screen is full screen too", 1, broadcasts("com.valterio.ca.statusbar.show"));

		// At 440 the panel is removed once posted work runs.
		strip.layout(0, 0, 1, 440);
		idle();
		assertFalse(windows().contains(service.timerPanel));

		// At 430 the status bar appears exactly 1000 ms later and is gone within the next 5000 ms.
		strip.layout(0, 0, 1, 430);
		idleFor(999);
		assertFalse(windows().contains(service.statusBarView));
		idleFor(1);
		assertTrue(windows().contains(service.statusBarView));
		idleFor(5000);
		assertFalse(windows().contains(service.statusBarView));
	}

	@Test
	public void swipeShowsTheStatusBarForTimeOut() {
		// With timeOut "3", the shown flags last through 2999 ms and revert at 3000 ms.
		prefs().edit().putString("timeOut", "3").commit();
		StatusBarView panel = running().timerPanel;
		// A 61 px downward swipe passes the threshold and gives a 50 ms vibration.
		swipe(panel, 61);
		assertEquals(50, shadowOf(app().getSystemService(Vibrator.class)).getMilliseconds());
		assertEquals(2088, flags(panel));
		idleFor(2999);
		assertEquals(2088, flags(panel));
		idleFor(1);
		assertEquals(40, flags(panel));
	}

	@Test
	public void shortSwipesAndSwipesOverTheToolboxDoNotShowTheStatusBar() {
		StatusBarView panel = running().timerPanel;
		// Swipes of 60 and -60 are too short, since 61 and -80 succeed elsewhere, and a 100 px
		// swipe over the visible toolbox is ignored.
		swipe(panel, 60);
		swipe(panel, -60);
		panel.toolboxView.setVisibility(android.view.View.VISIBLE);
		swipe(panel, 100);
		assertEquals(0, broadcasts("com.valterio.ca.statusbar.showS"));
	}

	@Test
	public void popupEndingOutsideFullScreenRemovesThePanel() {
		statusBarService service = running();
		// An upward swipe of 80 opens the popup, with the same flags as a downward one.
		swipe(service.timerPanel, -80);
		assertEquals(2088, flags(service.timerPanel));
		service.detectStrip.layout(0, 0, 1, 440);
		idle();
		assertTrue("the popup keeps the panel", windows().contains(service.timerPanel));
		idleFor(5000);
		assertFalse(windows().contains(service.timerPanel));
	}

	@Test
	public void logcatLinesRefreshTheService() throws Exception {
		statusBarService service = running();
		// The line is written every 400 ms, up to 50 times (about 20 s), until the service's
		// handler holds message 0, because the watcher reads LOGCAT_FILE on its own thread and may
		// not be reading yet.
		for (int tries = 0; tries < 50 && !service.handler.hasMessages(0); tries++) {
			Thread.sleep(200);
			log("I/ActivityManager(  59): Starting activity: Intent { cat=[android.intent.category.LAUNCHER] }");
			Thread.sleep(200);
		}
		assertTrue(service.handler.hasMessages(0));
		// Message 0, once due, shows the status bar window.
		idleFor(1000);
		assertTrue(windows().contains(service.statusBarView));
	}

	private static void log(String line) throws IOException {
		// Appends to the file named by the LOGCAT_FILE environment variable; if it is unset,
		// FileWriter gets a null name and throws NullPointerException.
		try (FileWriter writer = new FileWriter(System.getenv("LOGCAT_FILE"), true)) {
			writer.write(line + "\n");
		}
	}
}
