/*
 * Passes lifecycle events to an AdvertisementModuleItem.LifecycleListener. ON_START calls
 * onMoveToForeground, ON_STOP calls onMoveToBackground, and other events do nothing. When a
 * MethodCallsLogger is given, each call runs only if approveCall allows it for that method name.
 */
package ch.sbb.mobile.android.vnext.startscreen.modules.advertisement;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class AdvertisementModuleItem_LifecycleListener_LifecycleAdapter implements GeneratedAdapter {

    final AdvertisementModuleItem.LifecycleListener receiver;

    AdvertisementModuleItem_LifecycleListener_LifecycleAdapter(AdvertisementModuleItem.LifecycleListener receiver) {
        this.receiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner,
            Lifecycle.Event event,
            boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The receiver has no ON_ANY handlers, so the any-event pass returns at once.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                receiver.onMoveToForeground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onMoveToBackground", 1)) {
                receiver.onMoveToBackground();
            }
            return;
        }
    }
}
