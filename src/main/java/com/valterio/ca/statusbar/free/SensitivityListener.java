/*
 * Saves the sensitivity chosen in the tutorial's spinner and restarts the status bar service so
 * that it reloads its preferences.
 */
package com.valterio.ca.statusbar.free;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

final class SensitivityListener implements AdapterView.OnItemSelectedListener {
	final tutorial tutorial;

	SensitivityListener(tutorial tutorial) {
		this.tutorial = tutorial;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View v, int pos,
			long id) {
		SharedPreferences.Editor editor = tutorial.prefs.edit();
		int sensitivity = 0;
		// Reads the spinner's selected position rather than pos. Position 0 gives -5, 1 gives 0, 2
		// gives 10 and 3 gives 20, and any other position stores 0. The value is saved as a string
		// because the service and the tutorial read it with getString and parseInt.
		if (tutorial.sensitivitySpinner.getSelectedItemPosition() == 0)
			sensitivity = -5;
		else if (tutorial.sensitivitySpinner.getSelectedItemPosition() == 1)
			sensitivity = 0;
		else if (tutorial.sensitivitySpinner.getSelectedItemPosition() == 2)
			sensitivity = 10;
		else if (tutorial.sensitivitySpinner.getSelectedItemPosition() == 3)
			sensitivity = 20;
		editor.putString("sensitivity", sensitivity + "");
		editor.commit();

		// Stopping and then starting the service makes its onCreate run again, which reloads the
		// static sensitivity field.
		tutorial
				.stopService(new Intent(tutorial, statusBarService.class));
		tutorial.startService(new Intent(tutorial, statusBarService.class));
		Log.d("statusbar", "service restarted");
	}

	@Override
	public final void onNothingSelected(AdapterView arg0) {
	}
}
