/*
 * Keeps a memoized cache from class descriptors to nullable Kotlin types, created by the given
 * storage manager, next to an iterable of receiver resolvers.
 */
package brareria

import app.lock.MemoizedCache
import app.lock.StorageManager
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.types.KotlinType

class LazySamResolvers(
    storageManager: StorageManager,
    private val samWithReceiverResolvers: Iterable<Any>
) : SamResolverSource {
    private val storageCache: MemoizedCache<ClassDescriptor, KotlinType?> =
        storageManager.createMemoizedCache()
}
