/*
 * Read cursor values by column name. getColumnIndexOrThrow throws IllegalArgumentException when
 * the name is not in the projection. The OrNull variants return null for SQL NULL instead of
 * passing it to a plain getter.
 */
package app.tiles.store

import android.database.Cursor

// Cursor reads by column name, as the provider's projections name them (TileColumns).

fun Cursor.getString(column: String): String = getString(getColumnIndexOrThrow(column))

fun Cursor.getLong(column: String): Long = getLong(getColumnIndexOrThrow(column))

fun Cursor.getInt(column: String): Int = getInt(getColumnIndexOrThrow(column))

fun Cursor.getDouble(column: String): Double = getDouble(getColumnIndexOrThrow(column))

/**
 * isNull is checked first because the plain getters give no way to tell a NULL apart from a stored
 * value.
 */
fun Cursor.getStringOrNull(column: String): String? =
    getColumnIndexOrThrow(column).let { if (isNull(it)) null else getString(it) }

fun Cursor.getIntOrNull(column: String): Int? =
    getColumnIndexOrThrow(column).let { if (isNull(it)) null else getInt(it) }

fun Cursor.getDoubleOrNull(column: String): Double? =
    getColumnIndexOrThrow(column).let { if (isNull(it)) null else getDouble(it) }
