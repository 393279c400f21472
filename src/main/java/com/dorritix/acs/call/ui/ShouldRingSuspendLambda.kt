/*
 * Runs several three-argument suspend lambdas from one class, with classId choosing the body.
 * invoke builds a fresh instance, stores the two upstream values in firstArg and secondArg, and
 * runs invokeSuspend on it at once with a successful Unit result. Id 3 turns an account state and
 * an entitlement catalog into a FeatureGatesState. The default-request branch merges a
 * DefaultRequest into the outgoing HttpRequestBuilder in a fixed order: headers, then protocol and
 * URL parts when the request has no host, then attributes, and finally it replaces the request
 * headers with the merged set.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.dorritix.acs.call.ui

import androidx.core.util.Preconditions
import androidx.lifecycle.Lifecycle
import com.sylera.account.featuregate.domain.featureGatesFor
import com.sylera.account.featuregate.domain.model.EntitlementCatalog
import com.sylera.account.featuregate.domain.model.FeatureAccess
import com.sylera.account.featuregate.domain.model.Grant
import com.sylera.account.featuregate.domain.model.UpgradePlanRequirement
import com.sylera.account.model.Account
import com.sylera.account.model.AccountState
import com.sylera.account.model.SubscriptionPlan
import com.azure.android.communication.calling.CallState
import com.dorritix.acs.auth.domain.model.OAuthToken
import com.dorritix.acs.call.camera.CameraStreamer
import com.dorritix.acs.call.camera.ScreenShareStreamer
import com.dorritix.acs.call.domain.model.CommunicationToken
import com.dorritix.acs.call.domain.model.FeatureGatesState
import com.dorritix.acs.call.ui.callscreenstate.CallScreenState
import com.dorritix.acs.call.ui.participants.ParticipantsManagerState
import com.dorritix.acs.user.ui.PermissionGuardedFeature
import com.dorritix.common.Async
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.LOGGER
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.ParametersBuilder
import io.ktor.http.URLBuilder
import io.ktor.http.encodedPath
import io.ktor.http.parseQueryString
import io.ktor.http.takeFrom
import io.ktor.util.AttributeKey
import io.ktor.util.appendAll
import io.ktor.util.pipeline.PipelineContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.collections.immutable.toPersistentMap

/**
 * Several three-argument suspend lambdas sharing one class; [classId] selects which body runs.
 * Ids 0..5 combine two upstream values, id 6 applies a [DefaultRequest] to an outgoing request.
 */
internal class ShouldRingSuspendLambda(
    arity: Int,
    completion: Continuation<Any?>?,
    private val classId: Int,
) : SuspendLambda(arity, completion), Function3<Any?, Any?, Any?, Any?> {
    /**
     * Set by invoke on the new instance before invokeSuspend reads them: an AccountState and an
     * Async for id 3, or a PipelineContext and the DefaultRequest for the default-request body.
     */
    private var firstArg: Any? = null
    private var secondArg: Any? = null

    /**
     * Fixes arity 3 and id 6 and keeps the DefaultRequest in secondArg, so invoke's default branch
     * can pass it on to each new instance it creates.
     */
    constructor(request: DefaultRequest, completion: Continuation<Any?>?) : this(3, completion, 6) {
        secondArg = request
    }

    /**
     * Each call works on a new instance, so values stored for one invocation never leak into the
     * fields of this template instance.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val continuation = p3 as Continuation<Any?>
        when (classId) {
            3 -> {
                val lambda = ShouldRingSuspendLambda(3, continuation, 3)
                lambda.firstArg = p1 as AccountState
                lambda.secondArg = p2 as Async<*>
                // The body runs synchronously, so its FeatureGatesState is returned directly as
                // the lambda's result.
                return lambda.invokeSuspend(Result.success(Unit))
            }

            5 -> {
                val lambda = ShouldRingSuspendLambda(3, continuation, 5)
                lambda.firstArg = p1 as Lifecycle.State
                lambda.secondArg = p2 as CameraStreamer?
                return lambda.invokeSuspend(Result.success(Unit))
            }

            else -> {
                val lambda = ShouldRingSuspendLambda(secondArg as DefaultRequest, continuation)
                lambda.firstArg = p1 as PipelineContext<*, *>
                // The value returned by the merge body is ignored, and the caller gets Unit.
                lambda.invokeSuspend(Result.success(Unit))
                return Unit
            }
        }
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (classId) {
            // Id 0 (ringing mode from the call state and the lobby) stands in CallViewModel.shouldRing.
            // Kind 2, the granted permissions, moved to ObserveUserPermissionsUseCase.observe.

            // Feature access per gated feature from the account and the entitlement catalog.
            3 -> {
                val accountState = this.firstArg as AccountState
                val entitlementState = this.secondArg as Async<EntitlementCatalog>
                // If a failed result is passed in, it is rethrown before either value is used.
                result.getOrThrow()
                return FeatureGatesState(entitlementState.featureGatesFor(accountState))
            }

            // Id 4 (screen state paired with the incoming calls) stands in CallViewModel's ringing combine.
            // Id 5 (below STARTED while a screen share is streaming) stands in CallViewModel.isPipObservable.

            // Merges the default request's headers, url and attributes into the outgoing request.
            else -> {
                result.getOrThrow()
                val pipelineContext = this.firstArg as PipelineContext<*, *>
                // Captured before anything changes, so the trace log can show the URL as it was
                // before the merge.
                val originalUrl = (pipelineContext.context as HttpRequestBuilder).url.toString()
                val requestBuilder = DefaultRequest.DefaultRequestBuilder()
                val request = this.secondArg as DefaultRequest
                val context = pipelineContext.context as HttpRequestBuilder
                // The request's own headers go into the builder first, so the default block sees
                // them and the snapshot below records them.
                requestBuilder.headers.appendAll(context.headers)
                val originHeaders = requestBuilder.headers.build()
                request.block(requestBuilder)
                // Restores the request's header values after the block. If the block removed a
                // name, its values are appended again. If it changed them, the request's values
                // come first and the block's new values follow without duplicates, e.g. request
                // Accept [a] and block [b] give [a, b]. Cookie keeps whatever the block set.
                for ((name, values) in originHeaders.entries()) {
                    val newValues = requestBuilder.headers.getAll(name)
                    if (newValues == null) {
                        requestBuilder.headers.appendAll(name, values)
                        continue
                    }
                    if (newValues != values) {
                        if (name == "Cookie") continue
                        requestBuilder.headers.remove(name)
                        requestBuilder.headers.appendAll(name, values)
                        val actualValues = requestBuilder.headers.getAll(name)?.toSet() ?: emptySet()
                        requestBuilder.headers.appendAll(
                            name,
                            newValues.filterNot { it in actualValues }
                        )
                    }
                }
                val url = requestBuilder.url.build()
                val protocol = url.protocolOrNull
                // The default protocol applies only when the request names none.
                if (context.url.protocolOrNull == null) {
                    context.url.protocolOrNull = protocol
                }
                // URL parts are merged only for a request with no host. A request that already has
                // a host keeps its URL apart from the protocol filled in above.
                if (context.url.host.isEmpty()) {
                    val builderWithoutCustomParts = URLBuilder()
                    builderWithoutCustomParts.protocolOrNull = protocol
                    builderWithoutCustomParts.host = url.host
                    // A specified port of 0 means none was given, so the protocol's default is
                    // used, e.g. 443 for https.
                    builderWithoutCustomParts.port =
                        if (url.specifiedPort != 0) url.specifiedPort else url.protocol.defaultPort
                    builderWithoutCustomParts.encodedPath = url.encodedPath
                    builderWithoutCustomParts.encodedUser = url.encodedUser
                    builderWithoutCustomParts.encodedPassword = url.encodedPassword
                    val queryParameters = ParametersBuilder()
                    queryParameters.appendAll(parseQueryString(url.encodedQuery))
                    builderWithoutCustomParts.encodedParameters = queryParameters
                    builderWithoutCustomParts.encodedFragment = url.encodedFragment
                    builderWithoutCustomParts.trailingQuery = url.trailingQuery
                    // The request's protocol and any nonzero port override the defaults just set.
                    builderWithoutCustomParts.protocolOrNull = context.url.protocolOrNull
                    if (context.url.port != 0) builderWithoutCustomParts.port = context.url.port

                    var firstPart = builderWithoutCustomParts.encodedPathSegments
                    val secondPart = context.url.encodedPathSegments

                    // Path merge cases. An empty request path keeps the default path. A request
                    // path starting with an empty segment (absolute) replaces the default.
                    // Otherwise the last default segment is dropped before appending: default
                    // [api, v1, ""] plus [users] gives [api, v1, users], while default [api, v1]
                    // gives [api, users].
                    when {
                        secondPart.isEmpty() -> {}

                        firstPart.isEmpty() || secondPart.first().isEmpty() -> firstPart = secondPart

                        else -> firstPart = buildList(firstPart.size + secondPart.size - 1) {
                            for (i in 0 until firstPart.size - 1) {
                                add(firstPart[i])
                            }
                            addAll(secondPart)
                        }
                    }

                    builderWithoutCustomParts.encodedPathSegments = firstPart
                    // A non-empty request fragment replaces the default one.
                    if (context.url.encodedFragment.isNotEmpty()) builderWithoutCustomParts.encodedFragment = context.url.encodedFragment

                    // Request parameters win; default parameters fill in the missing keys.
                    val defaultParameters = ParametersBuilder()
                    // Default a=1&b=2 with request a=3 gives a=3&b=2, because a key already in the
                    // request keeps only its own values.
                    defaultParameters.appendAll(builderWithoutCustomParts.encodedParameters)
                    builderWithoutCustomParts.encodedParameters = context.url.encodedParameters
                    for ((key, values) in defaultParameters.entries()) {
                        if (!builderWithoutCustomParts.encodedParameters.contains(key)) {
                            builderWithoutCustomParts.encodedParameters.appendAll(key, values)
                        }
                    }

                    // Copies the merged URL back into the outgoing request.
                    context.url.takeFrom(builderWithoutCustomParts)
                }

                val defaultAttributes = requestBuilder.attributes
                // Default attributes fill in only the keys the request lacks, so existing request
                // attributes keep their values.
                for (key in defaultAttributes.allKeys) {
                    if (!context.attributes.contains(key)) {
                        context.attributes.put(
                            key as AttributeKey<Any>,
                            defaultAttributes[key]
                        )
                    }
                }
                // Cleared and refilled because the builder already holds the merged headers,
                // request values included, and appending alone would duplicate them.
                context.headers.clear()
                context.headers.appendAll(requestBuilder.headers.build())

                // Logs the URL before and after the merge at trace level.
                LOGGER.trace("Applied DefaultRequest to $originalUrl. New url: ${context.url}")
                return Unit
            }
        }
    }
}
