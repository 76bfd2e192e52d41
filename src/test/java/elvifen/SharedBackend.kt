package elvifen

import android.content.Context
import androidx.preference.PreferenceManager
import app.data.MobservRepository
import mobserv.MobservStub

/**
 * One backend stand-in for the whole test run: the app keeps one MobservRepository per process, so
 * tests point it (again) at this server, which stays up for the tests that come after.
 */
object SharedBackend {
    val server: MobservStub by lazy { MobservStub.start() }

    fun use(context: Context): MobservStub {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("MOBSERV_BASEURL", server.url()).commit()
        MobservRepository.init(context)
        return server
    }
}
