/*
 * Converts between a space-separated scope string and a ScopeSet of ScopeValue entries: parsing
 * splits on single spaces and wraps each piece, and toScopeString joins the values back with
 * single spaces.
 */
package app.calsara

object ScopeUtils {

    @JvmStatic
    fun toScopeString(scope: ScopeSet?): String {
        val scopeBuilder = StringBuilder()
        if (scope != null) {
            for (scopeValue in extractValues(scope.getScopes())) {
                // A separator is added only once the builder holds text, so leading empty values
                // vanish: values ["", "b"] give "b", and a null scope gives "".
                if (scopeBuilder.toString().isEmpty()) {
                    scopeBuilder.append(scopeValue)
                } else {
                    scopeBuilder.append(" ")
                    scopeBuilder.append(scopeValue)
                }
            }
        }
        return scopeBuilder.toString()
    }

    private fun parseScopes(scopeString: String?): List<ScopeSet.ScopeValue> {
        val scopeList = ArrayList<ScopeSet.ScopeValue>()
        // Splits on each single space, so a null or empty string yields one empty value, and "a
        // b" yields "a", "", "b".
        val scopes = (scopeString ?: "").split(" ").toTypedArray()
        for (scope in scopes) {
            scopeList.add(ScopeSet.ScopeValue(scope))
        }
        return scopeList
    }

    private fun extractValues(scopeValueList: List<ScopeSet.ScopeValue>): List<String> {
        val scopeList = ArrayList<String>()
        for (scopeValue in scopeValueList) {
            scopeList.add(scopeValue.value)
        }
        return scopeList
    }

    @JvmStatic
    fun hasScopes(scopeString: String): Boolean {
        // Checked first because splitting "" would still give one empty value.
        if (scopeString.isEmpty()) {
            return false
        }
        val scopeSet = ScopeSet(parseScopes(scopeString))
        return scopeSet.getScopes().isNotEmpty()
    }

    @JvmStatic
    fun parseScope(scopeString: String): ScopeSet {
        return ScopeSet(parseScopes(scopeString))
    }
}
