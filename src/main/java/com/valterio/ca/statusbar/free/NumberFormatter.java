package com.valterio.ca.statusbar.free;

/**
 * Turns a timeText value into display text; without one, timeText uses String.valueOf.
 */
public interface NumberFormatter {
  /**
   * Format the integer to a string.
   * 
   * @param value
   *          the integer to format
   * @return the formatted string.
   */
  public String format(int value);
}
