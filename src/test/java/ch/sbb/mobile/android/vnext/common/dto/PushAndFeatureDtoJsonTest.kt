/*
 * Checks that the app's configured Moshi reads and writes the feature-list and push-registration
 * DTOs. A field that is absent from the JSON falls back to its default, and a missing required
 * field fails with an exception instead of giving a half-filled object.
 */
package ch.sbb.mobile.android.vnext.common.dto

import app.network.MoshiProvider
import com.squareup.moshi.JsonDataException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

// Push and feature families: required fields, defaults, JSON names.
class PushAndFeatureDtoJsonTest {

    private val moshi = MoshiProvider.createMoshi()

    @Test
    fun featuresKeepDefaultsForAbsentFields() {
        val list = moshi.adapter(FeatureInfoListDto::class.java)
            .fromJson("""{"features":[{"id":"COCKPIT","enabled":true},{"id":"WIDGETS","enabled":false,"configs":{"max":"3"}}]}""")!!
        assertEquals(listOf("COCKPIT", "WIDGETS"), list.features.map { it.id })
        // The first feature has no configs key, so its configs come from the DTO default, which is
        // an empty map.
        assertTrue(list.features[0].configs.isEmpty())
        assertEquals("3", list.features[1].configs["max"])
    }

    @Test
    fun pushRegistrationNeedsItsToken() {
        val adapter = moshi.adapter(PushRegisterRequestDto::class.java)
        assertEquals("""{"pushToken":"t1"}""", adapter.toJson(PushRegisterRequestDto("t1")))
        // A body without pushToken must throw; runCatching turns the throw into a value so that
        // its type can be checked.
        val failure = runCatching { adapter.fromJson("""{"other":1}""") }.exceptionOrNull()
        assertTrue(failure is JsonDataException)
    }
}
