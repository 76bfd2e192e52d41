/*
 * A single scope shared app-wide, backed by a SupervisorJob so one failing child leaves its
 * siblings running.
 */
package app.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * Application-wide coroutine scope.
 */
object ApplicationScope {
    val scope = CoroutineScope(SupervisorJob())
}

val applicationScope: CoroutineScope get() = ApplicationScope.scope
