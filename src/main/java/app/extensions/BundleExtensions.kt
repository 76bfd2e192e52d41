package app.extensions

import android.os.Bundle
import android.os.Parcelable

/**
 * Returns the value associated with the given [key], throwing an [IllegalArgumentException] if no mapping of the
 * desired type exists for the given key or a `null` value is explicitly associated with the [key].
 *
 * @throws IllegalArgumentException If no mapping exists for the given [key].
 * @see [android.os.BaseBundle.get]
 */
fun Bundle.requireBundle(key: String): Bundle = requireNotNull(getBundle(key)) { "Required value was null." }

/**
 * Returns the [Parcelable] value associated with the given [key], throwing an [IllegalArgumentException] if no mapping
 * of the desired type exists for the given key or a `null` value is explicitly associated with the [key].
 *
 * @param key The key of the desired mapping.
 * @return The [Parcelable] value associated with the given [key].
 * @throws IllegalArgumentException If no mapping exists for the given [key].
 * @see [android.os.BaseBundle.get]
 */
inline fun <reified T : Parcelable?> Bundle.requireParcelable(key: String): T =
    requireNotNull(getParcelable(key)) { "Required value was null." }

/**
 * Returns [Parcelable] values associated with the given [key], throwing an [IllegalArgumentException] if no mapping of
 * the desired type exists for the given key or a `null` value is explicitly associated with the [key].
 *
 * @param key The key of the desired mapping.
 * @return The [Parcelable] values associated with the given [key].
 * @throws IllegalArgumentException If no mapping exists for the given [key].
 * @see [android.os.BaseBundle.get]
 */
inline fun <reified T : Parcelable?> Bundle.requireParcelableArrayList(key: String): ArrayList<T> =
    requireNotNull(getParcelableArrayList(key)) { "Required value was null." }

/**
 * Returns the [String] value associated with the given [key], throwing an [IllegalArgumentException] if no mapping of
 * the desired type exists for the given key or a `null` value is explicitly associated with the [key].
 *
 * @param key The key of the desired mapping.
 * @return The [String] value associated with the given [key].
 * @throws IllegalArgumentException If no mapping exists for the given [key].
 * @see [android.os.BaseBundle.get]
 */
fun Bundle.requireString(key: String): String = requireNotNull(getString(key)) { "Required value was null." }
