/*
 * Keeps an RSA key pair in the Android key store and uses it to hand out short-lived signed JWTs
 * for an add-on backend. The key pair is loaded or created at construction. getOrCreateJwt holds a
 * mutex, reuses the cached token until its expiry passes, and otherwise registers the public key
 * to get a key id. That id goes into the header of a freshly signed token. The backend HTTP client
 * is built on first use from the configured URL and then shared by every registration call.
 */
package com.dorritix.acs.addon

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.diamondedge.logging.logging
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.get
import com.github.michaelbull.result.getError
import com.github.michaelbull.result.map
import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.JWSHeader
import com.nimbusds.jose.crypto.RSASSASigner
import com.nimbusds.jwt.JWTClaimsSet
import com.nimbusds.jwt.SignedJWT
import com.dorritix.acs.addon.model.RegisterResponse
import com.dorritix.acs.auth.data.DefaultAuthConfigRepository
import com.dorritix.acs.common.data.bodyOrError
import com.dorritix.coroutines.AppDispatchers
import io.ktor.client.HttpClient
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.retry
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.takeFrom
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.spec.RSAKeyGenParameterSpec
import java.util.Base64
import java.util.Date
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class AddonJwtRepository(
    private val jsonClient: HttpClient,
    private val appDispatchers: AppDispatchers,
    private val authConfigRepository: DefaultAuthConfigRepository,
) {

    /**
     * Loaded or generated once in init; the private key stays inside the Android key store and is
     * used only for signing.
     */
    internal val keypair: KeyPair

    /**
     * Null until the first getClient call, then reused, so later changes to the configured URL are
     * not picked up.
     */
    private var client: HttpClient? = null
    private val mutex: Mutex = Mutex()
    /**
     * Last issued token; read and replaced only inside the mutex in getOrCreateJwt.
     */
    private val _jwt: MutableStateFlow<SignedJWT?> = MutableStateFlow(null)

    companion object {
        private val log = logging()
    }

    init {
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply {
            load(null)
        }

        // Reuse the stored "addon" key pair, or generate a new one in the Android key store
        keypair = keyStore.getKey("addon", null)
            ?.let {
                // If the alias holds something other than a PrivateKey, the result is null and a
                // new pair is generated under the same alias.
                if (it is PrivateKey) {
                    // The public half is taken from the certificate the key store keeps for the
                    // alias.
                    val cert = keyStore.getCertificate("addon")
                    KeyPair(cert.publicKey, it)
                } else null
            } ?: run {
            KeyPairGenerator
                .getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore")
                .apply {
                    // 2048-bit RSA with exponent F4 (65537), limited to SHA-256/512 digests and
                    // PKCS#1 v1.5 padding, which is what RS256 in createSignedJwt needs.
                    val parameterSpec: KeyGenParameterSpec = KeyGenParameterSpec.Builder(
                        "addon",
                        KeyProperties.PURPOSE_SIGN or KeyProperties.PURPOSE_VERIFY,
                    )
                        .setAlgorithmParameterSpec(
                            RSAKeyGenParameterSpec(2048, RSAKeyGenParameterSpec.F4)
                        )
                        .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                        .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                        .build()

                    initialize(parameterSpec)
                }
                .generateKeyPair()
        }
    }

    private fun createSignedJwt(kid: KeyId): SignedJWT {

        // Only iat and exp are set; a token issued at time t expires at t + 300000 ms.
        val claimsSet = JWTClaimsSet.Builder()
            .issueTime(Date())
            .expirationTime(Date(System.currentTimeMillis() + 5.minutes.inWholeMilliseconds))
            .build()

        val signer = RSASSASigner(keypair.private)

        // The key id header tells the backend which registered public key verifies the signature.
        val signedJWT = SignedJWT(
            JWSHeader.Builder(JWSAlgorithm.RS256)
                .keyID(kid.value)
                .build(),
            claimsSet
        ).apply {
            sign(signer)
        }

        return signedJWT
    }

    // Keeps registering until the backend accepts the public key
    private suspend fun eventuallyRegister(): KeyId {
        // Besides success, cancellation is the only way out of this loop; failures are logged and
        // retried with no added delay.
        currentCoroutineContext().ensureActive()

        var response = register()

        while (true) {
            when {
                response.isOk -> {
                    val kid = response.get()!!
                    log.d { "Registered a new key $kid for add-on" }
                    return kid
                }

                response.isErr -> {
                    log.w(response.getError()) { "Failed to register for addon" }
                }
            }

            currentCoroutineContext().ensureActive()

            response = register()
        }
    }

    suspend fun getClient(): HttpClient {
        client?.let {
            return it
        }

        val addonBackendUrl = authConfigRepository.getAddonBackendUrl()

        client = jsonClient.config {
            defaultRequest {
                url.takeFrom(addonBackendUrl)
            }
        }
        return client!!
    }

    suspend fun getOrCreateJwt(): String = withContext(appDispatchers.IO) {

        // The lock lets only one caller register and sign when the token is missing or expired;
        // waiting callers then find the new token.
        mutex.withLock {
            val activeJwt = _jwt.value
                ?.takeIf {
                    // A token counts as valid while its expiry is at or after the current time in
                    // milliseconds.
                    it.jwtClaimsSet.expirationTime.time >= System.currentTimeMillis()
                }

            if (activeJwt != null) {
                return@withContext activeJwt.serialize()
            } else {
                // Can suspend for a long time while holding the lock if the backend keeps
                // rejecting registration.
                val kid = eventuallyRegister()
                val newJwt = createSignedJwt(kid)
                _jwt.value = newJwt

                log.d { "New JWT will expire at ${newJwt.jwtClaimsSet.expirationTime}" }

                return@withContext newJwt.serialize()
            }
        }

    }

    suspend fun register(): Result<KeyId, Throwable> {

        // Transport failures are wrapped as kotlin.Result so bodyOrError handles them together
        // with response errors.
        val response: kotlin.Result<HttpResponse> = try {
            kotlin.Result.success(
                getClient()
                    .post("/api/provisioned/register") {

                        retry {
                            retryOnExceptionOrServerErrors()
                        }

                        // The body is the PEM form of the public key's X.509 SubjectPublicKeyInfo
                        // encoding.
                        setBody(
                            """
                            -----BEGIN PUBLIC KEY-----
                            ${Base64.getEncoder().encodeToString(keypair.public.encoded)}
                            -----END PUBLIC KEY-----
                            """.trimIndent()
                        )
                        contentType(ContentType.Text.Plain)
                    }
            )
        } catch (e: CancellationException) {
            // Rethrown so cancellation ends the coroutine instead of being reported as a failed
            // registration.
            throw e
        } catch (e: Throwable) {
            kotlin.Result.failure(e)
        }

        return response.bodyOrError(RegisterResponse.serializer()).map {
            it.keyId
        }
    }
}
