package com.valterio.ca.statusbar.free;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView holding an int within a range, shown through labels, a formatter, or as a plain number.
 */
public class timeText extends TextView {

	/**
	 * The default formatter, showing numbers with two digits.
	 */
	public static final NumberFormatter defaultFormatter = new TwoDigitFormatter();

	/**
	 * Value.
	 */
	private int value;

	/**
	 * Minimum value.
	 */
	private int minValue;

	/**
	 * Maximum value.
	 */
	private int maxValue;

	/**
	 * The NumberFormatter used.
	 */
	private NumberFormatter formatter;

	/**
	 * The text displayed when using the displayedValues.
	 */
	private String[] labels;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            The application's environement.
	 * @param attrs
	 *            The XML attributes.
	 */
	public timeText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public timeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public timeText(Context context) {
		super(context);
	}

	/**
	 * Updates the TextView with the corresponding value. If the formater is
	 * null, simply set the TextView's text as String.value(). If labels are
	 * used, set the label corresponding to the current value. If a formater has
	 * been specified, apply it.
	 */
	private void updateText() {
		// Labels, when set, need one entry per value from minValue to maxValue, indexed by value -
		// minValue.
		if (labels == null) {
			// If no formatter, simply display the value as integer
			int current = value;
			setText(formatter != null ? formatter.format(current) : String
					.valueOf(current));
		} else {
			// Display the correct label
			setText(labels[value - minValue]);
		}
	}

	/**
	 * Returns the current value.
	 * 
	 * @return The current value.
	 */
	public final int getValue() {
		return value;
	}

	/**
	 * Sets the range of values from 0 to max and resets the value to 0.
	 * 
	 * @param max
	 *            The maximum value of the range.
	 */
	public final void setRange(int max) {
		// The minimum is always 0 here: setRange(59) allows 0 to 59.
		minValue = 0;
		maxValue = max;
		value = 0;
		updateText();
	}

	/**
	 * Sets the formatter to use for the number display. Null displays the
	 * number itself.
	 * 
	 * @param formatter
	 *            The formatter to use.
	 */
	public final void setFormatter(NumberFormatter formatter) {
		// No redraw happens here; the new formatter shows on the next setValue or setRange.
		this.formatter = formatter;
	}

	/**
	 * Set the current value, wrapping around at the ends of the range.
	 * 
	 * @param value
	 *            The new value.
	 */
	public final void setValue(int value) {
		// Out-of-range values jump to the opposite end rather than wrapping by modulo: with 0 to
		// 59, both 60 and 75 become 0, and -1 becomes 59.
		if (value > maxValue) {
			value = minValue;
		} else if (value < minValue) {
			value = maxValue;
		}
		this.value = value;
		updateText();
	}
}
