package com.valterio.ca.statusbar.free;

import android.view.View;

/**
 * Swaps the picker for the countdown and starts it from the three shown values. Each value must
 * parse as an integer; for example, "05" gives 5.
 */
final class StartCountdownListener implements View.OnClickListener {
	
	final StatusBarView statusBarView;

	StartCountdownListener(StatusBarView pView) {
		statusBarView = pView;
	}
	
	@Override
	public final void onClick(View v) {
        statusBarView.timerTab.setVisibility(View.GONE);
        statusBarView.countdownView.setVisibility(View.VISIBLE);
        int hour = Integer.parseInt((String) (statusBarView.hourText.getText()));
        int min = Integer.parseInt((String) (statusBarView.minText.getText()));
        int sec = Integer.parseInt((String) (statusBarView.secText.getText()));
        statusBarView.countdownTimer.setTime(hour, min, sec);
        statusBarView.countdownTimer.startTicking();
	}
}
