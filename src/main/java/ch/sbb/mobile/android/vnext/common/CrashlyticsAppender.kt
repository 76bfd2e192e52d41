/*
 * Forwards each Logback event to Firebase Crashlytics as one log line: the logger name, a space,
 * then the formatted message.
 */
package ch.sbb.mobile.android.vnext.common

import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.AppenderBase
import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashlyticsAppender: AppenderBase<ILoggingEvent>() {

    override fun append(event: ILoggingEvent) {
        FirebaseCrashlytics.getInstance().log("${event.loggerName} ${event.formattedMessage}")
    }
}
