/*
 * Shows the preference items defined in R.xml.more; the platform stores each change in the default
 * shared preferences, with no further code here.
 */
package com.valterio.ca.statusbar.free;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings statusBarService reads beyond the main screen's; main's change listener restarts
 * the service when one changes.
 */
public class more extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.more);
	}
}
