/*
 * Carries out a Timer's ticks. Message 1 counts the calendar down one second and requeues itself,
 * message 2 adds 100 ms and requeues itself, and any other number is ignored.
 */
package com.valterio.ca.statusbar.free;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;

final class TimerHandler extends Handler
{
  final Timer timer;

  TimerHandler(Timer timer)
  {
    this.timer = timer;
  }

  @Override
  public final void dispatchMessage(Message message)
  {
    switch (message.what)
    {
    default:
      return;
    case 1:
      // Requeueing comes before the zero check, so the time-up path has to remove the message
      // again. Starting from 0:00:02, the display reaches zero on the second tick and time-up
      // fires on the third.
      sendEmptyMessageDelayed(1, 1000L);
      // The countdown stops at 0:00:00 and does not go below zero.
      if ((this.timer.calendar.get(Calendar.HOUR) == 0) && (this.timer.calendar.get(Calendar.MINUTE) == 0) && (this.timer.calendar.get(Calendar.SECOND) == 0))
      {
        Log.d("statusbar", "time up");
        if (this.timer.listener != null)
          this.timer.listener.onTimeUp();
        this.timer.handler.removeMessages(1);
        if (statusBarService.text)
          Toast.makeText(this.timer.getContext(), "Time Up", Toast.LENGTH_LONG).show();
        return;
      }
      this.timer.calendar.add(Calendar.SECOND, -1);
      this.timer.setText(this.timer.toString());
      return;
    case 2:
    }
    sendEmptyMessageDelayed(2, 100L);
    this.timer.calendar.add(Calendar.MILLISECOND, 100);
    this.timer.setText(this.timer.formatWithTenths());
  }
}
