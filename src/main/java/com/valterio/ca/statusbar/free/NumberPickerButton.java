package com.valterio.ca.statusbar.free;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * Button that steps a timeText by one per click, and repeatedly while long-pressed.
 */
class NumberPickerButton extends Button
  implements View.OnClickListener, View.OnLongClickListener
{
  timeText counter;
  Handler handler;
  Boolean pressed = Boolean.valueOf(false);
  /**
   * Delay in milliseconds between repeated steps while held; 100 gives about ten steps a second.
   */
  int repeatDelay = 100;
  private final Runnable repeatTask = new RepeatTask(this);
  boolean increment = true;
  
  public NumberPickerButton(Context context)
  {
    super(context);
    // The Handler binds to the looper of the thread creating the view, so repeated steps run on
    // that thread.
    Handler repeatHandler = new Handler();
    this.handler = repeatHandler;
  }

  public NumberPickerButton(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    Handler repeatHandler = new Handler();
    this.handler = repeatHandler;
  }

  public NumberPickerButton(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    Handler repeatHandler = new Handler();
    this.handler = repeatHandler;
  }

  private void resetPressed()
  {
    this.pressed = Boolean.valueOf(false);
  }

  // Stops the repeat when the touch or trackball press ends (ACTION_UP or ACTION_CANCEL)
  private void handleReleaseEvent(MotionEvent event)
  {
    if ((event.getAction() == 3) || (event.getAction() == 1))
      resetPressed();
  }

  /**
   * Listeners are registered only here, so the button does nothing until a counter is set.
   */
  public final void setCounter(timeText timertext)
  {
    this.counter = timertext;
    setOnLongClickListener(this);
    setOnClickListener(this);
  }

  public final void setIncrement(Boolean value)
  {
    this.increment = value.booleanValue();
  }

  @Override
  public void onClick(View view)
  {
    if (this.increment)
    {
      timeText text = this.counter;
      int i = 1 + this.counter.getValue();
      text.setValue(i);
    }
    else
    {
      timeText text = this.counter;
      int j = -1 + this.counter.getValue();
      text.setValue(j);
    }
  }

  // Key codes 23 and 66 are the D-pad center and Enter keys
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    if ((keyCode == 23) || (keyCode == 66))
      resetPressed();
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public boolean onLongClick(View view)
  {
    // Set before posting, because RepeatTask stops at once when pressed is false.
    this.pressed = Boolean.valueOf(true);
    this.counter.clearFocus();
    this.handler.post(this.repeatTask);
    Log.d("timer", "long click");
    // Returning true consumes the long press, so no extra click step follows on release.
    return true;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // The event is passed on so normal click and long-press detection still run.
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
