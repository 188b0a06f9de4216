/*
 * Handles presses of the alarm start button by reading and writing the StatusBarView's fields
 * directly, so the listener keeps no state of its own. The view's alarmRunning flag picks the
 * branch. When the flag is clear, the listener locks the nine time controls, swaps the button
 * image and posts message 0 to alarmHandler, delayed until today's shown time. When the flag is
 * set, it removes message 0, unlocks the controls and puts the start image back.
 */
package com.valterio.ca.statusbar.free;

import android.view.View;

import java.util.Calendar;

/**
 * Toggles the alarm on the StatusBarView: the first press locks the time fields and schedules
 * message 0 on alarmHandler, and the next press removes it and unlocks them.
 */
final class AlarmToggleListener implements View.OnClickListener {
  /**
   * The view whose flag, controls, handler and resources this listener uses; it is set once, and
   * every press goes through it.
   */
  final StatusBarView statusBarView;

  /**
   * Create an <code>AlarmToggleListener</code>.
   * 
   * @param statusBarView
   *          the <code>StatusBarView</code> that is being listened to
   */
  AlarmToggleListener(StatusBarView statusBarView) {
    this.statusBarView = statusBarView;
  }

  /**
   * This is called when the switch button has been pressed, either to start or
   * stop the alarm.
   * 
   * @see View.OnClickListener#onClick(View)
   */
  @Override
  public final void onClick(View v) {
    // alarmRunning alone decides the branch, and each branch flips it, so presses alternate
    // between start and cancel.
    if (!statusBarView.alarmRunning) {
      // start alarm
      statusBarView.alarmRunning = true;

      // Editing stays locked while running, so the shown time is the one the delay was computed
      // from.
      statusBarView.alarmHourUpButton.setEnabled(false);
      statusBarView.alarmHourDownButton.setEnabled(false);
      statusBarView.alarmMinUpButton.setEnabled(false);
      statusBarView.alarmMinDownButton.setEnabled(false);
      statusBarView.alarmSecUpButton.setEnabled(false);
      statusBarView.alarmSecDownButton.setEnabled(false);
      statusBarView.alarmHourText.setEnabled(false);
      statusBarView.alarmMinText.setEnabled(false);
      statusBarView.alarmSecText.setEnabled(false);
      // The cancel image shows that the next press takes the else branch.
      statusBarView.alarmStartButton.setImageDrawable(statusBarView.getResources()
          .getDrawable(R.drawable.cancel));
      // The target is today with the shown hour, minute and second; milliseconds keep the current
      // value. With now at 10:00:00 and 10:05:30 shown, the delay is 330000.
      Calendar cal = Calendar.getInstance();
      // The cast requires getText to return a String, and parseInt throws NumberFormatException on
      // text that is not a decimal number, so the shown values must be plain digits.
      cal.set(Calendar.HOUR_OF_DAY, Integer
          .parseInt((String) statusBarView.alarmHourText.getText()));
      cal.set(Calendar.MINUTE, Integer.parseInt((String) statusBarView.alarmMinText
          .getText()));
      cal.set(Calendar.SECOND, Integer.parseInt((String) statusBarView.alarmSecText
          .getText()));
      // A second Calendar.getInstance is read here, so the delay is measured from just after the
      // three fields were parsed.
      long delay = cal.getTimeInMillis()
          - Calendar.getInstance().getTimeInMillis();
      // A time already past today gives a negative delay, which Handler delivers at once.
      statusBarView.alarmHandler.sendEmptyMessageDelayed(0, delay);
    }

    else {
      // kill alarm
      statusBarView.alarmHandler.removeMessages(0);
      // The pending message was removed just above, so the next press schedules a fresh one.
      statusBarView.alarmRunning = false;
      // This list mirrors the nine controls disabled in the start branch; a control added to one
      // branch must be added to the other, or it stays locked or editable by mistake.
      statusBarView.alarmHourUpButton.setEnabled(true);
      statusBarView.alarmHourDownButton.setEnabled(true);
      statusBarView.alarmMinUpButton.setEnabled(true);
      statusBarView.alarmMinDownButton.setEnabled(true);
      statusBarView.alarmSecUpButton.setEnabled(true);
      statusBarView.alarmSecDownButton.setEnabled(true);
      statusBarView.alarmHourText.setEnabled(true);
      statusBarView.alarmMinText.setEnabled(true);
      statusBarView.alarmSecText.setEnabled(true);
      statusBarView.alarmStartButton.setImageDrawable(statusBarView.getResources()
          .getDrawable(R.drawable.start));
    }

  }
}
