/*
 * Handles the tutorial's OK button: sets the "firstboot" preference to true, writes it at once
 * with commit, then closes the tutorial activity.
 */
package com.valterio.ca.statusbar.free;

import android.content.SharedPreferences;
import android.view.View;

final class OkClickListener implements View.OnClickListener {
  final tutorial tutorial;

  OkClickListener(tutorial tutorial) {
    this.tutorial = tutorial;
  }

  @Override
  public final void onClick(View v) {
    SharedPreferences.Editor editor = tutorial.prefs.edit();
    editor.putBoolean("firstboot", true);
    editor.commit();
    tutorial.finish();
  }
}
