/*
 * Lifecycle contract: query enabled state, set up with a context, tear down.
 */
package com.cyletec.sensing;

import android.content.Context;

public interface Controller {

    boolean isEnabled();

    void setup(Context context);

    void teardown();
}
