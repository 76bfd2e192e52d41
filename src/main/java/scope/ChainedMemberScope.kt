/*
 * Wraps a scope built from several types' member scopes and filters its results so that, within
 * each group of mutually overridable callables, only the most specific descriptors remain. The
 * factory collects the member scopes of the given types, filters them, and builds a combined scope
 * with ScopeFactory. Only when more than one scope survives filtering is that combined scope
 * wrapped in this class; otherwise it is returned as is.
 */
package scope

import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import lookup.LookupLocation
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.resolve.OverridingUtilsKt.selectMostSpecificInEachOverridableGroup
import scope.util.filterScopes
import kotlin.reflect.jvm.internal.impl.types.KotlinType

class ChainedMemberScope private constructor(
    private val name: String,
    private val memberScope: Scope
) : MemberScope() {

    @Suppress("UNCHECKED_CAST")
    override fun getContributedDescriptors(
        kindFilter: DescriptorKindFilter,
        nameFilter: Function1<Name, Boolean>
    ): Collection<DeclarationDescriptor> {
        val contributedDescriptors = super.getContributedDescriptors(kindFilter, nameFilter)

        // Only the callable descriptors take part in the overridable group selection
        val (callableElements, declarations) = contributedDescriptors.partition { it is CallableDescriptor }

        // Non-callable declarations are appended unchanged after the reduced callables; the lambda
        // maps each descriptor to itself for grouping.
        return selectMostSpecificInEachOverridableGroup(callableElements as List<CallableDescriptor>) { this }
                .plus(declarations)
    }

    override fun getContributedFunctions(
        name: Name,
        location: LookupLocation
    ): Collection<SimpleFunctionDescriptor> =
            selectMostSpecificInEachOverridableGroup(
                    super.getContributedFunctions(name, location)
            ) { this }

    override fun getContributedVariables(
        name: Name,
        location: LookupLocation
    ): Collection<PropertyDescriptor> =
            selectMostSpecificInEachOverridableGroup(
                    super.getContributedVariables(name, location)
            ) { this }

    /**
     * Returns the combined scope built in create.
     */
    override fun getDelegate(): Scope {
        return memberScope
    }

    companion object {

        @JvmStatic
        fun create(
            name: String,
            types: Collection<KotlinType>
        ): Scope {
            val modifiedTypes = filterScopes(types.map { it.memberScope })
            val scope = ScopeFactory.create(name, modifiedTypes)
            return when {
                // Example: three types whose member scopes filter down to one return that scope
                // unwrapped, while two or more surviving scopes get the ChainedMemberScope
                // wrapper.
                modifiedTypes.size <= 1 -> scope
                else -> ChainedMemberScope(name, scope)
            }
        }
    }
}
