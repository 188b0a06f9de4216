package com.valterio.ca.statusbar.free;

import android.view.View;

import java.util.Calendar;

/**
 * Toggles the countdown on the StatusBarView: the first press locks the time fields and schedules
 * message 0 on alarmHandler, and the next press removes it and unlocks them.
 */
final class TimerToggleListener implements View.OnClickListener {
  final StatusBarView timerView;

  /**
   * Create a <code>TimerToggleListener</code>.
   * 
   * @param timerView
   *          the <code>StatusBarView</code> that is being listened to
   */
  TimerToggleListener(StatusBarView timerView) {
    this.timerView = timerView;
  }

  /**
   * This is called when the switch button has been pressed, either to start or
   * stop a timer.
   * 
   * @see View.OnClickListener#onClick(View)
   */
  @Override
  public final void onClick(View v) {
    // alarmRunning alone decides the branch, and each branch flips it, so presses alternate
    // between start and cancel.
    if (!timerView.alarmRunning) {
      // start alarm
      timerView.alarmRunning = true;

      // Editing stays locked while running, so the shown time is the one the delay was computed
      // from.
      timerView.alarmHourUpButton.setEnabled(false);
      timerView.alarmHourDownButton.setEnabled(false);
      timerView.alarmMinUpButton.setEnabled(false);
      timerView.alarmMinDownButton.setEnabled(false);
      timerView.alarmSecUpButton.setEnabled(false);
      timerView.alarmSecDownButton.setEnabled(false);
      timerView.alarmHourText.setEnabled(false);
      timerView.alarmMinText.setEnabled(false);
      timerView.alarmSecText.setEnabled(false);
      timerView.alarmStartButton.setImageDrawable(timerView.getResources()
          .getDrawable(R.drawable.cancel));
      // The target is today with the shown hour, minute and second; milliseconds keep the current
      // value. With now at 10:00:00 and 10:05:30 shown, the delay is 330000.
      Calendar cal = Calendar.getInstance();
      cal.set(Calendar.HOUR_OF_DAY, Integer
          .parseInt((String) timerView.alarmHourText.getText()));
      cal.set(Calendar.MINUTE, Integer.parseInt((String) timerView.alarmMinText
          .getText()));
      cal.set(Calendar.SECOND, Integer.parseInt((String) timerView.alarmSecText
          .getText()));
      long delay = cal.getTimeInMillis()
          - Calendar.getInstance().getTimeInMillis();
      // A time already past today gives a negative delay, which Handler delivers at once.
      timerView.alarmHandler.sendEmptyMessageDelayed(0, delay);
    }

    else {
      // kill alarm
      timerView.alarmHandler.removeMessages(0);
      // The pending message was removed just above, so the next press schedules a fresh one.
      timerView.alarmRunning = false;
      timerView.alarmHourUpButton.setEnabled(true);
      timerView.alarmHourDownButton.setEnabled(true);
      timerView.alarmMinUpButton.setEnabled(true);
      timerView.alarmMinDownButton.setEnabled(true);
      timerView.alarmSecUpButton.setEnabled(true);
      timerView.alarmSecDownButton.setEnabled(true);
      timerView.alarmHourText.setEnabled(true);
      timerView.alarmMinText.setEnabled(true);
      timerView.alarmSecText.setEnabled(true);
      timerView.alarmStartButton.setImageDrawable(timerView.getResources()
          .getDrawable(R.drawable.start));
    }

  }
}
