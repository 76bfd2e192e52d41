/*
 * Holds one shared FqName for the experimental coroutines Continuation class, exposed through a
 * static getter.
 */
package metadata;

import kotlin.reflect.jvm.internal.impl.name.FqName;

public final class CoroutinesFqNames {
    private static final FqName continuationFqName =
            new FqName("kotlin.coroutines.experimental.Continuation");

    public static final FqName getContinuationFqName() {
        return continuationFqName;
    }
}
