/*
 * Declares a contract for sending byte-array events over a channel, along with the nested handles
 * used to do so. An opener yields a sender: open gives the batch-capable form, openWith the plain
 * one. A sender begins a writer bound to an operation scope and callback, and exposes close.
 * Writers and readers hand off to each other through openReader and openWriter, so a session can
 * alternate between writing keyed values and reading payloads.
 */
package transport.channel;

import di.scope.ChannelKey;
import di.scope.ComponentScope;

import transport.callback.ChannelCallback;
import transport.payload.ChannelPayload;
import transport.session.ChannelSession;

public interface EventChannel {

    ChannelSession getSession();

    void send(ChannelOpener opener, byte[] event);

    void dispatch(ChannelSender sender, byte[] event);

    ComponentScope getConfig();

    String getLocation();

    interface ChannelOpener {
        ChannelBatchSender open(ChannelKey key, String state);
        ChannelSender openWith(ChannelKey key, String state, Object update);
    }

    interface ChannelSender {
        void close();
        ChannelWriter begin(ComponentScope operation, ChannelCallback callback);
    }

    interface ChannelBatchSender extends ChannelSender {
        ChannelWriter beginBatch(int queueCapacity, ComponentScope operation, ChannelCallback callback);
    }

    interface ChannelWriter {
        void flush();

        ChannelWriter write(ChannelKey key, ComponentScope operation);

        ChannelReader openReader(ChannelKey key);

        void move(ChannelKey src, ComponentScope operation, ChannelKey dst);

        void update(ChannelKey key, ChannelPayload payload);

        void put(ChannelKey key, Object value);
    }

    interface ChannelReader {
        void reset();
        void read(ChannelPayload payload);
        void accept(Object value);
        ChannelWriter openWriter(ComponentScope operation);
        void link(ComponentScope operation, ChannelKey key);
    }

}
