/*
 * Single no-argument callback, onIntroductionFinished.
 */
package com.cyletec.ui.sbb;

public interface SbbInteractor {
    void onIntroductionFinished();
}
