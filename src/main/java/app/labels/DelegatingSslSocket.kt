/*
 * Wraps an existing SSLSocket and forwards each overridden SSLSocket and Socket call to it, so a
 * subclass can change chosen behaviour while the delegate does the real I/O, handshake and
 * configuration. The wrapper's own inherited socket is left unconnected, and state such as
 * streams, addresses, options and the session is read from the delegate. The timeout, buffer-size
 * and close calls marked @Synchronized lock the wrapper object, not the delegate. enableSni writes
 * an SNI host name into whichever SSLSocket it is given, and SniSocketFactory calls it on the
 * delegate before handing the wrapper out.
 */
package app.labels

import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.SocketAddress
import java.nio.channels.SocketChannel
import javax.net.ssl.HandshakeCompletedListener
import javax.net.ssl.SNIHostName
import javax.net.ssl.SSLParameters
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocket

/**
 * SSL socket that forwards every call to [delegate].
 */
abstract class DelegatingSslSocket(val delegate : SSLSocket) : SSLSocket() {
    /**
     * Sets the socket's SNI server names to just hostname, replacing any earlier list. It acts on
     * the socket argument rather than on this wrapper. SNIHostName throws IllegalArgumentException
     * for an illegal host name.
     */
    fun enableSni(hostname: String, socket: SSLSocket) {
        val params: SSLParameters = socket.sslParameters
        params.serverNames = listOf(SNIHostName(hostname))
        // Changes to the fetched parameters take effect only once they are set back on the socket,
        // and they must be in place before the handshake for the name to be sent.
        socket.sslParameters = params
    }

    override fun getSupportedProtocols(): Array<String> = delegate.supportedProtocols

    override fun setNeedClientAuth(need: Boolean) {
        delegate.needClientAuth = need
    }

    override fun setWantClientAuth(want: Boolean) {
        delegate.wantClientAuth = want
    }

    override fun getSupportedCipherSuites(): Array<String> =
        delegate.supportedCipherSuites

    /**
     * SSLSocket.getSession starts the handshake if none has completed yet, so this call can block
     * on network I/O.
     */
    override fun getSession(): SSLSession = delegate.session

    override fun removeHandshakeCompletedListener(listener: HandshakeCompletedListener) {
        delegate.removeHandshakeCompletedListener(listener)
    }

    override fun setEnabledCipherSuites(suites: Array<out String>) {
        delegate.enabledCipherSuites = suites
    }

    /**
     * Reads go straight to the delegate's stream and bypass this wrapper entirely. The same holds
     * for getOutputStream.
     */
    override fun getInputStream(): InputStream = delegate.inputStream

    override fun setEnableSessionCreation(flag: Boolean) {
        delegate.enableSessionCreation = flag
    }

    /**
     * The lock is this wrapper's monitor, so only calls made through the wrapper are serialized
     * with each other. Code holding the delegate directly is not covered by it.
     */
    @Synchronized
    override fun setSoTimeout(timeout: Int) {
        delegate.soTimeout = timeout
    }

    override fun getInetAddress(): InetAddress = delegate.inetAddress

    override fun getRemoteSocketAddress(): SocketAddress =
        delegate.remoteSocketAddress

    /**
     * An explicit handshake runs on the delegate and uses whatever SNI name was set on it
     * beforehand.
     */
    override fun startHandshake() {
        delegate.startHandshake()
    }

    override fun setReuseAddress(on: Boolean) {
        delegate.reuseAddress = on
    }

    override fun setSoLinger(on: Boolean, timeout: Int) {
        delegate.setSoLinger(on, timeout)
    }

    @Synchronized
    override fun getSoTimeout(): Int = delegate.soTimeout

    override fun getLocalSocketAddress(): SocketAddress = delegate.localSocketAddress

    override fun isOutputShutdown(): Boolean = delegate.isOutputShutdown

    override fun isInputShutdown(): Boolean = delegate.isInputShutdown

    /**
     * Connecting the delegate is what makes isConnected, the streams and the addresses meaningful.
     * The wrapper's own inherited connection state never changes.
     */
    override fun connect(remoteAddr: SocketAddress) {
        delegate.connect(remoteAddr)
    }

    /**
     * Returns the delegate's channel; for a socket not created from a channel this is null.
     */
    override fun getChannel(): SocketChannel? = delegate.channel

    override fun getEnabledProtocols(): Array<String> = delegate.enabledProtocols

    override fun setEnabledProtocols(protocols: Array<out String>) {
        delegate.enabledProtocols = protocols
    }

    override fun getSoLinger(): Int = delegate.soLinger

    override fun getEnabledCipherSuites(): Array<String> =
        delegate.enabledCipherSuites

    override fun getTrafficClass(): Int = delegate.trafficClass

    override fun getReuseAddress(): Boolean = delegate.reuseAddress

    override fun setTrafficClass(value: Int) {
        delegate.trafficClass = value
    }

    override fun getUseClientMode(): Boolean = delegate.useClientMode

    override fun setPerformancePreferences(connectionTime: Int, latency: Int, bandwidth: Int) {
        delegate.setPerformancePreferences(connectionTime, latency, bandwidth)
    }

    override fun sendUrgentData(value: Int) {
        delegate.sendUrgentData(value)
    }

    override fun isBound(): Boolean = delegate.isBound

    override fun isClosed(): Boolean = delegate.isClosed

    override fun isConnected(): Boolean = delegate.isConnected

    override fun getKeepAlive(): Boolean = delegate.keepAlive

    @Synchronized
    override fun setSendBufferSize(size: Int) {
        delegate.sendBufferSize = size
    }

    override fun getNeedClientAuth(): Boolean = delegate.needClientAuth

    override fun bind(localAddr: SocketAddress) {
        delegate.bind(localAddr)
    }

    override fun setKeepAlive(keepAlive: Boolean) {
        delegate.keepAlive = keepAlive
    }

    override fun shutdownOutput() {
        delegate.shutdownOutput()
    }

    @Synchronized
    override fun getSendBufferSize(): Int = delegate.sendBufferSize

    override fun getEnableSessionCreation(): Boolean =
        delegate.enableSessionCreation

    override fun setUseClientMode(mode: Boolean) {
        delegate.useClientMode = mode
    }

    override fun getWantClientAuth(): Boolean = delegate.wantClientAuth

    /**
     * Closing the delegate also closes the streams handed out by getInputStream and
     * getOutputStream.
     */
    @Synchronized
    override fun close() {
        delegate.close()
    }

    override fun connect(remoteAddr: SocketAddress, timeout: Int) {
        delegate.connect(remoteAddr, timeout)
    }


    override fun getTcpNoDelay(): Boolean = delegate.tcpNoDelay

    override fun getOOBInline(): Boolean = delegate.oobInline

    override fun addHandshakeCompletedListener(listener: HandshakeCompletedListener) {
        delegate.addHandshakeCompletedListener(listener)
    }

    override fun getOutputStream(): OutputStream = delegate.outputStream

    @Synchronized
    override fun getReceiveBufferSize(): Int = delegate.receiveBufferSize

    @Synchronized
    override fun setReceiveBufferSize(size: Int) {
        delegate.receiveBufferSize = size
    }

    override fun setOOBInline(value: Boolean) {
        delegate.oobInline = value
    }

    override fun setTcpNoDelay(on: Boolean) {
        delegate.tcpNoDelay = on
    }

    override fun shutdownInput() {
        delegate.shutdownInput()
    }


    override fun getLocalAddress(): InetAddress = delegate.localAddress

    override fun getLocalPort(): Int = delegate.localPort

    override fun getPort(): Int = delegate.port


    /**
     * toString and hashCode come from the delegate, so the wrapper prints and hashes like the
     * socket it wraps.
     */
    override fun toString(): String = delegate.toString()

    override fun hashCode(): Int = delegate.hashCode()

    /**
     * Compares the argument with the delegate, so wrapper.equals(delegate) returns true.
     */
    override fun equals(other: Any?): Boolean = delegate == other
}
