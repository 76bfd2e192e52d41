package metadata;

import java.io.InputStream;

import names.QualifiedName;

public interface BuiltInsResourceLoader {

    /**
     * Opens the built-ins resource at the given qualified path; the caller closes the stream.
     */
    InputStream openBuiltInsResource(QualifiedName path);
}
