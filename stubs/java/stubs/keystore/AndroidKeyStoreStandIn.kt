// Stand-in for the device's Android keystore ("AndroidKeyStore" security provider), which the
// host (Robolectric) lacks: a KeyStore of key pairs held in memory for the process, and an RSA
// KeyPairGenerator that takes a KeyGenParameterSpec and stores the new pair under its alias.
package stubs.keystore

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Provider
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration

/**
 * Keys are made in software by SunRsaSign and held in one process map that Store and RsaGenerator
 * share; unlike Android's, they vanish with the process and their private keys expose their
 * encoding.
 */
class AndroidKeyStoreStandIn : Provider("AndroidKeyStore", "1.0", "Stand-in of the device keystore") {
    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyPairGenerator.RSA", RsaGenerator::class.java.name)
    }

    /** The public half of a stored pair, as the keystore hands it out. */
    class PublicKeyCertificate(private val key: PublicKey) : Certificate("X.509") {
        override fun getEncoded(): ByteArray = key.encoded
        /**
         * Accepts any key without checking a signature, unlike the X.509 certificate Android
         * returns, whose verify throws on a wrong key.
         */
        override fun verify(key: PublicKey) = Unit
        override fun verify(key: PublicKey, sigProvider: String) = Unit
        override fun toString() = "PublicKeyCertificate($key)"
        override fun getPublicKey(): PublicKey = key
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = pairs[alias]?.private
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = engineGetCertificate(alias)?.let { arrayOf(it) }
        override fun engineGetCertificate(alias: String): Certificate? = pairs[alias]?.let { PublicKeyCertificate(it.public) }
        /**
         * Gives the time of the call, not of creation as Android does.
         */
        override fun engineGetCreationDate(alias: String): Date? = pairs[alias]?.let { Date() }
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            pairs[alias] = KeyPair(chain!!.first().publicKey, key as java.security.PrivateKey)
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { pairs.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(pairs.keys.toList())
        override fun engineContainsAlias(alias: String) = alias in pairs
        override fun engineSize() = pairs.size
        override fun engineIsKeyEntry(alias: String) = alias in pairs
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = pairs.entries.firstOrNull { it.value.public == cert.publicKey }?.key
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }

    class RsaGenerator : KeyPairGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null

        override fun initialize(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException("Needs a KeyGenParameterSpec")
        override fun initialize(params: AlgorithmParameterSpec, random: SecureRandom?) {
            spec = params as KeyGenParameterSpec
        }

        override fun generateKeyPair(): KeyPair {
            val spec = spec!!
            val pair = KeyPairGenerator.getInstance("RSA", "SunRsaSign")
                .apply { initialize(spec.algorithmParameterSpec ?: java.security.spec.RSAKeyGenParameterSpec(spec.keySize, java.math.BigInteger.valueOf(65537))) }
                .generateKeyPair()
            pairs[spec.keystoreAlias] = pair
            return pair
        }
    }

    companion object {
        private val pairs: MutableMap<String, KeyPair> = java.util.concurrent.ConcurrentHashMap()

        /** Registers the provider once, as the device has it. */
        fun install() {
            if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(AndroidKeyStoreStandIn())
        }
    }
}
