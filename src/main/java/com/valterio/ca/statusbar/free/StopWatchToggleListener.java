package com.valterio.ca.statusbar.free;

import android.view.View;

/**
 * A start/stop toggle keyed on stopWatchRunning. While running, the reset icon is shown inactive
 * because StopWatchResetListener ignores clicks then; stopping makes it active.
 */
final class StopWatchToggleListener implements View.OnClickListener {
	
	final StatusBarView statusBarView;

	StopWatchToggleListener(StatusBarView pView) {
		statusBarView = pView;
	}
	
	@Override
	public final void onClick(View v) {
        if (!statusBarView.stopWatchRunning) {
        	statusBarView.stopWatchRunning = true;
        	statusBarView.stopWatch.startTenths();
        	statusBarView.watchStartButton.setImageDrawable(statusBarView.getResources().getDrawable(R.drawable.watch_cancel));
        	statusBarView.watchResetButton.setImageDrawable(statusBarView.getResources().getDrawable(R.drawable.watch_reset_inactive));
        } else {
        	statusBarView.stopWatchRunning = false;
        	statusBarView.stopWatch.stopTenths();
        	statusBarView.watchStartButton.setImageDrawable(statusBarView.getResources().getDrawable(R.drawable.watch_start));
        	statusBarView.watchResetButton.setImageDrawable(statusBarView.getResources().getDrawable(R.drawable.watch_reset_active));
        }
	}
}
