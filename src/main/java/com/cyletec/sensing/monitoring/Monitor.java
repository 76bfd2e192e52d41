/*
 * Contract for a named source that is set up, started, stopped and polled.
 */
package com.cyletec.sensing.monitoring;

import android.content.Context;

public interface Monitor {

  String getName();

  void pull(Context context);

  void setup(Context context);

  void start();

  void stop();

}
