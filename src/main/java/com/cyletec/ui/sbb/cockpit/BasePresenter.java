/*
 * Base for presenters that hold a typed view and an RxJava 1 CompositeSubscription; subclasses
 * register work through startSubscription, and onDetach unsubscribes it all.
 */
package com.cyletec.ui.sbb.cockpit;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter<T> {

  private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
  protected T view;

  public BasePresenter(T view) {
    this.view = view;
  }

  /**
   * Clearing unsubscribes every registered subscription but leaves the composite usable; view is
   * null afterwards, so callbacks that fire later must not dereference it.
   */
  public void onDetach() {
    mCompositeSubscription.clear();
    view = null;
  }

  protected void startSubscription(Subscription subscribe) {
    mCompositeSubscription.add(subscribe);
  }
}
