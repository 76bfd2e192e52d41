/*
 * Wraps a token audience string and rejects blank or whitespace-only values at construction.
 */
package auth.oidc

data class Audience(val value: String) {
  init {
    require(!value.isBlank()) { "audience must not be blank: '${value}'" }
  }
}
