/*
 * Opens the stream for a built-ins resource named by a fully qualified name.
 */
package metadata;

import java.io.InputStream;

import kotlin.reflect.jvm.internal.impl.name.FqName;

public interface BuiltInsResourceLoader {

    InputStream openBuiltInsResource(FqName path);
}
