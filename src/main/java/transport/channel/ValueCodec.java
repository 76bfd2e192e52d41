/*
 * Declares conversions of T to and from strings and buffers, plus copying and default creation.
 */
package transport.channel;

import transport.buffer.ChannelBuffer;

public interface ValueCodec<T> {

    T fromString(String string);
    T copyValue(T value);
    String toString(T value);

    T parseValue(String string);
    T decodeFromBuffer(ChannelBuffer buffer);

    T createDefault();
}
