/*
 * Shows a full-screen tutorial with a blinking arrow, an OK button that records the first boot and
 * closes the screen, and a spinner that sets sensitivity. onResume asks the service to redo its
 * layout and syncs the spinner with the saved value.
 */
package com.valterio.ca.statusbar.free;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

public class tutorial extends Activity {
	ImageView arrowImage;
	Button okButton;
	Spinner sensitivitySpinner;
	SharedPreferences prefs;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must be called before setContentView, or Android throws an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.tutorial);
		arrowImage = (ImageView) findViewById(R.id.arrow);
		okButton = (Button) findViewById(R.id.ok);
		sensitivitySpinner = (Spinner) findViewById(R.id.spinner1);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		Animation animation = AnimationUtils.loadAnimation(this, R.anim.blink);
		arrowImage.startAnimation(animation);
		okButton.setOnClickListener(new OkClickListener(tutorial.this));
	}

	@Override
	public void onResume() {
		super.onResume();

		sendBroadcast(new Intent("com.valterio.ca.statusbar.layout"));
		int sensitivity = Integer.parseInt(prefs.getString("sensitivity", "10"));
		// Maps the stored value back to a spinner position, the reverse of SensitivityListener.
		// Any other value leaves the spinner's selection unchanged.
		switch (sensitivity) {
		case -5:
			sensitivitySpinner.setSelection(0);
			break;
		case 0:
			sensitivitySpinner.setSelection(1);
			break;
		case 10:
			sensitivitySpinner.setSelection(2);
			break;
		case 20:
			sensitivitySpinner.setSelection(3);
			break;
		}
		// A new listener is attached on every resume, after the saved selection has been restored.
		sensitivitySpinner.setOnItemSelectedListener(new SensitivityListener(
				tutorial.this));
	}
}
