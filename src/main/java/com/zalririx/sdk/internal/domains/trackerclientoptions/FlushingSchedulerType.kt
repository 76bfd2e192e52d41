/*
 * Scheduler choices whose toString returns the stored name, equal here to the constant name;
 * AlarmManager is the default.
 */
package com.zalririx.sdk.internal.domains.trackerclientoptions

internal enum class FlushingSchedulerType(private val schedulerName: String) {
    WorkManager("WorkManager"),
    AlarmManager("AlarmManager");

    companion object {
        val default: FlushingSchedulerType
            get() = AlarmManager
    }

    override fun toString(): String {
        return schedulerName
    }
}
