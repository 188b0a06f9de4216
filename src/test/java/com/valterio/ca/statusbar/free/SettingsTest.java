/*
 * Tests main's preference screen, the tutorial and the more screen, and when a settings change
 * stops and restarts the service. Service stops and starts are read from the shadow application's
 * queues, and each read removes one entry. An assert therefore checks that a stop or start was
 * queued since the last read, and clearStartedServices resets the start queue before a step.
 */
package com.valterio.ca.statusbar.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends Phone {

	/**
	 * Finds the list row by matching keys in the screen's order and clicks that row; if no key
	 * matches, nothing is clicked, but idle still runs.
	 */
	private static void click(main activity, String key) {
		PreferenceScreen screen = activity.getPreferenceScreen();
		ListView list = activity.getListView();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			if (screen.getPreference(i).getKey().equals(key)) {
				list.performItemClick(null, i, 0);
			}
		}
		idle();
	}

	private static Intent nextActivity(main activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * A queued stop followed by a queued start is what a restart looks like here.
	 */
	private static void assertRestarted() {
		assertNotNull(phone().getNextStoppedService());
		assertNotNull(phone().getNextStartedService());
	}

	@Test
	public void settingsScreen() {
		// Stored before launch, so the list shows "20" when the screen is built.
		prefs().edit().putString("sensitivity", "20").commit();
		main activity = launch();
		assertEquals("Version: 1.0", activity.findPreference("version").getSummary());
		assertEquals("20", ((ListPreference) activity.findPreference("sensitivity")).getValue());
		// With firstboot not stored, the first launch also opens the tutorial.
		assertEquals(tutorial.class.getName(), nextActivity(activity).getComponent().getClassName());
		statusBarService service = startedService();
		CheckBoxPreference start = (CheckBoxPreference) activity.findPreference("start");
		assertTrue(start.isChecked());

		// Unchecking start stops the service and shows a toast; destroy then really ends it, so
		// that starting it again is a fresh start.
		click(activity, "start");
		assertEquals("Statusbar Service Stopped", ShadowToast.getTextOfLatestToast());
		assertFalse(start.isChecked());
		assertNotNull(phone().getNextStoppedService());
		destroy(service);
		click(activity, "start");
		assertEquals("Statusbar Service Started", ShadowToast.getTextOfLatestToast());
		assertTrue(start.isChecked());
		assertNotNull(phone().getNextStartedService());
		assertNull("the box is not stored, so no restart", phone().getNextStoppedService());

		// A change to a stored preference while main is open triggers a stop and a start.
		prefs().edit().putString("sensitivity", "0").commit();
		assertRestarted();

		// The pro row opens the store page through ACTION_VIEW in a new task.
		click(activity, "pro");
		Intent market = nextActivity(activity);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://details?id=com.valterio.ca.statusbar"), market.getData());
		assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		click(activity, "more");
		assertEquals(more.class.getName(), nextActivity(activity).getComponent().getClassName());
		click(activity, "tutorial");
		assertEquals(tutorial.class.getName(), nextActivity(activity).getComponent().getClassName());
	}

	@Test
	public void tutorialStoresSensitivityAndFirstboot() {
		// A stored "0" selects spinner position 1; choosing position 0 then stores "-5".
		prefs().edit().putString("sensitivity", "0").commit();
		tutorial screen = Robolectric.buildActivity(tutorial.class).setup().get();
		idle();
		assertEquals(1, screen.sensitivitySpinner.getSelectedItemPosition());
		// The tutorial sends the layout broadcast during setup.
		assertTrue(phone().getBroadcastIntents().stream()
				.anyMatch(intent -> "com.valterio.ca.statusbar.layout".equals(intent.getAction())));

		// Clearing the start queue means the restart check sees only the start caused by the
		// spinner change.
		phone().clearStartedServices();
		screen.sensitivitySpinner.setSelection(0);
		idle();
		assertEquals("-5", prefs().getString("sensitivity", null));
		assertRestarted();

		// The ok button stores firstboot as true and finishes, so a later launch opens no
		// activity.
		screen.okButton.performClick();
		assertTrue(prefs().getBoolean("firstboot", false));
		assertTrue(screen.isFinishing());
		main activity = launch();
		assertNull("no tutorial once firstboot is stored", nextActivity(activity));
	}

	@Test
	public void moreSettingsRestartTheService() {
		main activity = launch();
		click(activity, "more");
		// more is built from the intent main started, as the platform would open it.
		more screen = Robolectric.buildActivity(more.class, nextActivity(activity)).setup().get();
		// Clearing the start queue means startedService builds the service from the restart intent
		// that the changes queue.
		phone().clearStartedServices();
		((ListPreference) screen.findPreference("alarmDuration")).setValue("5");
		((CheckBoxPreference) screen.findPreference("text")).setChecked(false);
		assertNotNull(phone().getNextStoppedService());
		// The new service reads the changed values: alarmDuration "5" becomes 5000 ms, and text
		// becomes false.
		startedService();
		assertEquals(5000, statusBarService.alarmDuration);
		assertFalse(statusBarService.text);
	}
}
