/*
 * Defines a single-method callback that takes one value of type T and returns nothing.
 */
package app.auth;

public interface Consumer<T> {
    void accept(T t);
}
