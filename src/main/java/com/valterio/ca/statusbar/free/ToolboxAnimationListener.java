package com.valterio.ca.statusbar.free;

import android.app.Service;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.WindowManager;

/**
 * Completes hideToolbox. It marks the view as animating while the slide runs, and at the end it
 * restores the collapsed window and hides the toolbox.
 */
final class ToolboxAnimationListener implements Animation.AnimationListener {
	
	final StatusBarView statusBarView;

	ToolboxAnimationListener(StatusBarView pView) {
		statusBarView = pView;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {					        	
        statusBarView.animating = false;
        WindowManager wm = (WindowManager) statusBarView.context.getSystemService(Service.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
       
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // as wide as the screen
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        
        // Back to not focusable and not watching outside touches, so touches and keys beyond the
        // strip go to the apps below.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.gravity = Gravity.TOP;
	    
	    wm.updateViewLayout(statusBarView, params);
	    
	    // Hidden after the relayout so the WRAP_CONTENT window shrinks to the icon strip.
	    statusBarView.toolboxView.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	    statusBarView.animating = true;            
	}
}
