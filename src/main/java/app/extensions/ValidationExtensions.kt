/*
 * Checks the whole input against the platform email and phone patterns, and checks names for
 * letters, combining marks, hyphens and whitespace only.
 */
package app.extensions

import android.util.Patterns
import java.util.regex.Pattern

private val NAME_PATTERN: Pattern = Pattern.compile("[\\p{L}\\p{M}\\-\\s]+")

fun CharSequence.isValidEmail(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()
fun CharSequence.isValidName(): Boolean = NAME_PATTERN.matcher(this).matches()
fun CharSequence.isValidPhone(): Boolean = Patterns.PHONE.matcher(this).matches()
