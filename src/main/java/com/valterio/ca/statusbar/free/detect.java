/*
 * A layout that compares its laid-out height with the display size to tell whether the app in
 * front is running full screen, and reports each change by broadcast to StatusReceiver. Entering
 * full screen sends show once. Leaving it sends hide unless the panel is being shown by message 2,
 * and an ordinary layout while not full screen sends layout. The showing flag, which
 * StatusBarHandler sets and clears, and the fullScreen flag it reads sit behind synchronized
 * accessors.
 */
package com.valterio.ca.statusbar.free;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class detect extends LinearLayout
{
  Context context;
  float density;
  boolean fullScreen;
  int screenHeight;
  int screenWidth;
  boolean showing;

  public detect(Context context)
  {
    super(context);
    this.fullScreen = false;
    this.showing = false;
    this.context = context;
    readDisplayMetrics();
    Log.d("statusbar", "Screen size is" + this.screenWidth + " X " + this.screenHeight);
  }

  public detect(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.fullScreen = false;
    this.showing = false;
    this.context = context;
    Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    this.screenWidth = display.getWidth();
    this.screenHeight = display.getHeight();
    DisplayMetrics metrics = new DisplayMetrics();
    display.getMetrics(metrics);
    this.density = metrics.density;
    Log.d("statusbar", "Screen size is" + this.screenWidth + " X " + this.screenHeight);
  }

  private void readDisplayMetrics()
  {
    Display display = ((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    this.screenWidth = display.getWidth();
    this.screenHeight = display.getHeight();
    DisplayMetrics metrics = new DisplayMetrics();
    display.getMetrics(metrics);
    this.density = metrics.density;
  }

  public final synchronized void setShowing()
  {
    this.showing = true;
  }

  public final synchronized void clearShowing()
  {
    this.showing = false;
  }

  public final synchronized boolean isFullScreen()
  {
    return this.fullScreen;
  }

  // A layout as tall as the screen means the foreground app runs full screen
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    // The display size is reread on every pass, so a rotation changes the values compared below.
    readDisplayMetrics();
    super.onLayout(changed, left, top, right, bottom);
    // On a 480×800 display, a laid-out height of 800 or 480 counts as full screen, and any other
    // height does not.
    if (((bottom - top == this.screenHeight) || (bottom - top == this.screenWidth)))
    {
      Log.d("statusbar", "full screen");
      // Only the transition into full screen sends show, so repeated full-screen layouts do not
      // re-add the panel.
      if (!this.fullScreen)
        this.context.sendBroadcast(new Intent("com.valterio.ca.statusbar.show"));
      this.showing = false;
      this.fullScreen = true;
      return;
    }
    if (bottom - top == this.screenWidth)
    {
      Log.d("statusbar", "landscape mode full screen");
      if (!this.fullScreen)
        this.context.sendBroadcast(new Intent("com.valterio.ca.statusbar.show"));
      this.showing = false;
      this.fullScreen = true;
      return;
    }
    // While the strip is showing, no broadcast is sent, which leaves the panel for message 3 to
    // restore or remove.
    if ((this.fullScreen) && (!this.showing))
    {
      Log.d("debug", SystemClock.uptimeMillis() + ": isFull !isShow");
      this.context.sendBroadcast(new Intent("com.valterio.ca.statusbar.hide"));
    }
    else if (!this.fullScreen)
    {
      Log.d("debug", SystemClock.uptimeMillis() + ": !isFull");
      this.context.sendBroadcast(new Intent("com.valterio.ca.statusbar.layout"));
    }
    // Cleared on every layout that is not full screen, so the next full-screen layout counts as a
    // new transition.
    this.fullScreen = false;
  }
}
