/*
 * Holds a browser's install state together with its package name, as a value type whose equality,
 * hash and text form all use both fields.
 */
package app.calsara

class BrowserInfo (
    val browserStatus: InstallState,
    val packageName: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BrowserInfo) return false

        if (browserStatus != other.browserStatus) return false
        if (packageName != other.packageName) return false

        return true
    }

    /**
     * Combines both fields with the usual 31 multiplier, matching equals.
     */
    override fun hashCode(): Int {
        var result = browserStatus.hashCode()
        result = 31 * result + packageName.hashCode()
        return result
    }

    override fun toString(): String {
        return "BrowserInfo(browserStatus=$browserStatus, packageName=$packageName)"
    }
}
