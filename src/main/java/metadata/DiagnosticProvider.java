/*
 * Supplies an error reporter as a KotlinType; the nested NullProvider singleton always returns
 * null, for callers that need no reporter.
 */
package metadata;

import types.KotlinType;

public interface DiagnosticProvider {
    KotlinType getErrorReporter();

    final class NullProvider implements DiagnosticProvider {
        public static final NullProvider INSTANCE = new NullProvider();

        private NullProvider() { }

        @Override
        public KotlinType getErrorReporter() {
            return null;
        }
    }
}
