package com.cyletec.ui.sbb.cockpit;

import j.K;
import j.i.c_2;

/**
 * Holds the view plus one composite of subscriptions, all released together on detach.
 */
public abstract class BasePresenter<T> {

  private c_2 mCompositeSubscription = new c_2();
  protected T view;

  public BasePresenter(T view) {
    this.view = view;
  }

  public void onDetach() {
    // Cancels every registered subscription before the view is dropped, so callbacks don't reach a
    // detached view.
    mCompositeSubscription.a();
    // After this, subclasses must null-check view before using it.
    view = null;
  }

  protected void startSubscription(K subscribe) {
    mCompositeSubscription.a(subscribe);
  }
}
