@file:JvmName("ApplicationScope")

package app.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * Application-wide coroutine scope.
 */
val scope = CoroutineScope(SupervisorJob())
