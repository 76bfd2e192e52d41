/*
 * Install states: installed, not installed, disabled or old.
 */
package app.calsara

enum class InstallState {
    INSTALLED, NOT_INSTALLED, DISABLED, OLD
}
