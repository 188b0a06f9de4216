/*
 * Receives the call TimerHandler makes once a Timer's countdown reaches zero.
 */
package com.valterio.ca.statusbar.free;

public interface TimeUpListener
{
  public void onTimeUp();
}
