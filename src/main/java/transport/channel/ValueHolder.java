/*
 * Declares a generic class over T that has no members.
 */
package transport.channel;

public class ValueHolder<T> {
}
