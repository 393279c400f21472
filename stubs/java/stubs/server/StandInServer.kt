// Stand-in for the app's outside servers, on loopback: Microsoft Graph (/v1.0/...), the Microsoft
// identity platform's device-code and refresh-token grants (/{tenant}/oauth2/v2.0/...), the
// communication token exchange (communicationTokenFetchUrl), the add-on backend
// (/api/provisioned/...), the subscription manager's entitlement catalog (/v1/entitlements/catalog),
// the ACS calling service (/calling/..., CallingService.kt) and the time server (/time/now).
// Every answer is computed from the seed data (stubs/resources/stubs/server/seed.json) and the request.
// People act on it over HTTP: POST /devicelogin approves a sign-in code, POST to the sign-in page
// (/{tenant}/oauth2/v2.0/authorize) signs in at the page a device opened, POST /api/connect sends an
// add-on connect request. Run alone: see README ("Stand-ins").
package stubs.server

import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.JWSHeader
import com.nimbusds.jose.crypto.MACSigner
import com.nimbusds.jose.crypto.MACVerifier
import com.nimbusds.jose.crypto.RSASSAVerifier
import com.nimbusds.jwt.JWTClaimsSet
import com.nimbusds.jwt.PlainJWT
import com.nimbusds.jwt.SignedJWT
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.receiveParameters
import io.ktor.server.request.receiveText
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondRedirect
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.routing
import io.ktor.server.websocket.DefaultWebSocketServerSession
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readText
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.URLEncoder
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.Date
import java.util.UUID
import javax.imageio.ImageIO

class StandInServer(private val seed: JsonObject = loadSeed(), private val port: Int = 0) {

    val tenantId = seed.str("tenantId")
    private val users: List<JsonObject> = seed.getValue("users").jsonArray.map { it.jsonObject }
    private val groups: List<JsonObject> = seed.getValue("groups").jsonArray.map { it.jsonObject }
    private val tokenLifetime = Duration.ofSeconds(seed.getValue("tokenLifetimeSeconds").jsonPrimitive.int.toLong())
    private val deviceCodeLifetime = Duration.ofSeconds(seed.getValue("deviceCodeLifetimeSeconds").jsonPrimitive.int.toLong())
    private val addonCodeLifetime = Duration.ofSeconds(seed.getValue("addonCodeLifetimeSeconds").jsonPrimitive.int.toLong())

    /** Seed event times count from this instant (the minute the server started). */
    private val startedAt = Instant.now().truncatedTo(ChronoUnit.MINUTES)
    private val random = SecureRandom()
    private val acsSecret = ByteArray(32).also { random.nextBytes(it) }
    private val lock = Any()

    /** The time server's clock (/time/now); set apart from the device's, it plays a device clock that is off. */
    var clock: Clock = Clock.systemUTC()

    private class Token(val userId: String, val scopes: List<String>, val expiresAt: Instant) {
        // Tokens for an API (api://...) or for the communication services are not Graph tokens.
        val audience = when {
            scopes.any { it.startsWith("api://") } -> "api"
            scopes.any { it.startsWith("https://auth.msft.communication.azure.com") } -> "communication"
            else -> "graph"
        }
    }

    private class DeviceCode(val userCode: String, val scopes: List<String>, val expiresAt: Instant) {
        var approvedUser: String? = null
        var denied = false
    }

    /** A sign-in page a device opened, by its state: the person signs in there, or declines. */
    private class PageSignIn(val scopes: List<String>) {
        var user: String? = null
        var denied = false
    }

    private class Presence(val availability: String, val activity: String, val expiresAt: Instant)
    private class Message(val json: JsonObject, val hosted: Map<String, Pair<String, ByteArray>>)
    private class Chat(val id: String, val chatType: String, val topic: String?, val members: List<String>, val createdAt: Instant) {
        val messages = mutableListOf<Message>()
        var lastMessageAt: Instant? = null
    }

    private class AddonSession(val socket: DefaultWebSocketServerSession) {
        var code: String? = null
        var codeExpiresAt: Instant = Instant.EPOCH
    }

    private val tokens = HashMap<String, Token>()
    private val refreshTokens = HashMap<String, Token>()
    private val deviceCodes = HashMap<String, DeviceCode>()
    private val pageSignIns = LinkedHashMap<String, PageSignIn>()
    private val authorizationCodes = HashMap<String, Token>()
    private val presences = HashMap<String, Presence>()
    private val chats = LinkedHashMap<String, Chat>()
    private val addonKeys = HashMap<String, RSAPublicKey>()
    private val addonSessions = mutableListOf<AddonSession>()
    private val calling = CallingService(::acsIdentity,
        { upn -> users.firstOrNull { it.str("userPrincipalName").equals(upn, true) }?.let { "8:orgid:" + it.str("id") } },
        { identity -> userById(identity.removePrefix("8:orgid:"))?.str("displayName") },
        { link -> events().firstOrNull { it.online && it.meetingId == CallingService.meetingIdOf(link) }?.let { e -> (listOf(e.organizer) + e.attendees).map { "8:orgid:$it" } } })

    init {
        for (c in seed.getValue("chats").jsonArray.map { it.jsonObject }) {
            val chat = Chat(c.str("id"), c.str("chatType"), c["topic"]?.jsonPrimitive?.content,
                c.getValue("members").jsonArray.map { it.jsonPrimitive.content }, startedAt.minus(Duration.ofDays(30)))
            chat.lastMessageAt = c["lastMessageMinutesAgo"]?.let { startedAt.minus(Duration.ofMinutes(it.jsonPrimitive.int.toLong())) }
            chats[chat.id] = chat
        }
        // Every online meeting has its meeting chat, with the organizer and the attendees.
        for (e in events()) if (e.online) {
            chats[e.chatId] = Chat(e.chatId, "meeting", e.subject, listOf(e.organizer) + e.attendees, startedAt)
        }
    }

    private var server: EmbeddedServer<*, *>? = null

    /** http://127.0.0.1:port, known once [start] returned. */
    lateinit var baseUrl: String
        private set

    fun start(): StandInServer {
        val s = embeddedServer(CIO, port = port, host = "127.0.0.1") { routes() }
        s.start(wait = false)
        server = s
        baseUrl = "http://127.0.0.1:" + runBlocking { s.engine.resolvedConnectors().first().port }
        return this
    }

    fun stop() {
        server?.stop(100, 1000)
        server = null
    }

    // ---- routes ------------------------------------------------------------------------------

    private fun Application.routes() {
        install(WebSockets)
        routing {
            // Identity platform: device code, token, and the person's approval on another device.
            post("/{tenant}/oauth2/v2.0/devicecode") { call.deviceCode() }
            // None of these identity routes checks the {tenant} path segment or whether client_id
            // names a registered app. The identity platform checks both before it issues anything.
            post("/{tenant}/oauth2/v2.0/token") { call.token() }
            post("/devicelogin") { call.approve() }
            get("/{tenant}/oauth2/v2.0/authorize") { call.signInPage() }
            post("/{tenant}/oauth2/v2.0/authorize") { call.signInAtPage() }
            get("/devicelogin") {
                call.respondText("To sign in, POST user_code=<code> and user=<user principal name> to this address " +
                    "(action=deny declines). Users: ${users.joinToString { it.str("userPrincipalName") }}\n")
            }

            get("/v1.0/me") { call.graph { me -> call.json(call.selectOne(userJson(me))) } }
            get("/v1.0/me/photo") { call.graph { me -> call.photoMetadata(me) } }
            get("/v1.0/me/photo/\$value") { call.graph { me -> call.photo(me) } }
            get("/v1.0/me/presence") { call.graph { me -> call.json(presenceJson(me.str("id"))) } }
            get("/v1.0/me/people") { call.graph { me -> call.people(me) } }
            get("/v1.0/me/transitiveMemberOf/microsoft.graph.group") { call.graph { me -> call.myGroups(me) } }
            get("/v1.0/me/calendar/calendarView") { call.graph { me -> call.calendarView(me) } }
            get("/v1.0/me/calendarView") { call.graph { me -> call.calendarView(me) } }
            get("/v1.0/users") { call.graph { _ -> call.directory(users.map { userJson(it) }) } }
            get("/v1.0/users/{id}") { call.graph { _ -> call.json(call.selectOne(userJson(call.user() ?: return@graph))) } }
            get("/v1.0/users/{id}/photo/\$value") { call.graph { _ -> call.photo(call.user() ?: return@graph) } }
            get("/v1.0/users/{id}/presence") { call.graph { _ -> call.json(presenceJson((call.user() ?: return@graph).str("id"))) } }
            post("/v1.0/users/{id}/presence/setPresence") { call.graph { me -> call.setPresence(me) } }
            get("/v1.0/groups/{id}/members") { call.graph { _ -> call.groupMembers() } }
            get("/v1.0/chats") { call.graph { me -> call.listChats(me) } }
            post("/v1.0/chats") { call.graph { me -> call.createChat(me) } }
            get("/v1.0/chats/{id}") { call.graph { me -> call.chat(me)?.let { call.json(chatJson(it, call.expandMembers())) } } }
            get("/v1.0/chats/{id}/messages") { call.graph { me -> call.messages(me) } }
            post("/v1.0/chats/{id}/messages") { call.graph { me -> call.sendMessage(me) } }
            get("/v1.0/chats/{id}/messages/{mid}/hostedContents/{hid}/\$value") { call.graph { me -> call.hostedContent(me) } }

            post("/api/communicationToken") { call.exchangeToken() }
            post("/api/provisioned/register") { call.registerAddonKey() }
            post("/api/provisioned/acsToken") { call.addonAcsToken() }
            webSocket("/api/provisioned/subscribe") { subscribe() }
            post("/api/connect") { call.connectRequest() }

            get("/v1/entitlements/catalog") { call.json(seed.getValue("catalog")) }
            with(calling) { callingRoutes() }

            // Time server: the current time as an HTTP date (RFC 1123).
            get("/time/now") { call.respondText(DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(clock))) }
            // A person sets the time server's clock apart from the device's by some minutes (0 sets it right).
            post("/time/skew") {
                val minutes = call.receiveParameters()["minutes"]?.toLongOrNull() ?: return@post call.respondText("Needs minutes=<n>", status = HttpStatusCode.BadRequest)
                clock = Clock.offset(Clock.systemUTC(), Duration.ofMinutes(minutes))
                call.respondText("The time server's clock is $minutes minutes apart\n")
            }
        }
    }

    // ---- identity platform -------------------------------------------------------------------

    private suspend fun ApplicationCall.deviceCode() {
        val form = receiveParameters()
        val scopes = form["scope"]?.split(' ')?.filter { it.isNotBlank() }.orEmpty()
        if (form["client_id"].isNullOrBlank() || scopes.isEmpty()) {
            return oauthError("invalid_request", "client_id and scope are required")
        }
        val userCode = (1..8).map { CODE_CHARS[random.nextInt(CODE_CHARS.length)] }.joinToString("")
        val deviceCode = randomToken()
        synchronized(lock) { deviceCodes[deviceCode] = DeviceCode(userCode, scopes, Instant.now() + deviceCodeLifetime) }
        json(buildJsonObject {
            put("user_code", userCode)
            put("device_code", deviceCode)
            put("verification_uri", "$baseUrl/devicelogin")
            put("expires_in", deviceCodeLifetime.seconds)
            put("interval", 1)
            put("message", "To sign in, open $baseUrl/devicelogin and enter the code $userCode to authenticate.")
        })
    }

    private suspend fun ApplicationCall.token() {
        val form = receiveParameters()
        when (form["grant_type"]) {
            "urn:ietf:params:oauth:grant-type:device_code" -> {
                val code = synchronized(lock) { deviceCodes[form["device_code"]] }
                    ?: return oauthError("invalid_grant", "Unknown device code")
                val user = code.approvedUser
                when {
                    code.denied -> oauthError("authorization_declined", "The user declined the sign-in")
                    Instant.now().isAfter(code.expiresAt) -> oauthError("expired_token", "The device code has expired")
                    user == null -> oauthError("authorization_pending", "The user has not yet approved the code")
                    else -> {
                        synchronized(lock) { deviceCodes.remove(form["device_code"]) }
                        issueTokens(user, code.scopes)
                    }
                }
            }
            "authorization_code" -> {
                // Only the code itself is checked. Its expiresAt is never compared with the clock,
                // and redirect_uri, client_id and any PKCE code_verifier are ignored. The identity
                // platform requires a matching redirect_uri and refuses expired codes.
                val code = synchronized(lock) { authorizationCodes.remove(form["code"]) }
                    ?: return oauthError("invalid_grant", "Unknown or used authorization code")
                issueTokens(code.userId, code.scopes)
            }
            "refresh_token" -> {
                val refresh = synchronized(lock) { refreshTokens[form["refresh_token"]] }
                    ?: return oauthError("invalid_grant", "Unknown or revoked refresh token")
                val scopes = form["scope"]?.split(' ')?.filter { it.isNotBlank() } ?: refresh.scopes
                issueTokens(refresh.userId, scopes)
            }
            else -> oauthError("unsupported_grant_type", "Unsupported grant_type ${form["grant_type"]}")
        }
    }

    private suspend fun ApplicationCall.issueTokens(userId: String, scopes: List<String>) {
        val user = userById(userId)!!
        val access = randomToken()
        val refresh = randomToken()
        val resourceScopes = scopes.filterNot { it in OIDC_SCOPES }
        synchronized(lock) {
            tokens[access] = Token(userId, resourceScopes, Instant.now() + tokenLifetime)
            // Refresh tokens here never expire and stay valid after use. The identity platform
            // gives refresh tokens a limited lifetime.
            refreshTokens[refresh] = Token(userId, resourceScopes, Instant.MAX)
        }
        val now = Date()
        // The ID token is an unsigned JWT with alg none. The identity platform signs its ID
        // tokens, so anything that verifies the signature rejects this one.
        val idToken = PlainJWT(JWTClaimsSet.Builder()
            .issuer("$baseUrl/$tenantId/v2.0").subject(userId).issueTime(now)
            .expirationTime(Date(now.time + tokenLifetime.toMillis()))
            .claim("oid", userId).claim("tid", tenantId).claim("name", user.str("displayName"))
            .claim("preferred_username", user.str("userPrincipalName")).build()).serialize()
        val clientInfo = Base64.getUrlEncoder().withoutPadding()
            .encodeToString("""{"uid":"$userId","utid":"$tenantId"}""".toByteArray())
        json(buildJsonObject {
            put("token_type", "Bearer")
            put("scope", resourceScopes.joinToString(" "))
            put("expires_in", tokenLifetime.seconds)
            put("ext_expires_in", tokenLifetime.seconds)
            put("access_token", access)
            put("refresh_token", refresh)
            put("id_token", idToken)
            put("client_info", clientInfo)
        })
    }

    /** A person approves (or, with action=deny, declines) a user code for one of the seed users. */
    private suspend fun ApplicationCall.approve() {
        val form = receiveParameters()
        val userCode = form["user_code"]?.trim()?.uppercase()
        val code = synchronized(lock) { deviceCodes.values.firstOrNull { it.userCode == userCode } }
        if (code == null || Instant.now().isAfter(code.expiresAt)) {
            return respondText("No such code, or it has expired\n", status = HttpStatusCode.NotFound)
        }
        answerSignIn(form, deny = { code.denied = true }, approve = { code.approvedUser = it })
    }

    /** A person's answer to a sign-in: action=deny declines it; otherwise user names the seed user who signs in. */
    private suspend fun ApplicationCall.answerSignIn(form: Parameters, deny: () -> Unit, approve: (userId: String) -> Unit) {
        if (form["action"] == "deny") {
            deny()
            return respondText("Sign-in declined\n")
        }
        val user = form["user"]?.let { findUser(it) }
            ?: return respondText("Unknown user ${form["user"]}\n", status = HttpStatusCode.BadRequest)
        approve(user.str("id"))
        respondText("Signed in as ${user.str("userPrincipalName")}\n")
    }

    /**
     * The sign-in page as a device's browser loads it: until the person signs in there it shows how
     * to; then it sends the browser on to the app's redirect URI with an authorization code (or the
     * refusal).
     */
    private suspend fun ApplicationCall.signInPage() {
        val query = request.queryParameters
        val state = query["state"]
        val redirectUri = query["redirect_uri"]
        val scopes = query["scope"]?.split(' ')?.filter { it.isNotBlank() }.orEmpty()
        if (query["client_id"].isNullOrBlank() || state == null || redirectUri == null || scopes.isEmpty()) {
            return oauthError("invalid_request", "client_id, redirect_uri, scope and state are required")
        }
        val signIn = synchronized(lock) { pageSignIns.getOrPut(state) { PageSignIn(scopes) } }
        val user = signIn.user
        when {
            signIn.denied -> respondRedirect("$redirectUri?error=access_denied&state=$state")
            user == null -> respondText("To sign in, POST user=<user principal name> to this address " +
                "(action=deny declines). Users: ${users.joinToString { it.str("userPrincipalName") }}\n")
            else -> {
                val code = randomToken()
                synchronized(lock) {
                    pageSignIns.remove(state)
                    authorizationCodes[code] = Token(user, signIn.scopes, Instant.now() + deviceCodeLifetime)
                }
                respondRedirect("$redirectUri?code=$code&state=$state")
            }
        }
    }

    /** A person signs in (or, with action=deny, declines) at the sign-in page last opened and not yet answered. */
    private suspend fun ApplicationCall.signInAtPage() {
        val form = receiveParameters()
        val signIn = synchronized(lock) { pageSignIns.values.lastOrNull { it.user == null && !it.denied } }
            ?: return respondText("No sign-in page is open\n", status = HttpStatusCode.NotFound)
        answerSignIn(form, deny = { signIn.denied = true }, approve = { signIn.user = it })
    }

    private suspend fun ApplicationCall.oauthError(error: String, description: String) =
        json(buildJsonObject { put("error", error); put("error_description", description) }, HttpStatusCode.BadRequest)

    private fun bearer(call: ApplicationCall): Token? {
        val value = call.request.headers["Authorization"]?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")
        return tokenOf(value)
    }

    private fun tokenOf(value: String?): Token? =
        synchronized(lock) { tokens[value] }?.takeIf { Instant.now().isBefore(it.expiresAt) }

    // ---- Graph -------------------------------------------------------------------------------

    /** Runs [block] for the signed-in user of a valid Graph token, or answers 401 like Graph. */
    private suspend fun ApplicationCall.graph(block: suspend (JsonObject) -> Unit) {
        val token = bearer(this)
        // Only the audience is checked, not the scopes, so every Graph token reaches every Graph
        // route here. Graph answers 403 when a token lacks the permission a request needs.
        if (token == null || token.audience != "graph") {
            return graphError(HttpStatusCode.Unauthorized, "InvalidAuthenticationToken", "Access token is empty, expired or not for Graph.")
        }
        try {
            block(userById(token.userId)!!)
        } catch (e: ODataException) {
            graphError(HttpStatusCode.BadRequest, "BadRequest", e.message ?: "Invalid request")
        } catch (e: IllegalArgumentException) {
            // Unreadable JSON bodies (kotlinx's SerializationException is one).
            graphError(HttpStatusCode.BadRequest, "BadRequest", e.message ?: "Invalid request body")
        }
    }

    private suspend fun ApplicationCall.graphError(status: HttpStatusCode, code: String, message: String) =
        json(buildJsonObject { put("error", buildJsonObject { put("code", code); put("message", message) }) }, status)

    private fun ApplicationCall.options() = ODataOptions(request.queryParameters.entries().associate { it.key to it.value.first() })
    private fun ApplicationCall.selectOne(item: JsonObject) = options().select(item)
    private fun ApplicationCall.expandMembers() = options().get("expand")?.split(',')?.any { it.trim() == "members" } == true

    private fun userById(id: String) = users.firstOrNull { it.str("id") == id }
    private fun findUser(idOrName: String) = users.firstOrNull {
        it.str("id") == idOrName || it.str("userPrincipalName").equals(idOrName, true)
    }

    private suspend fun ApplicationCall.user(): JsonObject? {
        val id = parameters["id"]!!
        return findUser(id) ?: null.also {
            graphError(HttpStatusCode.NotFound, "Request_ResourceNotFound", "Resource '$id' does not exist.")
        }
    }

    private fun userJson(user: JsonObject) = JsonObject(user.filterKeys { it != "photo" })

    /** A collection answer with @odata.count (when asked) and an @odata.nextLink for the rest. */
    private suspend fun ApplicationCall.page(items: List<JsonObject>, defaultTop: Int, maxTop: Int = 999) {
        val options = options()
        val page = options.apply(items, defaultTop, maxTop)
        json(buildJsonObject {
            put("@odata.context", "$baseUrl${request.local.uri.substringBefore('?')}")
            if (options.get("count") == "true") put("@odata.count", page.count)
            page.nextOffset?.let { put("@odata.nextLink", nextLink(it)) }
            put("value", JsonArray(page.items))
        })
    }

    private fun ApplicationCall.nextLink(offset: Int): String {
        val query = request.queryParameters.entries()
            .filterNot { it.key.removePrefix("$").lowercase() in setOf("skip", "skiptoken") }
            .map { it.key to it.value.first() } + ("\$skiptoken" to offset.toString())
        return baseUrl + request.local.uri.substringBefore('?') + "?" +
            query.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8").replace("+", "%20") }
    }

    // Directory queries with $search or $count are "advanced queries": Graph needs ConsistencyLevel.
    private suspend fun ApplicationCall.directory(items: List<JsonObject>) {
        val options = options()
        if ((options.get("search") != null || options.get("count") == "true") &&
            request.headers["ConsistencyLevel"] != "eventual") {
            return graphError(HttpStatusCode.BadRequest, "Request_UnsupportedQuery",
                "\$search and \$count on directory objects need the header 'ConsistencyLevel: eventual'.")
        }
        page(items, 100)
    }

    private suspend fun ApplicationCall.groupMembers() {
        val group = groups.firstOrNull { it.str("id") == parameters["id"] }
            ?: return graphError(HttpStatusCode.NotFound, "Request_ResourceNotFound", "Resource '${parameters["id"]}' does not exist.")
        directory(group.getValue("members").jsonArray.mapNotNull { userById(it.jsonPrimitive.content) }
            .map { JsonObject(mapOf("@odata.type" to JsonPrimitive("#microsoft.graph.user")) + userJson(it)) })
    }

    private suspend fun ApplicationCall.myGroups(me: JsonObject) {
        // Only groups that list the user directly count here, with no nesting. Graph's
        // transitiveMemberOf also returns the groups reached through membership of other groups.
        directory(groups.filter { g -> g.getValue("members").jsonArray.any { it.jsonPrimitive.content == me.str("id") } }
            .map { g -> JsonObject(mapOf("@odata.type" to JsonPrimitive("#microsoft.graph.group")) + g.filterKeys { it != "members" }) })
    }

    /** People relevant to me: those I share teams, chats or meetings with, most shared first. */
    private suspend fun ApplicationCall.people(me: JsonObject) {
        val myId = me.str("id")
        val contexts = groups.map { g -> g.getValue("members").jsonArray.map { it.jsonPrimitive.content } } +
            synchronized(lock) { chats.values.map { it.members } } +
            events().map { listOf(it.organizer) + it.attendees }
        val score = contexts.filter { myId in it }.flatten().filter { it != myId }.groupingBy { it }.eachCount()
        val people = score.entries.sortedByDescending { it.value }.mapNotNull { (id, n) ->
            userById(id)?.let { u ->
                buildJsonObject {
                    put("id", id)
                    put("displayName", u.str("displayName"))
                    put("givenName", u["givenName"] ?: JsonPrimitive(null as String?))
                    put("userPrincipalName", u.str("userPrincipalName"))
                    put("scoredEmailAddresses", JsonArray(listOf(buildJsonObject {
                        put("address", u.str("mail")); put("relevanceScore", n.toDouble())
                    })))
                    put("personType", buildJsonObject {
                        put("class", "Person")
                        put("subclass", if (u.str("userType") == "Guest") "ImplicitContact" else "OrganizationUser")
                    })
                }
            }
        }
        page(people, 10)
    }

    private suspend fun ApplicationCall.photoMetadata(user: JsonObject) {
        if (user["photo"] == null) return noPhoto()
        json(buildJsonObject {
            put("@odata.mediaContentType", "image/png")
            put("@odata.mediaEtag", "\"${user.str("photo").hashCode()}\"")
            put("id", "$PHOTO_SIZE" + "x" + "$PHOTO_SIZE")
            put("height", PHOTO_SIZE)
            put("width", PHOTO_SIZE)
        })
    }

    /** The photo is a square of the user's seed colour. */
    private suspend fun ApplicationCall.photo(user: JsonObject) {
        val color = user["photo"]?.jsonPrimitive?.content ?: return noPhoto()
        val image = BufferedImage(PHOTO_SIZE, PHOTO_SIZE, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { this.color = Color.decode(color); fillRect(0, 0, PHOTO_SIZE, PHOTO_SIZE); dispose() }
        val bytes = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        respondBytes(bytes, ContentType.Image.PNG)
    }

    private suspend fun ApplicationCall.noPhoto() =
        graphError(HttpStatusCode.NotFound, "ImageNotFound", "The photo wasn't found.")

    private suspend fun ApplicationCall.setPresence(me: JsonObject) {
        val target = user() ?: return
        if (target.str("id") != me.str("id")) {
            return graphError(HttpStatusCode.Forbidden, "Forbidden", "A user can only set their own presence.")
        }
        val body = Json.parseToJsonElement(receiveText()).jsonObject
        val availability = body["availability"]?.jsonPrimitive?.content
        val activity = body["activity"]?.jsonPrimitive?.content
        // Any non-blank activity is accepted together with any listed availability. Graph accepts
        // only certain availability and activity pairs, such as Busy with InACall.
        if (body["sessionId"] == null || availability !in AVAILABILITIES || activity.isNullOrBlank()) {
            return graphError(HttpStatusCode.BadRequest, "BadRequest", "sessionId, availability and activity are required.")
        }
        val expiration = body["expirationDuration"]?.jsonPrimitive?.content
            ?.let { runCatching { Duration.parse(it) }.getOrNull() ?: return graphError(HttpStatusCode.BadRequest, "BadRequest", "Invalid expirationDuration.") }
            ?: Duration.ofMinutes(5)
        if (expiration < Duration.ofMinutes(5) || expiration > Duration.ofHours(4)) {
            return graphError(HttpStatusCode.BadRequest, "BadRequest", "expirationDuration must be between PT5M and PT4H.")
        }
        // Each user has a single presence here: a later setPresence replaces the earlier one
        // whatever its sessionId. Graph keeps a presence per session and reports their
        // combination.
        synchronized(lock) { presences[me.str("id")] = Presence(availability!!, activity, Instant.now() + expiration) }
        respondText("", status = HttpStatusCode.OK)
    }

    private fun presenceJson(userId: String): JsonObject {
        val p = synchronized(lock) { presences[userId] }?.takeIf { Instant.now().isBefore(it.expiresAt) }
        return buildJsonObject {
            put("id", userId)
            put("availability", p?.availability ?: "PresenceUnknown")
            put("activity", p?.activity ?: "PresenceUnknown")
        }
    }

    // ---- calendar ----------------------------------------------------------------------------

    private class Event(val json: JsonObject, val organizer: String, val attendees: List<String>, val start: Instant,
                        val end: Instant, val online: Boolean) {
        val id = json.str("id")
        val subject = json.str("subject")
        val meetingId = Base64.getUrlEncoder().withoutPadding().encodeToString(id.toByteArray())
        val chatId = "19:meeting_$meetingId@thread.v2"
    }

    private fun events() = seed.getValue("events").jsonArray.map { it.jsonObject }.map { e ->
        val start = startedAt.plus(Duration.ofMinutes(e.getValue("startsInMinutes").jsonPrimitive.int.toLong()))
        Event(e, e.str("organizer"), e.getValue("attendees").jsonArray.map { it.jsonPrimitive.content }, start,
            start.plus(Duration.ofMinutes(e.getValue("durationMinutes").jsonPrimitive.int.toLong())),
            e["online"]?.jsonPrimitive?.content == "true")
    }

    private suspend fun ApplicationCall.calendarView(me: JsonObject) {
        val from = request.queryParameters["startDateTime"]?.let(::parseInstant)
        val to = request.queryParameters["endDateTime"]?.let(::parseInstant)
        if (from == null || to == null) {
            return graphError(HttpStatusCode.BadRequest, "ErrorInvalidParameter",
                "This request requires a time window specified by the query string parameters StartDateTime and EndDateTime.")
        }
        val myId = me.str("id")
        val mine = events().filter { (it.organizer == myId || myId in it.attendees) && it.start < to && it.end > from }
            .sortedBy { it.start }
        page(mine.map { eventJson(it, myId) }, 10)
    }

    private fun eventJson(e: Event, myId: String): JsonObject {
        val organizer = userById(e.organizer)!!
        val joinUrl = "https://teams.microsoft.com/l/meetup-join/19%3ameeting_${e.meetingId}%40thread.v2/0?context=" +
            URLEncoder.encode("""{"Tid":"$tenantId","Oid":"${e.organizer}"}""", "UTF-8")
        val never = "0001-01-01T00:00:00Z"
        fun nameAndEmail(u: JsonObject) = buildJsonObject { put("name", u.str("displayName")); put("address", u.str("mail")) }
        fun dateTime(i: Instant) = buildJsonObject { put("dateTime", GRAPH_TIME.format(i.atOffset(ZoneOffset.UTC))); put("timeZone", "UTC") }
        val location = e.json["location"]?.jsonPrimitive?.content ?: ""
        return buildJsonObject {
            put("id", e.id)
            put("createdDateTime", startedAt.minus(Duration.ofDays(7)).toString())
            put("reminderMinutesBeforeStart", 15)
            put("isReminderOn", true)
            put("hasAttachments", false)
            put("subject", e.subject)
            put("isAllDay", false)
            put("isCancelled", e.json["cancelled"]?.jsonPrimitive?.content == "true")
            put("isOrganizer", e.organizer == myId)
            put("isOnlineMeeting", e.online)
            put("onlineMeetingProvider", if (e.online) "teamsForBusiness" else "unknown")
            put("responseStatus", buildJsonObject {
                // Every attendee is reported as having accepted, with the never time. Graph gives
                // the signed-in user's actual answer to the invitation.
                put("response", if (e.organizer == myId) "organizer" else "accepted"); put("time", never)
            })
            put("start", dateTime(e.start))
            put("end", dateTime(e.end))
            put("location", buildJsonObject { put("displayName", location); put("locationUri", "") })
            put("attendees", JsonArray(e.attendees.mapNotNull { userById(it) }.map { u ->
                buildJsonObject {
                    put("type", "required")
                    put("status", buildJsonObject { put("response", "none"); put("time", never) })
                    put("emailAddress", nameAndEmail(u))
                }
            }))
            put("organizer", buildJsonObject { put("emailAddress", nameAndEmail(organizer)) })
            put("recurrence", null as String?)
            put("body", buildJsonObject {
                put("contentType", "html")
                put("content", if (e.online) "<html><body><p>${e.subject}</p><a href=\"$joinUrl\">Join the meeting now</a></body></html>"
                else "<html><body><p>${e.subject}</p></body></html>")
            })
            if (e.online) put("onlineMeeting", buildJsonObject { put("joinUrl", joinUrl) })
            else put("onlineMeeting", null as String?)
        }
    }

    // ---- chats -------------------------------------------------------------------------------

    private fun chatJson(c: Chat, withMembers: Boolean) = buildJsonObject {
        put("id", c.id)
        put("topic", c.topic)
        put("createdDateTime", c.createdAt.toString())
        put("lastUpdatedDateTime", (c.lastMessageAt ?: c.createdAt).toString())
        put("chatType", c.chatType)
        put("tenantId", tenantId)
        put("webUrl", "https://teams.microsoft.com/l/chat/${URLEncoder.encode(c.id, "UTF-8")}/0?tenantId=$tenantId")
        // The read mark always equals the last update, so every chat looks read. In Graph,
        // lastMessageReadDateTime follows what the user has actually read.
        put("viewpoint", buildJsonObject { put("isHidden", false); put("lastMessageReadDateTime", (c.lastMessageAt ?: c.createdAt).toString()) })
        c.lastMessageAt?.let { at -> put("lastMessagePreview", buildJsonObject { put("createdDateTime", at.toString()) }) }
        if (withMembers) put("members", JsonArray(c.members.mapNotNull { userById(it) }.map { u ->
            buildJsonObject {
                put("@odata.type", "#microsoft.graph.aadUserConversationMember")
                put("id", Base64.getEncoder().encodeToString("${c.id}#${u.str("id")}".toByteArray()))
                put("roles", JsonArray(listOf(JsonPrimitive(if (u.str("userType") == "Guest") "guest" else "owner"))))
                put("displayName", u.str("displayName"))
                put("userId", u.str("id"))
                put("email", u.str("mail"))
                put("tenantId", tenantId)
            }
        }))
    }

    private suspend fun ApplicationCall.listChats(me: JsonObject) {
        val mine = synchronized(lock) { chats.values.filter { me.str("id") in it.members } }
        val withMembers = expandMembers()
        val options = options()
        // Filters may count the members, so they run on the full chat; members are shown only when expanded.
        val page = options.apply(mine.map { chatJson(it, true) }, 50, 50)
        json(buildJsonObject {
            put("@odata.context", "$baseUrl/v1.0/\$metadata#chats")
            if (options.get("count") == "true") put("@odata.count", page.count)
            page.nextOffset?.let { put("@odata.nextLink", nextLink(it)) }
            put("value", JsonArray(page.items.map { if (withMembers) it else JsonObject(it - "members") }))
        })
    }

    private suspend fun ApplicationCall.chat(me: JsonObject): Chat? {
        val chat = synchronized(lock) { chats[parameters["id"]] }
        if (chat == null || me.str("id") !in chat.members) {
            graphError(HttpStatusCode.NotFound, "NotFound", "Chat ${parameters["id"]} not found or not accessible.")
            return null
        }
        return chat
    }

    private suspend fun ApplicationCall.createChat(me: JsonObject) {
        val body = Json.parseToJsonElement(receiveText()).jsonObject
        val chatType = body["chatType"]?.jsonPrimitive?.content
        val members = body["members"]?.jsonArray.orEmpty().map { m ->
            val bind = m.jsonObject["user@odata.bind"]?.jsonPrimitive?.content ?: ""
            val id = USER_BIND.find(bind)?.groupValues?.get(1)
                ?: return graphError(HttpStatusCode.BadRequest, "BadRequest", "Invalid user@odata.bind '$bind'.")
            findUser(id)?.str("id")
                ?: return graphError(HttpStatusCode.NotFound, "NotFound", "User '$id' not found.")
        }.distinct()
        when {
            chatType != "oneOnOne" && chatType != "group" ->
                return graphError(HttpStatusCode.BadRequest, "BadRequest", "chatType must be oneOnOne or group.")
            me.str("id") !in members ->
                return graphError(HttpStatusCode.Forbidden, "Forbidden", "The caller must be a member of the new chat.")
            chatType == "oneOnOne" && members.size != 2 ->
                return graphError(HttpStatusCode.BadRequest, "BadRequest", "A oneOnOne chat has exactly two members.")
            chatType == "group" && members.size < 2 ->
                return graphError(HttpStatusCode.BadRequest, "BadRequest", "A group chat needs at least two members.")
        }
        val chat = synchronized(lock) {
            // A one-on-one chat between two users is unique: creating it again returns the existing one.
            chats.values.firstOrNull { chatType == "oneOnOne" && it.chatType == "oneOnOne" && it.members.toSet() == members.toSet() }
                ?: Chat(if (chatType == "oneOnOne") "19:${members.sorted().joinToString("_")}@unq.gbl.spaces"
                        else "19:${UUID.randomUUID().toString().replace("-", "")}@thread.v2",
                    chatType!!, body["topic"]?.jsonPrimitive?.content, members, Instant.now())
                    .also { chats[it.id] = it }
        }
        json(chatJson(chat, false), HttpStatusCode.Created)
    }

    private suspend fun ApplicationCall.sendMessage(me: JsonObject) {
        val chat = chat(me) ?: return
        val body = Json.parseToJsonElement(receiveText()).jsonObject
        val content = body["body"]?.jsonObject?.get("content")?.jsonPrimitive?.content
            ?: return graphError(HttpStatusCode.BadRequest, "BadRequest", "body.content is required.")
        val messageId = synchronized(lock) { (Instant.now().toEpochMilli() + chat.messages.size).toString() }
        val hosted = LinkedHashMap<String, Pair<String, ByteArray>>()
        var html = content
        for ((i, h) in body["hostedContents"]?.jsonArray.orEmpty().withIndex()) {
            val temp = h.jsonObject["@microsoft.graph.temporaryId"]?.jsonPrimitive?.content
            val bytes = h.jsonObject["contentBytes"]?.jsonPrimitive?.content?.let { runCatching { Base64.getDecoder().decode(it.filterNot(Char::isWhitespace)) }.getOrNull() }
            if (temp == null || bytes == null) {
                return graphError(HttpStatusCode.BadRequest, "BadRequest", "Each hosted content needs a temporaryId and base64 contentBytes.")
            }
            val hostedId = "hc${i + 1}"
            hosted[hostedId] = (h.jsonObject["contentType"]?.jsonPrimitive?.content ?: "application/octet-stream") to bytes
            html = html.replace("../hostedContents/$temp/\$value", "$baseUrl/v1.0/chats/${chat.id}/messages/$messageId/hostedContents/$hostedId/\$value")
        }
        val now = Instant.now()
        val message = buildJsonObject {
            put("id", messageId)
            put("messageType", "message")
            put("createdDateTime", now.toString())
            put("lastModifiedDateTime", now.toString())
            put("chatId", chat.id)
            put("from", buildJsonObject {
                put("user", buildJsonObject {
                    put("@odata.type", "#microsoft.graph.teamworkUserIdentity")
                    put("id", me.str("id")); put("displayName", me.str("displayName")); put("userIdentityType", "aadUser")
                })
            })
            put("body", buildJsonObject { put("contentType", body["body"]!!.jsonObject["contentType"]?.jsonPrimitive?.content ?: "text"); put("content", html) })
            put("attachments", JsonArray(emptyList()))
        }
        synchronized(lock) {
            chat.messages += Message(message, hosted)
            chat.lastMessageAt = now
        }
        json(message, HttpStatusCode.Created)
    }

    private suspend fun ApplicationCall.messages(me: JsonObject) {
        val chat = chat(me) ?: return
        page(synchronized(lock) { chat.messages.map { it.json } }.reversed(), 20, 50)
    }

    private suspend fun ApplicationCall.hostedContent(me: JsonObject) {
        val chat = chat(me) ?: return
        val content = synchronized(lock) { chat.messages.firstOrNull { it.json.str("id") == parameters["mid"] } }
            ?.hosted?.get(parameters["hid"])
            ?: return graphError(HttpStatusCode.NotFound, "NotFound", "Hosted content not found.")
        respondBytes(content.second, ContentType.parse(content.first))
    }

    // ---- communication tokens ----------------------------------------------------------------

    /** communicationTokenFetchUrl: an API token plus the user's Teams token give an ACS token for that user. */
    private suspend fun ApplicationCall.exchangeToken() {
        val caller = bearer(this)?.takeIf { it.audience == "api" }
            ?: return json(buildJsonObject { put("error", "unauthorized") }, HttpStatusCode.Unauthorized)
        val teams = runCatching { Json.parseToJsonElement(receiveText()).jsonObject["accessToken"]?.jsonPrimitive?.content }.getOrNull()
            .let { tokenOf(it) }
            ?.takeIf { it.audience == "communication" && it.userId == caller.userId }
            ?: return json(buildJsonObject { put("error", "invalid Teams access token") }, HttpStatusCode.BadRequest)
        json(buildJsonObject {
            put("token", acsToken("8:orgid:${teams.userId}", teams.expiresAt))
            put("expiresOn", teams.expiresAt.truncatedTo(ChronoUnit.SECONDS).toString())
        })
    }

    /** An ACS access token: a JWT signed by this server, carrying the communication identity. */
    fun acsToken(identity: String, expiresAt: Instant): String {
        // Tokens are signed with HS256 and a random key created when this server object was built.
        // They therefore fail after a restart and on any other instance, unlike Azure
        // Communication Services tokens, which are signed with RS256.
        val jwt = SignedJWT(JWSHeader.Builder(JWSAlgorithm.HS256).keyID("standin").build(),
            JWTClaimsSet.Builder().claim("skypeid", identity).claim("scp", 1792).claim("csi", Instant.now().epochSecond.toString())
                .claim("acsScope", "voip,chat").claim("resourceId", ACS_RESOURCE_ID)
                .issueTime(Date()).expirationTime(Date.from(expiresAt)).build())
        jwt.sign(MACSigner(acsSecret))
        return jwt.serialize()
    }

    /** The identity of a valid ACS token this server issued, or null. */
    fun acsIdentity(token: String): String? = runCatching {
        val jwt = SignedJWT.parse(token)
        jwt.takeIf { it.verify(MACVerifier(acsSecret)) && it.jwtClaimsSet.expirationTime.after(Date()) }
            ?.jwtClaimsSet?.getStringClaim("skypeid")
    }.getOrNull()

    // ---- add-on backend ----------------------------------------------------------------------

    private suspend fun ApplicationCall.registerAddonKey() {
        val pem = receiveText()
        val key = runCatching {
            val der = Base64.getMimeDecoder().decode(pem.lines().filterNot { it.startsWith("-----") }.joinToString(""))
            KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(der)) as RSAPublicKey
        }.getOrNull() ?: return respondText("Body must be a PEM RSA public key", status = HttpStatusCode.BadRequest)
        val kid = UUID.randomUUID().toString()
        synchronized(lock) { addonKeys[kid] = key }
        json(buildJsonObject { put("kid", kid) })
    }

    /** The device's key of a valid device JWT (signed by a registered key, not expired), or null. */
    private fun deviceKey(call: ApplicationCall): RSAPublicKey? = runCatching {
        val jwt = SignedJWT.parse(call.request.headers["Authorization"]!!.removePrefix("Bearer "))
        val key = synchronized(lock) { addonKeys[jwt.header.keyID] }!!
        key.takeIf { jwt.verify(RSASSAVerifier(it)) && jwt.jwtClaimsSet.expirationTime.after(Date()) }
    }.getOrNull()

    /** The device keeps its key across registrations, so its ACS identity follows the key. */
    private fun deviceIdentity(key: RSAPublicKey) =
        "8:acs:$ACS_RESOURCE_ID" + "_" + UUID.nameUUIDFromBytes(key.encoded)

    private suspend fun ApplicationCall.addonAcsToken() {
        val key = deviceKey(this) ?: return respondText("Invalid device token", status = HttpStatusCode.Unauthorized)
        val identity = deviceIdentity(key)
        json(buildJsonObject {
            put("userId", identity)
            put("token", acsToken(identity, Instant.now().plus(Duration.ofHours(24))))
        })
    }

    private suspend fun DefaultWebSocketServerSession.subscribe() {
        if (deviceKey(call) == null) {
            return close(CloseReason(CloseReason.Codes.VIOLATED_POLICY, "Invalid device token"))
        }
        val session = AddonSession(this)
        synchronized(lock) { addonSessions += session }
        try {
            send(Frame.Text("ready"))
            sendNewCode(session)
            for (frame in incoming) {
                if (frame !is Frame.Text) continue
                when (frame.readText().trim()) {
                    "generate" -> sendNewCode(session)
                    "ping" -> send(Frame.Text("pong"))
                }
            }
        } finally {
            synchronized(lock) { addonSessions -= session }
        }
    }

    /** A new short code replaces the session's old one, which stops working at once. */
    private suspend fun sendNewCode(session: AddonSession) {
        val (code, expiry) = synchronized(lock) {
            val live = addonSessions.mapNotNull { it.code }.toSet()
            val code = generateSequence { "%06d".format(random.nextInt(1_000_000)) }.first { it !in live }
            session.code = code
            session.codeExpiresAt = Instant.now().plus(addonCodeLifetime).truncatedTo(ChronoUnit.SECONDS)
            code to session.codeExpiresAt
        }
        session.socket.send(Frame.Text(buildJsonObject { put("connectCode", code); put("expiryDate", expiry.toString()) }.toString()))
    }

    /** Someone asks the device that shows [code] to join their meeting. */
    private suspend fun ApplicationCall.connectRequest() {
        val body = runCatching { Json.parseToJsonElement(receiveText()).jsonObject }.getOrNull()
        val fields = listOf("callerName", "callerEmail", "meetingUrl", "meetingSubject")
        val code = body?.get("code")?.jsonPrimitive?.content
        if (body == null || code == null || fields.any { body[it]?.jsonPrimitive?.content.isNullOrBlank() }) {
            return respondText("Needs code, ${fields.joinToString()}", status = HttpStatusCode.BadRequest)
        }
        val session = synchronized(lock) {
            addonSessions.firstOrNull { it.code == code && Instant.now().isBefore(it.codeExpiresAt) }
        } ?: return respondText("No device shows code $code, or it has expired", status = HttpStatusCode.NotFound)
        session.socket.send(Frame.Text(JsonObject(body.filterKeys { it in fields }).toString()))
        respondText("Sent to the device", status = HttpStatusCode.Accepted)
    }

    // ---- helpers -----------------------------------------------------------------------------

    private suspend fun ApplicationCall.json(body: JsonElement, status: HttpStatusCode = HttpStatusCode.OK) =
        respondText(body.toString(), ContentType.Application.Json, status)

    private fun randomToken() = Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(32).also { random.nextBytes(it) })

    companion object {
        const val PHOTO_SIZE = 96
        const val ACS_RESOURCE_ID = "c0ffee00-acs0-4000-8000-standin00001"
        private const val CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        private val OIDC_SCOPES = setOf("openid", "profile", "offline_access", "email")
        private val AVAILABILITIES = setOf("Available", "Busy", "Away", "BeRightBack", "DoNotDisturb", "Offline")
        private val USER_BIND = Regex("users\\('([^']+)'\\)")
        private val GRAPH_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS")

        fun loadSeed(): JsonObject = StandInServer::class.java.getResourceAsStream("/stubs/server/seed.json")!!
            .bufferedReader().use { Json.parseToJsonElement(it.readText()).jsonObject }

        private fun JsonObject.str(key: String) = getValue(key).jsonPrimitive.content

        private fun parseInstant(text: String): Instant? = runCatching { Instant.parse(text) }.getOrNull()
            ?: runCatching { LocalDateTime.parse(text).toInstant(ZoneOffset.UTC) }.getOrNull()
    }
}

/** Runs the stand-in server alone: `main [port]` (default 8765), until the process is stopped. */
fun main(args: Array<String>) {
    val server = StandInServer(port = args.firstOrNull()?.toInt() ?: 8765).start()
    println("Stand-in server at ${server.baseUrl}")
    Thread.currentThread().join()
}
