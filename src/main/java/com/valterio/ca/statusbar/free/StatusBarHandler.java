/*
 * Runs the service's overlay state machine on its handler, keyed by message number. Messages 0 and
 * 1 cancel any pending 0 or 1, then call the service's addMock or removeMock. Message 2 shows the
 * timer panel over a full-screen app, starts it ticking, marks the strip as showing and schedules
 * message 3 after timeOut seconds. Messages 3 and 4 stop ticking, clear the showing mark and
 * either restore the panel's normal layout or remove it, then queue message 0 a second later; a
 * window failure falls back to an immediate addMock. Other message numbers are ignored.
 */
package com.valterio.ca.statusbar.free;

import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;

final class StatusBarHandler extends Handler
{
  final statusBarService service;

  StatusBarHandler(statusBarService service)
  {
    this.service = service;
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    default:
      return;
    case 0:
      // Clearing both kinds first means queued 0s and 1s collapse into this single action.
      this.service.handler.removeMessages(0);
      this.service.handler.removeMessages(1);
      statusBarService.addMock(this.service);
      return;
    case 1:
      this.service.handler.removeMessages(0);
      this.service.handler.removeMessages(1);
      statusBarService.removeMock(this.service);
      return;
    case 2:
      // A full-width, wrap-height, top-gravity, translucent system alert that adds
      // FLAG_FORCE_NOT_FULLSCREEN to the not-focusable, not-touch-modal flags.
      WindowManager.LayoutParams showParams = new WindowManager.LayoutParams();
      showParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
      showParams.width = WindowManager.LayoutParams.FILL_PARENT;
      showParams.flags = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
          | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
      showParams.format = PixelFormat.TRANSLUCENT;
      showParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
      showParams.gravity = Gravity.TOP;
      this.service.timerPanel.startTicking();
      this.service.detectStrip.setShowing();
      try
      {
        this.service.windowManager.updateViewLayout(this.service.timerPanel, showParams);
        // Seconds to milliseconds: a timeOut of 5 schedules message 3 after 5000 ms.
        this.service.handler.sendEmptyMessageDelayed(3, 1000 * statusBarService.timeOut);
        return;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        statusBarService.addMock(this.service);
        return;
      }
    case 3:
      WindowManager.LayoutParams restoreParams = new WindowManager.LayoutParams();
      restoreParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
      restoreParams.width = WindowManager.LayoutParams.FILL_PARENT;
      restoreParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
      restoreParams.format = PixelFormat.TRANSLUCENT;
      restoreParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
      restoreParams.gravity = Gravity.TOP;
      // If the app beneath is still full screen, the panel stays attached with the same flags
      // StatusReceiver uses when adding it. Otherwise the panel is taken off the screen.
      if (this.service.detectStrip.isFullScreen())
      {
        this.service.timerPanel.stopTicking();
        this.service.detectStrip.clearShowing();
        try
        {
          this.service.windowManager.updateViewLayout(this.service.timerPanel, restoreParams);
          this.service.handler.sendEmptyMessageDelayed(0, 1000L);
          return;
        }
        catch (Exception e)
        {
          e.printStackTrace();
          statusBarService.addMock(this.service);
          return;
        }
      }
      this.service.timerPanel.stopTicking();
      this.service.detectStrip.clearShowing();
      try
      {
        this.service.windowManager.removeView(this.service.timerPanel);
        this.service.handler.sendEmptyMessageDelayed(0, 1000L);
        return;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        statusBarService.addMock(this.service);
        return;
      }
    // Message 4 leaves the switch and shares the removal path below; every other case has already
    // returned.
    case 4:
    }
    this.service.timerPanel.stopTicking();
    this.service.detectStrip.clearShowing();
    try
    {
      this.service.windowManager.removeView(this.service.timerPanel);
      this.service.handler.sendEmptyMessageDelayed(0, 1000L);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      statusBarService.addMock(this.service);
    }
  }
}
