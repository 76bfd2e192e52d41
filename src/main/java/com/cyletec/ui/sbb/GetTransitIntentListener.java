/*
 * Single callback that receives a list of TransitIntent objects through onFinish.
 */
package com.cyletec.ui.sbb;

import com.cyletec.model.domain.sidekick.TransitIntent;

import java.util.List;

public interface GetTransitIntentListener {

    void onFinish(List<TransitIntent> transitIntents);

}
