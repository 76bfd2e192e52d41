/*
 * Base for monitors whose lifecycle state lives in a BehaviorSubject. start() and stop() push
 * ENABLED or DISABLED, and the subscription set up in the constructor turns each changed value
 * into an onStart or onStop call and a stored state event. setErrorState stores an error event and
 * pushes ERROR, which the subscription ignores. Subclasses supply check, which pull and setup use
 * to decide between running and the error state, and pullData, which pull calls only while
 * ENABLED.
 */
package com.cyletec.sensing.monitoring;

import android.content.Context;

import com.cyletec.sensing.model.SensingMonitorStateEvent;
import com.cyletec.sensing.persistence.MonitorStateEventDao;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

public abstract class BaseMonitor implements Monitor {

  protected final String TAG = getClass().getSimpleName();

  protected final String name;

  /**
   * Starts with no value, which getCurrentState reports as DISABLED.
   */
  private BehaviorSubject<MonitorState> stateSubject = BehaviorSubject.create();

  private final MonitorStateEventDao monitorStateEventDao;

  protected BaseMonitor(String name, MonitorStateEventDao monitorStateEventDao) {
    this.name = name;
    this.monitorStateEventDao = monitorStateEventDao;

    // distinctUntilChanged stops a repeated value from calling onStart or onStop twice; since
    // subscribeOn only moves the subscription, each hook runs on the thread that pushed the value.
    this.stateSubject.distinctUntilChanged()
        .subscribeOn(Schedulers.computation())
        .subscribe(this::onMonitorStateChanged);
  }

  private void onMonitorStateChanged(MonitorState state) {

    // ERROR and UNKNOWN return here without an event, since setErrorState stores its own event.
    switch (state) {
      case ENABLED:
        onStart();
        break;
      case DISABLED:
        onStop();
        break;
      default:
        return;
    }

    this.monitorStateEventDao.insert(new SensingMonitorStateEvent.Builder(this.name)
        .withState(state)
        .build());
  }

  protected abstract boolean check(Context context);

  public MonitorState getCurrentState() {
    return this.stateSubject.hasValue() ? this.stateSubject.getValue() : MonitorState.DISABLED;
  }

  @Override
  public String getName() {
    return this.name;
  }

  protected abstract void onStart();

  protected abstract void onStop();

  @Override
  public void pull(Context context) {
    // Runs in ENABLED or ERROR, so pull never starts a monitor that was stopped. From ERROR a
    // passing check calls stop then start, because start only acts from DISABLED: ERROR to
    // DISABLED runs onStop, then DISABLED to ENABLED runs onStart.
    if (MonitorState.DISABLED != getCurrentState()) {
      final boolean checkPassed = check(context);

      if (checkPassed) {
        // start if not already started since the check passed
        if (MonitorState.ENABLED != getCurrentState()) {
          stop();
          start();
        }
      } else {
        setErrorState(MonitorStatusConstants.ERROR_UNKNOWN);
      }
    }

    if (MonitorState.ENABLED == getCurrentState()) {
      pullData(context);
    }
  }

  protected abstract void pullData(Context context);

  protected void setErrorState(String errorType) {
    // Only the first error is stored; later errors while already in ERROR are dropped, so the
    // first error type is the one kept.
    if (MonitorState.ERROR != getCurrentState()) {
      this.monitorStateEventDao.insert(new SensingMonitorStateEvent.Builder(this.name)
          .withError(errorType)
          .build());

      this.stateSubject.onNext(MonitorState.ERROR);
    }
  }

  @Override
  public void setup(Context context) {
    // Only checks; it never starts the monitor.
    boolean checkPassed = check(context);
    if (!checkPassed) {
      setErrorState(MonitorStatusConstants.ERROR_UNKNOWN);
    }
  }

  @Override
  public void start() {
    // Has no effect in ERROR or UNKNOWN; a monitor in ERROR must be stopped first.
    if (MonitorState.DISABLED == getCurrentState()) {
      this.stateSubject.onNext(MonitorState.ENABLED);
    }
  }

  @Override
  public void stop() {
    if (MonitorState.DISABLED != getCurrentState()) {
      this.stateSubject.onNext(MonitorState.DISABLED);
    }
  }

}
