/*
 * An SSLSocketFactory built on a TLS SSLContext initialised with the given trust managers. Each
 * createSocket overload builds its socket with that context's factory and passes it to wrapSocket.
 * There, SSL sockets are wrapped in SimpleSslSocket and, when a host name is known, get SNI set on
 * the underlying socket before they are returned. The name is therefore in place before any
 * handshake the caller starts. Non-SSL sockets are returned unchanged.
 */
package app.labels

import android.os.Build
import java.net.InetAddress
import java.net.Socket
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

class SniSocketFactory(tm: Array<TrustManager>) : SSLSocketFactory() {
    private val delegate: SSLSocketFactory

    init {
        val sslContext: SSLContext = SSLContext.getInstance("TLS")
        // Null key managers make the provider fall back to its default key manager.
        sslContext.init(null, tm, SecureRandom())
        delegate = sslContext.socketFactory
    }

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    /**
     * An unconnected socket has no host yet, so no SNI name is set.
     */
    override fun createSocket(): Socket = wrapSocket(delegate.createSocket(), null)

    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket {
        return wrapSocket(delegate.createSocket(s, host, port, autoClose), host)
    }

    override fun createSocket(host: String, port: Int): Socket {
        return wrapSocket(delegate.createSocket(host, port), host)
    }

    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket {
        return wrapSocket(delegate.createSocket(host, port, localHost, localPort), host)
    }

    override fun createSocket(host: InetAddress, port: Int): Socket {
        // InetAddress.hostName may do a reverse DNS lookup when the address was created without a
        // name, and the result becomes the SNI name.
        return wrapSocket(delegate.createSocket(host, port), host.hostName)
    }

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket {
        return wrapSocket(delegate.createSocket(address, port, localAddress, localPort), address.hostName)
    }

    // Wraps SSL sockets and sets the SNI host name on them when a host is known
    private fun wrapSocket(s: Socket, host: String?) : Socket {
        return if (s is SSLSocket) {
            val wrapped = SimpleSslSocket(s)
            try {
                if (host != null) {
                    // SSLParameters server names, which enableSni uses, are available on Android
                    // only from API 24 (N).
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        wrapped.enableSni(host, wrapped.delegate)
                    } else {
                        // Older platforms expose SNI only through the socket's setHostname method
                        wrapped.delegate.javaClass.getMethod("setHostname", String::class.java).invoke(wrapped.delegate, host)
                    }
                }
            } catch (e: Exception) {
                // Any failure, such as an illegal host name or a socket class without a public
                // setHostname(String), is rethrown unchecked with the cause kept.
                throw IllegalStateException("Could not enable SNI", e)
            }
            // Callers receive the wrapper, not the raw SSL socket it wraps.
            wrapped
        } else {
            s
        }
    }
}
