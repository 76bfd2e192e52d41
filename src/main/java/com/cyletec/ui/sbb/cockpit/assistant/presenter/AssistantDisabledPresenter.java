/*
 * Forwards the disabled card's enable button click from its fragment to the hosting activity.
 */
package com.cyletec.ui.sbb.cockpit.assistant.presenter;

import androidx.fragment.app.FragmentActivity;

import com.cyletec.ui.sbb.cockpit.assistant.AssistantDisabledFragment;
import com.cyletec.ui.sbb.cockpit.view.TravelAssistantActivity;

public class AssistantDisabledPresenter {

  private AssistantDisabledFragment fragment;

  /**
   * setView must have run first. The click is ignored when the fragment is detached (activity
   * null) or hosted by any other activity type.
   */
  public void onEnableButtonClicked() {
    FragmentActivity activity = fragment.getActivity();
    if (activity != null && activity instanceof TravelAssistantActivity) {
      ((TravelAssistantActivity) activity).onEnableTravelCockpitButtonClicked();
    }
  }

  public void setView(AssistantDisabledFragment fragment) {
    this.fragment = fragment;
  }
}
