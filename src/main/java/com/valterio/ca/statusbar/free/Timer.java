/*
 * A text view that shows a countdown or count-up clock held in a Calendar, where the time of day
 * since midnight is the remaining or elapsed time. setTime or reset must run before ticking, since
 * they create the calendar that TimerHandler reads. startTicking drives a once-per-second
 * countdown and startTenths a count-up in 100 ms steps, both through TimerHandler messages. The
 * stop methods remove the pending message, which ends the chain. When the countdown hits zero, the
 * listener is called.
 */
package com.valterio.ca.statusbar.free;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

public class Timer extends TextView
{
  public static String FORMAT_12_HOUR = "h:mm:ss aa";
  public static String FORMAT_SECONDS = "k:mm:ss";
  public static String FORMAT_TENTHS = "k:mm:ss::SS";
  Calendar calendar;
  private int hours;
  TimeUpListener listener;
  /**
   * These message numbers must match the cases in TimerHandler.dispatchMessage.
   */
  private final int MSG_TICK = 1;
  private final int MSG_TENTHS = 2;
  private int minutes;
  private int seconds;
  private int tenths;
  Handler handler;

  public Timer(Context context)
  {
    super(context);
    this.handler = new TimerHandler(this);
  }

  public Timer(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.handler = new TimerHandler(this);
  }

  final String formatWithTenths()
  {
    // Dividing the milliseconds by 100 gives the tenths digit, so 450 ms shows as ".4".
    return DateFormat.format(FORMAT_SECONDS, this.calendar) + "." + (this.calendar.get(Calendar.MILLISECOND) / 100);
  }

  public final void reset()
  {
    this.tenths = 0;
    this.seconds = 0;
    this.minutes = 0;
    this.hours = 0;
    this.calendar = Calendar.getInstance();
    // Midnight stands for zero time.
    this.calendar.set(Calendar.HOUR_OF_DAY, 0);
    this.calendar.set(Calendar.MINUTE, 0);
    this.calendar.set(Calendar.SECOND, 0);
    this.calendar.set(Calendar.MILLISECOND, 0);
    setText(formatWithTenths());
  }

  public final void setTime(int h, int m, int s)
  {
    this.hours = h;
    this.minutes = m;
    this.seconds = s;
    this.calendar = Calendar.getInstance();
    this.calendar.set(Calendar.HOUR_OF_DAY, 0);
    this.calendar.set(Calendar.MINUTE, 0);
    this.calendar.set(Calendar.SECOND, 0);
    // The total is added as seconds, so h=1, m=2, s=3 gives 3723 seconds past midnight, and m=90
    // reads as one hour thirty.
    this.calendar.add(Calendar.SECOND, h * 60 * 60 + m * 60 + s);
    setText(toString());
  }

  public final void setOnTimeUpListener(TimeUpListener timeUpListener)
  {
    this.listener = timeUpListener;
  }

  public final void startTicking()
  {
    // One countdown tick; TimerHandler requeues it every second until time is up.
    this.handler.sendEmptyMessageDelayed(MSG_TICK, 1000L);
  }

  public final void stopTicking()
  {
    this.handler.removeMessages(MSG_TICK);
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
    // The first step comes after 10 ms; TimerHandler then repeats every 100 ms.
    this.handler.sendEmptyMessageDelayed(MSG_TENTHS, 10L);
  }

  public final void stopTenths()
  {
    this.handler.removeMessages(MSG_TENTHS);
  }

  @Override
  public String toString()
  {
    return (String)DateFormat.format(FORMAT_SECONDS, this.calendar);
  }
}
