/*
 * Steps the picker's counter once per run and reposts itself after repeatDelay. The pressed check
 * comes before the step, so after release the chain ends with no further change.
 */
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
      if (!this.picker.pressed)
        return;
      this.picker.counter.setValue(this.picker.counter.getValue() + 1);
    }
    else
    {
      if (!this.picker.pressed)
        return;
      this.picker.counter.setValue(this.picker.counter.getValue() - 1);
    }
    this.picker.handler.postDelayed(this, this.picker.repeatDelay);
  }
}
