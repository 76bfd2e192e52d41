/*
 * Turns tile displacement requests into JSON and hands them to native functions while holding the
 * SharedLibrary class lock. It then parses the JSON reply back into model objects, and throws when
 * the native status is nonzero.
 */
package ch.ubique.viadi.sharedlib;

import ch.ubique.sbb.model.TileDisplacing;

public class TileDisplacement {
    private native static Maybe<String> nativeCompute(String json);
    private native static Maybe<String> nativeEnlarge(String json);

    public static TileDisplacing.Result compute(TileDisplacing displacing) {
        final Maybe<String> r;
        synchronized (SharedLibrary.class) {
            // Calling getGson() as the argument initializes SharedLibrary first, so the native
            // library is loaded before nativeCompute is invoked.
            r = nativeCompute(SharedLibrary.getGson().toJson(displacing));
        }
        if (!r.ok()) {
            throw r.getException();
        }
        return SharedLibrary.getGson().fromJson(r.get(), TileDisplacing.Result.class);
    }

    public static TileDisplacing.Element enlarge(TileDisplacing.Enlarge displacing) {
        final Maybe<String> r;
        synchronized (SharedLibrary.class) {
            r = nativeEnlarge(SharedLibrary.getGson().toJson(displacing));
        }
        if (!r.ok()) {
            throw r.getException();
        }
        return SharedLibrary.getGson().fromJson(r.get(), TileDisplacing.Element.class);
    }

}
