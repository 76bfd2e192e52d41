/*
 * Shares one lazily started MobservStub across tests and points the app's process-wide repository
 * at it again on every use.
 */
package elvifen

import android.content.Context
import app.data.MobservRepository
import mobserv.MobservStub
import mobserv.useMobserv

/**
 * One backend stand-in for the whole test run: the app keeps one MobservRepository per process, so
 * tests point it (again) at this server, which stays up for the tests that come after.
 */
object SharedBackend {
    val server: MobservStub by lazy { MobservStub.start() }

    fun use(context: Context): MobservStub {
        // The URL is set before init, so the repository is built for this server.
        useMobserv(context, server.url())
        MobservRepository.init(context)
        return server
    }
}
