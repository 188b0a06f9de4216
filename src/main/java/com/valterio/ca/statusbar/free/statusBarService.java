/*
 * Runs as a started service that draws overlay windows through the WindowManager and listens for
 * show, hide and layout broadcasts. onCreate copies preferences into public static fields that
 * other classes read. It then builds the views and shared layout parameters, adds the detect strip
 * overlay, registers the receiver, moves to the foreground and starts a background thread running
 * the log-reading runnable. onDestroy undoes these steps. The static addMock and removeMock take
 * the service instance so that the receiver or handler can attach and detach the status bar view.
 */
package com.valterio.ca.statusbar.free;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class statusBarService extends Service {

	/**
	 * Set to true in onCreate and to false in onDestroy, so other code can tell whether a service
	 * instance is live.
	 */
	static boolean running = false;

	// Pref values
	public static boolean bootEnabled = true;
	public static int timeOut = 5;
	public static boolean vibration = true;
	public static boolean sound = true;
	public static boolean text = true;
	public static int swipeAction = 0;
	public static int defaultTab = 0;
	public static boolean touchVibration = true;
	public static int alarmDuration = 2000;
	public static int sensitivity = 10;
	public static boolean debugMode = false;

	WindowManager windowManager;
	View statusBarView;
	StatusBarView timerPanel;
	private SharedPreferences prefs;
	private Context appContext;
	detect detectStrip;

	private final BroadcastReceiver receiver = new StatusReceiver(this);

	/**
	 * Posts message 1 to the handler after 5000 ms whether or not addView succeeds, so the
	 * follow-up step runs even when the view cannot be attached.
	 */
	static void addMock(statusBarService service) {
		Log.d("statusbar", "adding mock");
		try {
			service.windowManager.addView(service.statusBarView, service.layoutParams);
			service.handler.sendEmptyMessageDelayed(1, 5000L);
		} catch (Exception e) {
			Log.d("statusbar", "Exception when adding mock");
			service.handler.sendEmptyMessageDelayed(1, 5000L);
			e.printStackTrace();
		}
	}

	static void removeMock(statusBarService service) {
		Log.d("statusbar", "removing mock");
		try {
			service.windowManager.removeView(service.statusBarView);
		} catch (Exception e) {
			Log.d("statusbar", "Exception when adding statusBar");
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		running = true;
		appContext = this.getApplicationContext();

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		bootEnabled = prefs.getBoolean("boot", true);
		// Numeric preferences are stored as strings, so each one is parsed. A non-numeric stored
		// value throws NumberFormatException and aborts onCreate.
		timeOut = Integer.parseInt(prefs.getString("timeOut", "5"));
		vibration = prefs.getBoolean("vibration", true);
		sound = prefs.getBoolean("sound", true);
		text = prefs.getBoolean("text", true);
		swipeAction = Integer.parseInt(prefs.getString("swipeAction", "0"));
		defaultTab = Integer.parseInt(prefs.getString("defaultTab", "0"));
		touchVibration = prefs.getBoolean("touchVibration", true);
		// The preference holds seconds. The default "2" becomes 2 * 1000 = 2000 ms, which matches
		// the field's initial value.
		alarmDuration = Integer.parseInt(prefs.getString("alarmDuration", "2")) * 1000;
		sensitivity = Integer.parseInt(prefs.getString("sensitivity", "10"));

		LayoutInflater inflater = (LayoutInflater) appContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		timerPanel = new StatusBarView(appContext);
		statusBarView = inflater.inflate(R.layout.status_bar, null);
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		// layoutParams is created when the instance is constructed, before onCreate runs, and
		// addMock also uses it, so these settings apply to the status bar view too.
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		// A system alert window that is neither focusable nor touch modal lets touches outside it
		// reach the windows behind it.
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.gravity = Gravity.LEFT;

		detectStrip = (detect) inflater.inflate(R.layout.detectstrip, null);
		windowManager.addView(detectStrip, layoutParams);

		IntentFilter filter = new IntentFilter("com.valterio.ca.statusbar.show");
		filter.addAction("com.valterio.ca.statusbar.hide");
		filter.addAction("com.valterio.ca.statusbar.showS");
		filter.addAction("com.valterio.ca.statusbar.layout");

		registerReceiver(receiver, filter);

		// Use startForeground where available, else fall back to setForeground
		try {
			// startForeground is looked up by reflection so that the code still loads where it
			// does not exist. Any failure to find or call it falls back to setForeground(true).
			Method mSetForeground = getClass().getMethod("startForeground",
					new Class[] { int.class, Notification.class });
			Notification notification = new Notification();
			mSetForeground.invoke(this, 256, notification);

			Log.d("statusbar", "using startForeground");
		} catch (NoSuchMethodException e) {
			Log.d("statusbar", "using setForeground");
			setForeground(true);
			e.printStackTrace();
		} catch (RuntimeException e) {
			Log.d("statusbar", "using setForeground");
			setForeground(true);
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			Log.d("statusbar", "using setForeground");
			setForeground(true);
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			Log.d("statusbar", "using setForeground");
			setForeground(true);
			e.printStackTrace();
		}

		// Started last, after the views and the receiver exist. onDestroy interrupts it.
		thread = new Thread(runnable);
		thread.start();

	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		running = false;
		// Destroys the log process if one was stored, then clears the reference.
		if (logProcess != null) {
			logProcess.destroy();
			logProcess = null;
		}

		thread.interrupt();

		// removeView throws when a view is not attached, so each removal is caught on its own and
		// one failure does not skip the others.
		try {
			windowManager.removeView(detectStrip);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			windowManager.removeView(statusBarView);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			windowManager.removeView(timerPanel);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	// command that reads ActivityManager entries from the system log
	String logCommand = "logcat -s ActivityManager";

	private Thread thread;

	Process logProcess;

	final int maxSize = 512;

	private Runnable runnable = new LogcatReader(statusBarService.this);

	Handler handler = new StatusBarHandler(statusBarService.this);

}
