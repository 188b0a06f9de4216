package com.valterio.ca.statusbar.free;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Countdown display whose remaining time lives in a Calendar's time-of-day fields.
 */
public class Timer extends TextView
{
  public static String FORMAT_12_HOUR = "h:mm:ss aa";
  public static String FORMAT_SECONDS = "k:mm:ss";
  public static String FORMAT_TENTHS = "k:mm:ss::SS";
  Calendar calendar;
  private int hours;
  TimeUpListener listener;
  private final int MSG_TICK = 1;
  private final int MSG_TENTHS = 2;
  private int minutes;
  private int seconds;
  private int tenths;
  Handler handler;

  public Timer(Context context)
  {
    super(context);
    Handler tickHandler = new TimerHandler(this);
    this.handler = tickHandler;
  }

  public Timer(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    Handler tickHandler = new TimerHandler(this);
    this.handler = tickHandler;
  }

  final String formatWithTenths()
  {
    // Field 14 is Calendar.MILLISECOND; dividing by 100 gives the tenths digit, so 450 ms shows as
    // ".4".
    return (String)DateFormat.format(FORMAT_SECONDS, this.calendar) + "." + (this.calendar.get(14) / 100);
  }

  public final void reset()
  {
    this.tenths = 0;
    this.seconds = 0;
    this.minutes = 0;
    this.hours = 0;
    Calendar cal = Calendar.getInstance();
    this.calendar = cal;
    // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND; midnight stands for zero
    // time.
    this.calendar.set(11, 0);
    this.calendar.set(12, 0);
    this.calendar.set(13, 0);
    this.calendar.set(14, 0);
    String str = formatWithTenths();
    setText(str);
  }

  public final void setTime(int h, int m, int s)
  {
    this.hours = h;
    this.minutes = m;
    this.seconds = s;
    Calendar cal = Calendar.getInstance();
    this.calendar = cal;
    this.calendar.set(11, 0);
    this.calendar.set(12, 0);
    this.calendar.set(13, 0);
    Calendar current = this.calendar;
    int i = h * 60;
    int j = i * 60;
    int k = j + m * 60;
    // Example: 1 h 2 m 3 s gives 3600 + 120 + 3 = 3723 seconds after midnight.
    int totalSeconds = k + s;
    current.add(13, totalSeconds);
    String str = toString();
    setText(str);
  }

  public final void setOnTimeUpListener(TimeUpListener timeUpListener)
  {
    this.listener = timeUpListener;
  }

  public final void startTicking()
  {
    // Message 1 is one countdown tick; TimerHandler requeues it every second until time is up.
    this.handler.sendEmptyMessageDelayed(1, 1000L);
  }

  public final void stopTicking()
  {
    this.handler.removeMessages(1);
  }

  public final void pause()
  {
    stopTicking();
  }

  public final void resume()
  {
    startTicking();
  }

  public final void startTenths()
  {
    // The first tenths step comes after 10 ms; TimerHandler then repeats it every 100 ms.
    this.handler.sendEmptyMessageDelayed(2, 10L);
  }

  public final void stopTenths()
  {
    this.handler.removeMessages(2);
  }

  @Override
  public String toString()
  {
    return (String)DateFormat.format(FORMAT_SECONDS, this.calendar);
  }
}
