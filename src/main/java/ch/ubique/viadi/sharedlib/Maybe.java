/*
 * Wraps a result from native code together with an integer status: zero means success and the held
 * object can be read, while any other code becomes a RuntimeException naming that code.
 */
package ch.ubique.viadi.sharedlib;

public class Maybe<T> {
    private int code;
    private T object;

    public Maybe(final int errcode) {
        this.code = errcode;
        this.object = null;
    }

    public T get() {
        return this.object;
    }

    public RuntimeException getException() {
        if (this.code != 0) {
            return new RuntimeException("SharedLibraryError #" + this.code);
        } else {
            return null;
        }
    }

    public boolean ok() {
        return this.code == 0;
    }

    public Maybe(final int i, T object) {
        this.code = i;
        this.object = object;
    }
}
