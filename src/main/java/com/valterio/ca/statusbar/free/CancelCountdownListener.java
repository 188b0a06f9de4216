package com.valterio.ca.statusbar.free;

import android.view.View;

/**
 * Stops the countdown and brings the picker back; the picker keeps its last values.
 */
final class CancelCountdownListener implements View.OnClickListener {
	
	final StatusBarView statusBarView;

	CancelCountdownListener(StatusBarView pView) {
		statusBarView = pView;
	}
	
	@Override
	public final void onClick(View v) {
        statusBarView.timerTab.setVisibility(View.VISIBLE);
        statusBarView.countdownView.setVisibility(View.GONE);
        statusBarView.countdownTimer.stopTicking();
	}
}
