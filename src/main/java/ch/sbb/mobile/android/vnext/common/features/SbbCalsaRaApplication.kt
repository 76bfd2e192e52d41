package ch.sbb.mobile.android.vnext.common.features

import android.app.Application
import androidx.lifecycle.c1_2
import androidx.lifecycle.w_2
import app.calsara.ClientFactory

/**
 * Subclasses must implement the two lifecycle interfaces and supply the injector.
 */
abstract class SbbCalsaRaApplication : Application(), w_2, c1_2 {

    abstract fun getInjector(): ClientFactory<SbbCalsaRaApplication>

}
