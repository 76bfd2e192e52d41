/*
 * Keeps an ordered list of scope values without repeats. The no-argument constructor starts with
 * customer, openid and offline_access, and toString renders the set through ScopeUtils.
 */
package app.calsara

class ScopeSet {
    private val scopes: MutableList<ScopeValue>

    constructor() {
        scopes = mutableListOf()
        addScope(ScopeValue.CUSTOMER)
        addScope(ScopeValue.OPENID)
        addScope(ScopeValue.OFFLINE_ACCESS)
    }

    constructor(scopeValues: List<ScopeValue>) {
        scopes = mutableListOf()
        addScopes(scopeValues)
    }

    fun addScope(scopeValue: ScopeValue) {
        // ScopeValue has no equals override, so this check only matches the same instance, while
        // containsScope compares the value strings.
        if (!scopes.contains(scopeValue)) {
            scopes.add(scopeValue)
        }
    }

    fun addScopes(scopeValues: List<ScopeValue>) {
        scopeValues.forEach(::addScope)
    }

    fun containsScope(scopeValue: ScopeValue): Boolean =
        scopes.any { it.value == scopeValue.value }

    /**
     * Returns the backing list itself, so later additions show up in it.
     */
    fun getScopes(): List<ScopeValue> = scopes

    override fun toString(): String {
        return ScopeUtils.toScopeString(this)
    }

class ScopeValue(val value: String) {
        companion object{
            val CUSTOMER = ScopeValue("customer")
            val OPENID = ScopeValue("openid")
            val OFFLINE_ACCESS = ScopeValue("offline_access")
        }
    }
}
