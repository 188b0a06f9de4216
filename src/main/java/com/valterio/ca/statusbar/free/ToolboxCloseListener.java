package com.valterio.ca.statusbar.free;

import android.view.View;

/**
 * The toolbox close button, with the same effect as a touch outside it.
 */
final class ToolboxCloseListener implements View.OnClickListener {
	
	final StatusBarView statusBarView;

	ToolboxCloseListener(StatusBarView pView) {
		statusBarView = pView;
	}
	
	@Override
	public final void onClick(View v) {
		statusBarView.hideToolbox();
        statusBarView.showIcons();
	}
}
