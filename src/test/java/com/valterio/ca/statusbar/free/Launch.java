/*
 * Drives the app once under Robolectric and prints what it finds instead of asserting anything. It
 * launches main, lists the top-level preferences and reports whether the first activity started
 * was the tutorial. It then builds statusBarService from the intent main queued and lets posted
 * work and background threads run. Last, it reports the running flag, the logcat process and the
 * sizes of the service's windows. The order matters because the service intent exists only after
 * launch.
 */
package com.valterio.ca.statusbar.free;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric as the phone. Launches main as the launcher would, creates the service
 * main started, and prints what the user sees and what runs. Not a test (its name keeps it out of
 * the normal run): mvn -B -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		main activity = Phone.launch();

		System.out.println("== Settings screen");
		PreferenceScreen screen = activity.getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			Preference p = screen.getPreference(i);
			// Only checkbox preferences get a "[x] " or "[ ] " prefix; other preferences print
			// their title and summary alone.
			String box = p instanceof CheckBoxPreference ? (((CheckBoxPreference) p).isChecked() ? "[x] " : "[ ] ") : "";
			System.out.println("  " + box + p.getTitle() + (p.getSummary() == null ? "" : " | " + p.getSummary()));
		}
		// getNextStartedActivity removes and returns the oldest queued start, so only the first
		// activity main opened is checked.
		Intent opened = shadowOf(activity).getNextStartedActivity();
		System.out.println("Tutorial opened (first run): "
				+ (opened != null && tutorial.class.getName().equals(opened.getComponent().getClassName())));

		Intent started = Phone.phone().getNextStartedService();
		statusBarService service = Robolectric.buildService(statusBarService.class, started).create().get();
		// idle runs the work the service posted on the main looper; the half-second sleep gives
		// real time to the logcat process, which runs outside the looper.
		Phone.idle();
		Thread.sleep(500);

		System.out.println("== Service");
		System.out.println("statusBarService.running: " + statusBarService.running);
		System.out.println("logcat watcher: " + (service.logProcess != null && service.logProcess.isAlive() ? "running" : "not running"));
		for (View view : Phone.windows()) {
			// The window manager may hold other views, so only the service's three windows are
			// printed.
			if (view == service.detectStrip || view == service.timerPanel || view == service.statusBarView) {
				System.out.println("  window: " + view.getClass().getSimpleName() + " " + view.getWidth() + " x " + view.getHeight());
			}
		}
	}
}
