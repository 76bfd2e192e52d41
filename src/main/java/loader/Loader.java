/*
 * Declares one operation that loads something and returns a Result.
 */
package loader;

public interface Loader {
    Result load();
}
