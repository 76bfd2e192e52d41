/*
 * Registers an in-memory "AndroidKeyStore" security provider, so code under test can create and
 * read device keys on a plain JVM. Aliases from KeyGenParameterSpec pass through the two generator
 * classes into the shared keys and secrets maps. Store answers KeyStore lookups from those same
 * maps, always under the keys lock. RSA pairs come from the JDK's SunRsaSign provider and AES keys
 * from SunJCE, so only their storage is in memory. install must run before the provider is asked
 * for, and the maps live as long as this object's class, so keys outlive single tests.
 */
package app.calsara

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration

/**
 * The device key store ("AndroidKeyStore") for JVM tests: RSA key pairs kept in memory under their
 * alias, and AES keys (the master key of encrypted preferences). [install] registers it once per JVM.
 */
object FakeAndroidKeyStore {
    private val keys = HashMap<String, KeyPair>()
    private val secrets = HashMap<String, SecretKey>()

    fun install() {
        // A provider left by a test class in another Robolectric sandbox holds that sandbox's classes: replace it.
        val existing = Security.getProvider("AndroidKeyStore")
        // The same class loader means this object already registered the provider, so a second
        // install keeps it and every key stored so far.
        if (existing != null && existing.javaClass.classLoader === FakeAndroidKeyStore::class.java.classLoader) return
        if (existing != null) Security.removeProvider("AndroidKeyStore")
        // Each service returns a new Generator, AesGenerator or Store on every getInstance call,
        // but all of them share the two maps above.
        Security.addProvider(object : Provider("AndroidKeyStore", "1.0", "in-memory device key store") {
            init {
                putService(service("KeyStore", "AndroidKeyStore") { Store() })
                putService(service("KeyPairGenerator", "RSA") { Generator() })
                putService(service("KeyGenerator", "AES") { AesGenerator() })
            }

            // Overriding newInstance bypasses the reflective lookup of the class name given to
            // Service, which is why any class name will do there.
            fun service(type: String, algorithm: String, create: () -> Any) =
                object : Service(this, type, algorithm, Any::class.java.name, null, null) {
                    override fun newInstance(constructorParameter: Any?): Any = create()
                }
        })
    }

    /**
     * A minimal certificate that wraps a bare public key, so Store can answer certificate lookups;
     * verify returns for every key and throws nothing.
     */
    private class PublicOnly(private val key: PublicKey) : Certificate("X.509") {
        override fun getEncoded(): ByteArray = key.encoded
        override fun verify(key: PublicKey) = Unit
        override fun verify(key: PublicKey, sigProvider: String) = Unit
        override fun toString() = "PublicOnly"
        override fun getPublicKey(): PublicKey = key
    }

    private class Generator : KeyPairGeneratorSpi() {
        private var alias = ""
        override fun initialize(keysize: Int, random: SecureRandom?) = Unit
        override fun initialize(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // Only KeyGenParameterSpec is accepted; any other spec type fails this cast with
            // ClassCastException.
            alias = (params as KeyGenParameterSpec).keystoreAlias
        }

        /**
         * Each call makes a real 2048-bit pair and files it under the last alias given, replacing
         * any pair already stored there.
         */
        override fun generateKeyPair(): KeyPair =
            KeyPairGenerator.getInstance("RSA", "SunRsaSign").apply { initialize(2048) }.generateKeyPair()
                .also { synchronized(keys) { keys[alias] = it } }
    }

    private class AesGenerator : KeyGeneratorSpi() {
        private var alias = ""
        override fun engineInit(random: SecureRandom?) = Unit
        override fun engineInit(keysize: Int, random: SecureRandom?) = Unit
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            alias = (params as KeyGenParameterSpec).keystoreAlias
        }

        /**
         * Makes a 256-bit AES key; secrets is written under the keys lock, like every other access
         * to either map.
         */
        override fun engineGenerateKey(): SecretKey =
            KeyGenerator.getInstance("AES", "SunJCE").apply { init(256) }.generateKey()
                .also { synchronized(keys) { secrets[alias] = it } }
    }

    private class Store : KeyStoreSpi() {
        /**
         * The password is ignored; if an alias holds both kinds, the RSA private key wins over the
         * AES key, and unknown aliases give null.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = synchronized(keys) { keys[alias]?.private ?: secrets[alias] }
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = engineGetCertificate(alias)?.let { arrayOf(it) }
        /**
         * Only RSA entries have a certificate, so an AES alias gets null here and from the chain
         * lookup.
         */
        override fun engineGetCertificate(alias: String): Certificate? = synchronized(keys) { keys[alias]?.public?.let { PublicOnly(it) } }
        override fun engineGetCreationDate(alias: String): Date = Date()
        /**
         * Entries arrive only through the generators; importing keys or certificates throws.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { synchronized(keys) { keys.remove(alias); secrets.remove(alias) } }
        /**
         * The union set is built inside the lock, so the enumeration walks a copy that later
         * changes don't touch.
         */
        override fun engineAliases(): Enumeration<String> = synchronized(keys) { Collections.enumeration(keys.keys + secrets.keys) }
        override fun engineContainsAlias(alias: String): Boolean = synchronized(keys) { alias in keys || alias in secrets }
        override fun engineSize(): Int = synchronized(keys) { keys.size + secrets.size }
        override fun engineIsKeyEntry(alias: String): Boolean = engineContainsAlias(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        /**
         * Loading does nothing, so the usual load(null) before use succeeds, and storing writes
         * nothing anywhere.
         */
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }
}
