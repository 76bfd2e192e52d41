/*
 * Declares an abstract Android application that is also a lifecycle owner, a view-model store
 * owner and a FeatureAwareApplication, and makes each subclass supply a ClientFactory typed on
 * this class.
 */
package ch.sbb.mobile.android.vnext.common.features

import android.app.Application
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.LifecycleOwner
import app.calsara.ClientFactory

abstract class SbbCalsaRaApplication : Application(), LifecycleOwner, ViewModelStoreOwner, FeatureAwareApplication {

    abstract val injector: ClientFactory<SbbCalsaRaApplication>

}
