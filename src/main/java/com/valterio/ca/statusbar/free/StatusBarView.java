package com.valterio.ca.statusbar.free;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

/**
 * A strip of icons plus a toolbox with timer, stopwatch and alarm tabs, shown in a system-alert
 * window. This class only calls updateViewLayout, which throws unless the view was already added
 * through WindowManager.addView.
 */
public final class StatusBarView extends LinearLayout implements TimeUpListener{
	private Vibrator vibrator;
    Context context;
    MediaPlayer alarmPlayer = new MediaPlayer();
    /**
     * True while the closing slide runs; hideToolbox ignores calls until the animation ends.
     */
    boolean animating = false;
    /**
     * The only record of whether the stopwatch is ticking; both stopwatch listeners branch on it.
     */
    boolean stopWatchRunning = false;
    boolean alarmRunning = false;    
    /**
     * The handler binds to the thread that builds this view. Its messages change views, so that
     * thread must be the UI thread.
     */
    Handler alarmHandler = new AlarmHandler(this);
    
    View inflatedView;
    View iconsView;
    View toolboxView; 
    TabHost tabHost; 
    
    private float touchDownY;
    private float touchPointerY;
    private boolean multiTouch;
    private int touchSlop;
    
    // Timing Tab
    private NumberPickerButton hourUpButton;
    private NumberPickerButton hourDownButton;
    private NumberPickerButton minUpButton;
    private NumberPickerButton minDownButton;
    private NumberPickerButton secUpButton;
    private NumberPickerButton secDownButton;
    private ImageView startButton;
    private ImageView cancelButton;
    ImageView pauseButton;
    ImageView resumeButton;
    
    timeText hourText;
    timeText minText;
    timeText secText;
    
    ViewGroup timerTab;
    ViewGroup countdownView;
    Timer countdownTimer;
    
    // Stop Watch Tab
    Timer stopWatch;
    ImageView watchStartButton;
    ImageView watchResetButton;
    
    // Alarm Tab
    NumberPickerButton alarmHourUpButton;
    NumberPickerButton alarmHourDownButton;
    NumberPickerButton alarmMinUpButton;
    NumberPickerButton alarmMinDownButton;
    NumberPickerButton alarmSecUpButton;
    NumberPickerButton alarmSecDownButton;
    ImageView alarmStartButton;
    
    timeText alarmHourText;
    timeText alarmMinText;
    timeText alarmSecText;
        
    private static View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tabview, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(text);
        return view;
    }
    
    public StatusBarView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        vibrator = (Vibrator) this.context.getSystemService(Service.VIBRATOR_SERVICE);
        // Inflated unattached so the icon strip's height can be set before the tree is added
        // below.
        inflatedView = LayoutInflater.from(this.context).inflate(R.layout.status_bar, this, false);
        iconsView = inflatedView.findViewById(R.id.icons);
        toolboxView = inflatedView.findViewById(R.id.toolbox);
        tabHost = (TabHost) inflatedView.findViewById(R.id.tabhost);
        // Required before adding tabs, because this TabHost is not hosted by a TabActivity.
        tabHost.setup();
        
        // fall back to 15 pixels when the reported touch slop is below 12
        
        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        Log.d("statusbar", "+++++++++++++++++");
        Log.d("statusbar", "touch size: " + touchSlop + statusBarService.sensitivity);
        Log.d("statusbar", "+++++++++++++++++");
        
        if (touchSlop < 12){
        	touchSlop = 15;
        }
        
        // The strip height is the slop plus the user sensitivity. For example, a reported slop of
        // 8 becomes 15, and a sensitivity of 10 then gives a strip 25 px tall.
        iconsView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, touchSlop + statusBarService.sensitivity));

        addView(inflatedView);
        
        // Tab contents must be inflated into the content view first, because setContent(id) looks
        // the id up there.
        LayoutInflater.from(this.context).inflate(R.layout.main, tabHost.getTabContentView(), true);
                
        // The first tab added is the one shown, so defaultTab only sets the order. Any value other
        // than 0, 1 or 2 adds no tabs, yet the lookups below still succeed because the contents
        // are already inflated.
        if (statusBarService.defaultTab == 0){    
        TabSpec timerTab = tabHost.newTabSpec("Timer");
        timerTab.setIndicator(createTabView(this.context, "Timer"));
        timerTab.setContent(R.id.timerLaout);
        tabHost.addTab(timerTab);
        TabSpec stopWatchTab = tabHost.newTabSpec("Stop Watch");
        stopWatchTab.setIndicator(createTabView(this.context, "Stop Watch"));
        stopWatchTab.setContent(R.id.stopwatchtab);
        tabHost.addTab(stopWatchTab);
        TabSpec alarmTab = tabHost.newTabSpec("Alarm");
        alarmTab.setIndicator(createTabView(this.context, "Alarm"));
        alarmTab.setContent(R.id.alarmtab);
        tabHost.addTab(alarmTab);
        }
        else if (statusBarService.defaultTab == 1){
        TabSpec stopWatchTab = tabHost.newTabSpec("Stop Watch");
        stopWatchTab.setIndicator(createTabView(this.context, "Stop Watch"));
        stopWatchTab.setContent(R.id.stopwatchtab);
        tabHost.addTab(stopWatchTab);
        TabSpec timerTab = tabHost.newTabSpec("Timer");
        timerTab.setIndicator(createTabView(this.context, "Timer"));
        timerTab.setContent(R.id.timerLaout);
        tabHost.addTab(timerTab);
        TabSpec alarmTab = tabHost.newTabSpec("Alarm");
        alarmTab.setIndicator(createTabView(this.context, "Alarm"));
        alarmTab.setContent(R.id.alarmtab);
        tabHost.addTab(alarmTab);
        } 
        else if (statusBarService.defaultTab == 2){
        TabSpec alarmTab = tabHost.newTabSpec("Alarm");
        alarmTab.setIndicator(createTabView(this.context, "Alarm"));
        alarmTab.setContent(R.id.alarmtab);
        tabHost.addTab(alarmTab);
        TabSpec timerTab = tabHost.newTabSpec("Timer");
        timerTab.setIndicator(createTabView(this.context, "Timer"));
        timerTab.setContent(R.id.timerLaout);
        tabHost.addTab(timerTab);
        TabSpec stopWatchTab = tabHost.newTabSpec("Stop Watch");
        stopWatchTab.setIndicator(createTabView(this.context, "Stop Watch"));
        stopWatchTab.setContent(R.id.stopwatchtab);
        tabHost.addTab(stopWatchTab);
        }
        
        // Timing Tab
        ImageView closeSlider = (ImageView) tabHost.findViewById(R.id.close_slider);
        
        hourUpButton = (NumberPickerButton) tabHost.findViewById(R.id.hourUp);
        hourDownButton = (NumberPickerButton) tabHost.findViewById(R.id.hourDn);
        minUpButton = (NumberPickerButton) tabHost.findViewById(R.id.minUp);
        minDownButton = (NumberPickerButton) tabHost.findViewById(R.id.minDn);
        secUpButton = (NumberPickerButton) tabHost.findViewById(R.id.secUp);
        secDownButton = (NumberPickerButton) tabHost.findViewById(R.id.secDn);
        
        startButton = (ImageView) tabHost.findViewById(R.id.start);        
        cancelButton = (ImageView) tabHost.findViewById(R.id.cancel);
        pauseButton = (ImageView) tabHost.findViewById(R.id.pause);
        resumeButton = (ImageView) tabHost.findViewById(R.id.resume);
        
        hourText = (timeText) tabHost.findViewById(R.id.hourText);
        minText =  (timeText) tabHost.findViewById(R.id.minText);
        secText =  (timeText) tabHost.findViewById(R.id.secText);
        
        timerTab = (ViewGroup) tabHost.findViewById(R.id.timertab);
        countdownView = (ViewGroup) tabHost.findViewById(R.id.countdown);
        countdownTimer = (Timer) tabHost.findViewById(R.id.countdownText);
        // Makes the countdown reaching zero call onTimeUp.
        countdownTimer.setOnTimeUpListener(this); 
              
        hourUpButton.setIncrement(true);
        hourUpButton.setCounter(hourText);
        hourDownButton.setIncrement(false);
        hourDownButton.setCounter(hourText);
        // Countdown hours go up to 9 and alarm hours to 23; minutes and seconds go up to 59.
        hourText.setRange(9);
        hourText.setValue(0);
        hourText.setFormatter(timeText.defaultFormatter);
        
        minUpButton.setIncrement(true);
        minUpButton.setCounter(minText);
        minDownButton.setIncrement(false);
        minDownButton.setCounter(minText);
        minText.setRange(59);
        minText.setValue(0);
        minText.setFormatter(timeText.defaultFormatter);
        
        secUpButton.setIncrement(true);
        secUpButton.setCounter(secText);
        secDownButton.setIncrement(false);
        secDownButton.setCounter(secText);
        secText.setRange(59);
        secText.setValue(0);
        secText.setFormatter(timeText.defaultFormatter);
        
        startButton.setOnClickListener(new StartCountdownListener(this));
        closeSlider.setOnClickListener(new ToolboxCloseListener(this));
        cancelButton.setOnClickListener(new CancelCountdownListener(this));
        pauseButton.setOnClickListener(new PauseCountdownListener(this));
        resumeButton.setOnClickListener(new ResumeCountdownListener(this));        
       
        // Stop Watch
        stopWatch = (Timer) tabHost.findViewById(R.id.watchText);
        watchStartButton = (ImageView) tabHost.findViewById(R.id.watch_start);        
        watchResetButton = (ImageView) tabHost.findViewById(R.id.watch_reset);
        // Starts the stopwatch display from zero.
        stopWatch.reset();
        
        watchStartButton.setOnClickListener(new StopWatchToggleListener(this));
        watchResetButton.setOnClickListener(new StopWatchResetListener(this));
       
        // Alarm Timing Tab
        alarmHourUpButton = (NumberPickerButton) tabHost.findViewById(R.id.alarmhourUp);
        alarmHourDownButton = (NumberPickerButton) tabHost.findViewById(R.id.alarmhourDn);
        alarmMinUpButton = (NumberPickerButton) tabHost.findViewById(R.id.alarmminUp);
        alarmMinDownButton = (NumberPickerButton) tabHost.findViewById(R.id.alarmminDn);
        alarmSecUpButton = (NumberPickerButton) tabHost.findViewById(R.id.alarmsecUp);
        alarmSecDownButton = (NumberPickerButton) tabHost.findViewById(R.id.alarmsecDn);
        alarmStartButton = (ImageView) tabHost.findViewById(R.id.alarmstart);
        
        alarmHourText =  (timeText) tabHost.findViewById(R.id.alarmhourText);
        alarmMinText =  (timeText) tabHost.findViewById(R.id.alarmminText);
        alarmSecText =  (timeText) tabHost.findViewById(R.id.alarmsecText);
        
        alarmHourUpButton.setIncrement(true);
        alarmHourUpButton.setCounter(alarmHourText);
        alarmHourDownButton.setIncrement(false);
        alarmHourDownButton.setCounter(alarmHourText);
        alarmHourText.setRange(23);
        alarmHourText.setValue(0);
        alarmHourText.setFormatter(timeText.defaultFormatter);
        
        alarmMinUpButton.setIncrement(true);
        alarmMinUpButton.setCounter(alarmMinText);
        alarmMinDownButton.setIncrement(false);
        alarmMinDownButton.setCounter(alarmMinText);
        alarmMinText.setRange(59);
        alarmMinText.setValue(0);
        alarmMinText.setFormatter(timeText.defaultFormatter);
        
        alarmSecUpButton.setIncrement(true);
        alarmSecUpButton.setCounter(alarmSecText);
        alarmSecDownButton.setIncrement(false);
        alarmSecDownButton.setCounter(alarmSecText);
        alarmSecText.setRange(59);
        alarmSecText.setValue(0);
        alarmSecText.setFormatter(timeText.defaultFormatter);
        
        // The alarm tab has only this start/stop toggle; AlarmHandler restores its start icon and
        // the pickers when the alarm fires.
        alarmStartButton.setOnClickListener(new AlarmToggleListener(this));
    }

    /**
     * Slides the toolbox in and makes the window wrap it. Unlike the collapsed layout, this one
     * drops FLAG_NOT_FOCUSABLE and watches outside touches, so a tap elsewhere can close the
     * toolbox.
     */
    private void showToolbox() {
		// Cleared so that a hide requested right after showing is not ignored.
		animating = false;
        Animation slideDown = new TranslateAnimation(0,0,-toolboxView.getHeight(),0);
        slideDown.setDuration(500);
        toolboxView.setAnimation(slideDown);
        toolboxView.setVisibility(View.VISIBLE);
        WindowManager wm = (WindowManager) context.getSystemService(Service.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		// outside touches arrive as ACTION_OUTSIDE, see onTouchEvent()
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
		| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		params.format = PixelFormat.TRANSLUCENT;
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.gravity = Gravity.TOP;
	    wm.updateViewLayout(this, params);
    }
    
    /**
     * Starts the slide-up. The toolbox stays visible until the animation ends; then the listener
     * hides it and restores the collapsed window. Repeated calls during the slide are ignored.
     */
    final void hideToolbox() {
    	if (!animating){
	        Animation slideUp = new TranslateAnimation(0,0, 0, -toolboxView.getHeight());
	        slideUp.setDuration(500);
	        toolboxView.setAnimation(slideUp);
	        slideUp.setAnimationListener(new ToolboxAnimationListener(this));
	        slideUp.start();
    	}
    }
    
    /**
     * A one-second buzz for alarms; touch feedback uses 50 ms.
     */
    final void vibrate(){
    	vibrator.vibrate(1000);
    }

    public final void hideIcons(){
    	iconsView.setVisibility(View.GONE);
    }
    
    public final void showIcons(){
    	iconsView.setVisibility(View.VISIBLE);
    }

    // The popup has nothing of its own to tick; the countdown and stopwatch keep their messages.
    final void startTicking(){
    }

    final void stopTicking(){
    }

    /**
     * Handles gestures on the icon strip. A swipe is vertical travel of over 60 px between down
     * and up. With swipeAction 0, a one-finger swipe sends the showS broadcast and a two-finger
     * swipe opens the toolbox; swipeAction 1 swaps the two. Two-finger swipes count only in
     * debugMode.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
	if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {				
		Log.d("taskbar", "touch dowb");
		if (statusBarService.touchVibration == true){	
			vibrator.vibrate(50);
		}
		// Reset at each new gesture so a second finger from an earlier gesture does not carry
		// over.
		touchDownY = event.getY(); 
		multiTouch = false;
	} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
		if (Math.abs(event.getY() - touchDownY) > 60) {
			Log.d("taskbar", "deltaY: " + touchDownY);
			Log.d("taskbar", "Diff: " + Math.abs(event.getY() - touchDownY));
			if (statusBarService.swipeAction == 0){
				if (multiTouch == true && statusBarService.debugMode == true) {
					Log.d("statusbar", "detected multi touch");
					showToolbox();
					hideIcons();
				} else {
					if (event.getPointerCount() == 1) {
						// No broadcast is sent while the toolbox is open.
						if (toolboxView.getVisibility() != View.VISIBLE) {
							context.sendBroadcast(new Intent("com.valterio.ca.statusbar.showS"));
						}
					}
				}
			}
			else if (statusBarService.swipeAction == 1){
				if (multiTouch == true && statusBarService.debugMode == true) {
					Log.d("statusbar", "detected multi touch");
					if (toolboxView.getVisibility() != View.VISIBLE) {
						context.sendBroadcast(new Intent("com.valterio.ca.statusbar.showS"));
					}
				} else {
					if (event.getPointerCount() == 1) {
						showToolbox();
						hideIcons();
					}
				}
			}
			multiTouch= false;
		}
	} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
		if(event.getPointerCount()==2){
			// The second finger's starting Y, compared when that finger lifts.
			touchPointerY = event.getY(1);
		}
	
	} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
		// If the second finger travels over 60 px, the coming ACTION_UP treats the gesture as a
		// two-finger swipe.
		if (Math.abs(event.getY(1) - touchPointerY) > 60) {
			multiTouch = true;
		}
	} else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {	
		// Arrives only while the toolbox layout sets FLAG_WATCH_OUTSIDE_TOUCH.
		hideToolbox();
		showIcons();
	}
	
	
	// Consuming every event, DOWN included, keeps the later pointer and UP events coming to this
	// view.
	return true;
}

    /**
     * Called when the countdown ends. Uses the default alarm tone, or the notification tone if no
     * alarm tone is set. The tone loops on the alarm stream, and only when that stream's volume is
     * nonzero.
     */
    @Override
	public final void onTimeUp() {
		Uri alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		if (alarmUri == null) {
			alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}
		try {
			// Replaces the field so that the stop message acts on this player; the earlier one is
			// released first, so a tone still looping does not play on.
			if (alarmPlayer != null) {
				alarmPlayer.release();
			}
			alarmPlayer = new MediaPlayer();
			alarmPlayer.setDataSource(context, alarmUri);
			final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
				alarmPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				alarmPlayer.setLooping(true);
				try {
					alarmPlayer.prepare();
					alarmPlayer.start();
					if (statusBarService.vibration) {
						vibrate();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The stop is scheduled after alarmDuration ms whether or not playback started.
		alarmHandler.sendEmptyMessageDelayed(1, statusBarService.alarmDuration);
	}   
    
}
