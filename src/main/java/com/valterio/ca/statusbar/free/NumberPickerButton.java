/*
 * A button that steps a shared counter up or down by one, once per tap or repeatedly while held.
 * setCounter must be called first, because it stores the counter and registers this button as its
 * own click and long-click listener. A long click sets pressed and posts RepeatTask, which keeps
 * stepping every repeatDelay milliseconds. Lifting the finger, a cancelled touch, a trackball
 * release, or letting go of the centre or Enter key clears pressed and ends the repeat.
 */
package com.valterio.ca.statusbar.free;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

class NumberPickerButton extends Button
  implements View.OnClickListener, View.OnLongClickListener
{
  timeText counter;
  Handler handler;
  boolean pressed = false;
  /**
   * Milliseconds between repeated steps while held; 100 gives about ten steps a second.
   */
  int repeatDelay = 100;
  private final Runnable repeatTask = new RepeatTask(this);
  boolean increment = true;
  
  public NumberPickerButton(Context context)
  {
    super(context);
    // The handler binds to the constructing thread's looper, and RepeatTask runs on that looper.
    this.handler = new Handler();
  }

  public NumberPickerButton(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.handler = new Handler();
  }

  public NumberPickerButton(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.handler = new Handler();
  }

  private void resetPressed()
  {
    this.pressed = false;
  }

  // Stops the repeat when the touch or trackball press ends
  private void handleReleaseEvent(MotionEvent event)
  {
    if ((event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP))
      resetPressed();
  }

  public final void setCounter(timeText timertext)
  {
    this.counter = timertext;
    setOnLongClickListener(this);
    setOnClickListener(this);
  }

  public final void setIncrement(boolean value)
  {
    this.increment = value;
  }

  @Override
  public void onClick(View view)
  {
    if (this.increment)
    {
      this.counter.setValue(this.counter.getValue() + 1);
    }
    else
    {
      this.counter.setValue(this.counter.getValue() - 1);
    }
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))
      resetPressed();
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public boolean onLongClick(View view)
  {
    this.pressed = true;
    this.counter.clearFocus();
    this.handler.post(this.repeatTask);
    Log.d("timer", "long click");
    // Returning true consumes the long press, so onClick does not add one more step on release.
    return true;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    handleReleaseEvent(event);
    return super.onTouchEvent(event);
  }

  @Override
  public boolean onTrackballEvent(MotionEvent event)
  {
    handleReleaseEvent(event);
    return super.onTrackballEvent(event);
  }
}
