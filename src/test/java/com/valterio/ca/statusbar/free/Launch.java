package com.valterio.ca.statusbar.free;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The start: Robolectric as the phone. Launches main as the launcher would, creates the service
 * main started, and prints what the user sees and what runs. Not a test (its name keeps it out of
 * the normal run): mvn -B -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		main activity = Robolectric.buildActivity(main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("== Settings screen");
		PreferenceScreen screen = activity.getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			Preference p = screen.getPreference(i);
			String box = p instanceof CheckBoxPreference ? (((CheckBoxPreference) p).isChecked() ? "[x] " : "[ ] ") : "";
			System.out.println("  " + box + p.getTitle() + (p.getSummary() == null ? "" : " | " + p.getSummary()));
		}
		Intent opened = shadowOf(activity).getNextStartedActivity();
		System.out.println("Tutorial opened (first run): "
				+ (opened != null && tutorial.class.getName().equals(opened.getComponent().getClassName())));

		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		ServiceController<statusBarService> service = Robolectric.buildService(statusBarService.class, started).create();
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(500);

		System.out.println("== Service");
		System.out.println("statusBarService.running: " + statusBarService.running);
		System.out.println("logcat watcher: " + (service.get().logProcess != null && service.get().logProcess.isAlive() ? "running" : "not running"));
		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
			if (view == service.get().detectStrip || view == service.get().timerPanel || view == service.get().statusBarView) {
				System.out.println("  window: " + view.getClass().getSimpleName() + " " + view.getWidth() + " x " + view.getHeight());
			}
		}
	}
}
