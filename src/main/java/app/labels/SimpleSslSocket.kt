package app.labels

import javax.net.ssl.SSLSocket

/**
 * The plain wrapper SniSocketFactory hands out: every call goes to [delegate].
 */
class SimpleSslSocket(delegate: SSLSocket) : DelegatingSslSocket(delegate)
