/*
 * Base class for the Robolectric tests, with static helpers for the application, its shadow, the
 * default preferences, the main looper and the window manager's views. Tests move time on with
 * idle and idleFor, which run work posted on the main looper. launch takes main through its whole
 * lifecycle. startedService then builds statusBarService from the newest started-service intent
 * and records its controller, so destroy and the @After method can tear every service down after
 * each test.
 */
package com.valterio.ca.statusbar.free;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * What the tests share: Robolectric as the phone, which launches main, creates the service that
 * main starts, and shows which windows are on screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Phone {

	/**
	 * Controllers of the services built by startedService, in creation order; destroyServices
	 * empties it after each test.
	 */
	private final List<ServiceController<statusBarService>> services = new ArrayList<>();

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static ShadowApplication phone() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Advances the looper clock by millis and runs everything that comes due, so a message delayed
	 * 1000 ms runs at idleFor(1000) but not at idleFor(999); the timing tests rely on this
	 * boundary.
	 */
	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static List<View> windows() {
		return ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	static main launch() {
		main activity = Robolectric.buildActivity(main.class).setup().get();
		idle();
		return activity;
	}

	/** Creates the service from the last intent that started it, as Android would. */
	statusBarService startedService() {
		// Drains every queued start, keeping only the last intent; if nothing was queued, intent
		// stays null.
		Intent intent = null;
		for (Intent next; (next = phone().getNextStartedService()) != null;) {
			intent = next;
		}
		// Only onCreate runs here; the controller is kept so that destroy can later run onDestroy.
		ServiceController<statusBarService> controller = Robolectric.buildService(statusBarService.class, intent).create();
		services.add(controller);
		idle();
		return controller.get();
	}

	/** Launches the app and creates its service over a full-screen app: the panel is shown. */
	statusBarService running() {
		launch();
		return startedService();
	}

	void destroy(statusBarService service) {
		for (ServiceController<statusBarService> controller : services) {
			if (controller.get() == service) {
				// Removing while iterating is fine only because the method returns straight away;
				// continuing the loop would throw ConcurrentModificationException.
				services.remove(controller);
				controller.destroy();
				return;
			}
		}
	}

	@After
	public void destroyServices() {
		// Always takes the first entry, because destroy removes it each time, and the loop stops
		// once the list is empty.
		while (!services.isEmpty()) {
			destroy(services.get(0).get());
		}
	}

	static void swipe(View view, float distance) {
		long now = SystemClock.uptimeMillis();
		// The down event is at (10, 5) and the up event comes 100 ms later at the same x, moved by
		// distance, with no move events between, so the view sees only the two endpoints; a
		// positive distance is downward.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 5 + distance, 0));
		idle();
	}
}
