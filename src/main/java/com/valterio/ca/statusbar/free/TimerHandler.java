package com.valterio.ca.statusbar.free;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

final class TimerHandler extends Handler
{
  final com.valterio.ca.statusbar.free.Timer timer;

  TimerHandler(com.valterio.ca.statusbar.free.Timer timer)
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
      // Requeued first so ticking continues; the time-up branch below cancels this message again.
      sendEmptyMessageDelayed(1, 1000L);
      // Field 10 is Calendar.HOUR; the countdown stops at 0:00:00 and does not go below zero.
      if ((this.timer.calendar.get(10) == 0) && (this.timer.calendar.get(12) == 0) && (this.timer.calendar.get(13) == 0))
      {
        Log.d("statusbar", "time up");
        if (this.timer.listener != null)
          this.timer.listener.onTimeUp();
        this.timer.handler.removeMessages(1);
        if (statusBarService.text)
          Toast.makeText(this.timer.getContext(), "Time Up", 1).show();
        return;
      }
      this.timer.calendar.add(13, -1);
      String display = this.timer.toString();
      this.timer.setText(display);
      return;
    case 2:
    }
    // Message 2 reaches this code and counts up 100 ms every 100 ms.
    sendEmptyMessageDelayed(2, 100L);
    this.timer.calendar.add(14, 100);
    String tenthsText = this.timer.formatWithTenths();
    this.timer.setText(tenthsText);
  }
}
