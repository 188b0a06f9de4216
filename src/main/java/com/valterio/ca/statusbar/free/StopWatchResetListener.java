package com.valterio.ca.statusbar.free;

import android.view.View;

/**
 * Resets only a stopped stopwatch; a click while it is running does nothing.
 */
final class StopWatchResetListener implements View.OnClickListener {
	
	final StatusBarView statusBarView;

	StopWatchResetListener(StatusBarView pView) {
		statusBarView = pView;
	}
	
	@Override
	public final void onClick(View v) {
        if (!statusBarView.stopWatchRunning) {
        	statusBarView.stopWatchRunning = false;
        	statusBarView.stopWatch.reset();
        	statusBarView.watchResetButton.setImageDrawable(statusBarView.getResources().getDrawable(R.drawable.watch_reset_inactive));
        }
	}
}
