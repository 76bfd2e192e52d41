/*
 * Builds a Moshi instance with BigDecimal, BigInteger and Instant adapters, plus two enum adapters
 * that map unrecognised JSON values to a fallback instead of failing. An unknown
 * AccessibilityActionType becomes LINK, and an unknown Direction becomes OUTWARDS.
 */
package app.network

import app.model.Direction
import ch.sbb.mobile.android.vnext.common.backend.adapters.BigDecimalAdapter
import ch.sbb.mobile.android.vnext.common.backend.adapters.BigIntegerAdapter
import ch.sbb.mobile.android.vnext.common.backend.adapters.InstantAdapter
import ch.sbb.mobile.android.vnext.uicomponents.model.AccessibilityActionType
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.EnumJsonAdapter

object MoshiProvider {
    /**
     * This returns the object itself.
     */
    val instance: MoshiProvider get() = this

    /**
     * Each call builds a new Moshi instance.
     */
    fun createMoshi(): Moshi = Moshi.Builder()
        .add(BigDecimalAdapter)
        .add(BigIntegerAdapter)
        .add(InstantAdapter)
        .add(
            AccessibilityActionType::class.java,
            EnumJsonAdapter.create(AccessibilityActionType::class.java).withUnknownFallback(AccessibilityActionType.LINK)
        )
        .add(
            Direction::class.java,
            EnumJsonAdapter.create(Direction::class.java).withUnknownFallback(Direction.OUTWARDS)
        )
        .build()
}
