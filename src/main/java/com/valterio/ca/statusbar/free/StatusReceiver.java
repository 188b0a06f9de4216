/*
 * Turns the broadcasts sent by detect's layout checks, and the showS action, into window changes
 * or service handler messages. show attaches the timer panel as a full-width translucent system
 * alert at the top of the screen, and hide detaches it. showS posts message 2 at once, and layout
 * posts message 0 after a second. Any other action is ignored.
 */
package com.valterio.ca.statusbar.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

final class StatusReceiver extends BroadcastReceiver
{
  final statusBarService service;

  StatusReceiver(statusBarService service)
  {
    this.service = service;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    if (intent.getAction().equals("com.valterio.ca.statusbar.show"))
    {
      WindowManager.LayoutParams params = new WindowManager.LayoutParams();
      params.height = WindowManager.LayoutParams.WRAP_CONTENT;
      params.width = WindowManager.LayoutParams.FILL_PARENT;
      // Not focusable and not touch modal, so key input and touches outside the panel still reach
      // the app beneath.
      params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
      params.format = PixelFormat.TRANSLUCENT;
      params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
      params.gravity = Gravity.TOP;
      try
      {
        // Adding a panel that is already attached throws, and the error is only logged.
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
      this.service.handler.sendEmptyMessage(2);
      return;
    }
    if (intent.getAction().equals("com.valterio.ca.statusbar.layout"))
      this.service.handler.sendEmptyMessageDelayed(0, 1000L);
  }
}
