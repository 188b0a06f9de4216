package com.valterio.ca.statusbar.free;

import android.view.View;

/**
 * The inverse of the pause listener: shows pause again and resumes ticking.
 */
final class ResumeCountdownListener implements View.OnClickListener {
	
	final StatusBarView statusBarView;

	ResumeCountdownListener(StatusBarView pView) {
		statusBarView = pView;
	}
	
	@Override
	public final void onClick(View v) {
        statusBarView.resumeButton.setVisibility(View.GONE);
        statusBarView.pauseButton.setVisibility(View.VISIBLE);
        statusBarView.countdownTimer.resume();
	}
}
