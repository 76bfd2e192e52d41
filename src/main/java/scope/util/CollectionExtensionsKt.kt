/*
 * Filters null and NONE scopes into a ScopeSet, and unions nullable collections while keeping
 * insertion order.
 */
package scope.util

import scope.Scope
import collections.ScopeSet

public inline fun filterScopes(scopes: Iterable<Scope?>): ScopeSet<Scope> =
  scopes.filterNotNull().filterTo(ScopeSet()) { it != Scope.NONE }

@JvmName("union")
public infix fun <T> Collection<T>?.union(
  collection: Collection<T>
): Collection<T>? = when {
  collection.isEmpty() -> this
  this == null -> collection
  // A LinkedHashSet receiver is modified in place and returned.
  this is LinkedHashSet -> apply { addAll(collection) }
  else -> LinkedHashSet<T>(this).apply { addAll(collection) }
}
