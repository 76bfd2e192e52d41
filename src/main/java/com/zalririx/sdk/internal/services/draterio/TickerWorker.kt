/*
 * WorkManager job that advances the SDK timer by one tick on each run, logging a diagnostic
 * message before and after the tick.
 */
package com.zalririx.sdk.internal.services.draterio

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import di.providers.SdkComponentHolder

class TickerWorker(private val appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    override fun doWork(): Result {
        // Gets the shared component, or builds it if absent, so a run also works in a fresh
        // process.
        val stateSnapshot = SdkComponentHolder.getOrCreateComponent(appContext)
        val tracking = stateSnapshot.beOutTrackingPort()

        tracking.onBeOutDiagnostics("executing timer")
        stateSnapshot.beOutTimer().tick()

        tracking.onBeOutDiagnostics("executed timer")
        return Result.success()
    }
}
