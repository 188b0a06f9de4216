/*
 * Formats an int with zero padding to at least two digits. For example, 7 gives "07" and 123 stays
 * "123".
 */
package com.valterio.ca.statusbar.free;

/**
 * Formater so number shown are like 00 01 02 ...
 */
final class TwoDigitFormatter implements NumberFormatter {
  final StringBuilder mBuilder = new StringBuilder();

  final java.util.Formatter mFmt = new java.util.Formatter(mBuilder);

  final Object[] mArgs = new Object[1];

  @Override
  public final String format(int value) {
    mArgs[0] = value;
    // The builder is reused, so it is cleared before each call.
    mBuilder.delete(0, mBuilder.length());
    mFmt.format("%02d", mArgs);
    return mFmt.toString();
  }
}
