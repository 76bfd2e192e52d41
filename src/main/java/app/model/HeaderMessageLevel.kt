/*
 * Maps a level string to INFO or ERROR, and maps each level to the matching UI severity.
 */
package app.model

import ch.sbb.mobile.android.vnext.uicomponents.model.Severity

enum class HeaderMessageLevel {
  INFO,
  ERROR;

  companion object {
    fun parse(str: String?): HeaderMessageLevel {
      // The match is exact and case-sensitive, so null or any unknown text falls back to INFO.
      return values().find { it.toString() == str } ?: INFO
    }
  }

  fun toCommuteHeaderMessageSeverity() =
    when (this) {
      INFO -> Severity.INFO
      ERROR -> Severity.ERROR
    }
}
