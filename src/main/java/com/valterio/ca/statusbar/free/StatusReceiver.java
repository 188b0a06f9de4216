package com.valterio.ca.statusbar.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.WindowManager;

/**
 * Maps the statusbar broadcasts to window changes and service messages.
 */
final class StatusReceiver extends BroadcastReceiver
{
  final statusBarService service;

  StatusReceiver(statusBarService service)
  {
    this.service = service;
  }

  StatusReceiver(statusBarService service, byte unused)
  {
    this(service);
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    if (intent.getAction().equals("com.valterio.ca.statusbar.show"))
    {
      WindowManager.LayoutParams params = new WindowManager.LayoutParams();
      params.height = -2;
      params.width = -1;
      params.flags = 40;
      params.format = -3;
      params.type = 2003;
      params.gravity = 48;
      try
      {
        // Adding a panel that is already attached fails, and the error is only logged.
        this.service.windowManager.addView(this.service.timerPanel, params);
        return;
      }
      catch (Exception e)
      {
        Log.d("statusbar", "Exception when adding statusBar");
        e.printStackTrace();
        return;
      }
    }
    if (intent.getAction().equals("com.valterio.ca.statusbar.hide"))
    {
      try
      {
        // Removing a panel that is not attached fails the same way and is only logged.
        this.service.windowManager.removeView(this.service.timerPanel);
        return;
      }
      catch (Exception e)
      {
        Log.d("statusbar", "Exception when removing statusBar");
        e.printStackTrace();
        return;
      }
    }
    if (intent.getAction().equals("com.valterio.ca.statusbar.showS"))
    {
      // Message 2 shows the panel with the status bar forced on for timeOut seconds.
      this.service.handler.sendEmptyMessage(2);
      return;
    }
    if (intent.getAction().equals("com.valterio.ca.statusbar.layout"))
      this.service.handler.sendEmptyMessageDelayed(0, 1000L);
  }
}
