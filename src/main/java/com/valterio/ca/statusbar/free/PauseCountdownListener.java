package com.valterio.ca.statusbar.free;

import android.view.View;

/**
 * Shows resume in place of pause so only one of the two is visible.
 */
final class PauseCountdownListener implements View.OnClickListener {
	
	final StatusBarView statusBarView;

	PauseCountdownListener(StatusBarView pView) {
		statusBarView = pView;
	}
	
	@Override
	public final void onClick(View v) {
        statusBarView.pauseButton.setVisibility(View.GONE);
        statusBarView.resumeButton.setVisibility(View.VISIBLE);
        statusBarView.countdownTimer.pause();
	}
}
