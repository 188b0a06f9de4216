/*
 * Watches the system log on a background thread and nudges the service's handler for every new
 * line. It clears the log buffer, starts the service's log command and keeps that process in the
 * service so other code can stop it. It then reads lines until the service's running flag drops or
 * the stream ends, and each line queues message 0 one second later. On a start-up or read error it
 * destroys the process and clears the field.
 */
package com.valterio.ca.statusbar.free;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;

final class LogcatReader
  implements Runnable
{
  final statusBarService service;

  LogcatReader(statusBarService service)
  {
    this.service = service;
  }

  @Override
  public final void run()
  {
    BufferedReader reader;
    try
    {
      Log.d("statusbar", "start thread");
      // waitFor makes the clear finish before the reader starts, so earlier lines are not
      // replayed.
      Runtime.getRuntime().exec("logcat -c").waitFor();
      this.service.logProcess = Runtime.getRuntime().exec(this.service.logCommand);
      reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(this.service.logProcess.getInputStream())), this.service.maxSize);
    }
    catch (Exception execError)
    {
      Log.e("appcounter", "Thread cmdExec io err");
      if (this.service.logProcess != null)
      {
        this.service.logProcess.destroy();
        this.service.logProcess = null;
      }
      return;
    }
    try
    {
      while (statusBarService.running)
      {
        String line = reader.readLine();
        if (line == null)
        {
          Log.d("statusbar", "breaking");
          return;
        }
        // The result of this check is not used
        if ((line.contains("Starting activity:")) && (line.contains("category.LAUNCHER")))
          line.contains("not found");
        Log.d("statusbar", "read: " + line);
        // A burst of lines queues several messages, but the first one to run removes the rest, so
        // StatusBarHandler acts once per burst.
        this.service.handler.sendEmptyMessageDelayed(0, 1000L);
      }
    }
    catch (Exception readError)
    {
      try
      {
        readError.printStackTrace();
        Log.e("appcounter", "Thread recordRun io err");
        reader.close();
        if (this.service.logProcess != null)
        {
          this.service.logProcess.destroy();
          this.service.logProcess = null;
        }
      }
      catch (Exception closeError)
      {
        Log.e("appcounter", "Thread cmdExec io err");
        if (this.service.logProcess != null)
        {
          this.service.logProcess.destroy();
          this.service.logProcess = null;
        }
      }
    }
  }
}
