package metadata;

import names.QualifiedName;

/**
 * Holds the coroutine continuation name from the experimental package rather than the stable one.
 */
public final class CoroutinesFqNames {
    private static final QualifiedName continuationFqName =
            new QualifiedName("kotlin.coroutines.experimental.Continuation");

    /**
     * Returns the same shared instance on every call.
     */
    public static final QualifiedName getContinuationFqName() {
        return continuationFqName;
    }
}
