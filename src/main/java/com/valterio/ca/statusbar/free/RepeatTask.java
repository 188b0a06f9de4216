package com.valterio.ca.statusbar.free;

final class RepeatTask
  implements Runnable
{
  final NumberPickerButton picker;

  RepeatTask(NumberPickerButton button)
  {
    this.picker = button;
  }

  @Override
  public final void run()
  {
    if (this.picker.increment)
    {
      // A release clears pressed, which ends the chain before another step.
      if (!this.picker.pressed.booleanValue())
        return;
      timeText text = this.picker.counter;
      int i = 1 + this.picker.counter.getValue();
      text.setValue(i);
    }
    else
    {
      if (!this.picker.pressed.booleanValue())
        return;
      timeText text = this.picker.counter;
      int j = -1 + this.picker.counter.getValue();
      text.setValue(j);
    }
    // Reposts itself every repeatDelay milliseconds for as long as the button is held.
    this.picker.handler.postDelayed(this, this.picker.repeatDelay);
  }
}
