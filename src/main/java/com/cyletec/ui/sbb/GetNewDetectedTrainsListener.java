/*
 * Single callback that receives one Integer result through onFinish.
 */
package com.cyletec.ui.sbb;

public interface GetNewDetectedTrainsListener {
    void onFinish(Integer response);
}
