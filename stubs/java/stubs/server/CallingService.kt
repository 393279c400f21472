// Stand-in for the ACS calling service (signalling), part of the stand-in server: agents registered by
// the identity of their ACS token (with the name they give), one-to-one calls between identities,
// Teams meetings by link with a lobby (the organizer and the invitees join directly, everyone else
// waits), participants, mute state and call end reasons. The device's calling core (the NativeLibrary
// stand-in) registers and polls with its ACS token; other people act with `user=<user principal name
// or identity>`, see README.
package stubs.server

import io.ktor.http.HttpStatusCode
import io.ktor.http.ContentType
import io.ktor.server.application.ApplicationCall
import io.ktor.server.request.receiveParameters
import io.ktor.server.response.respondText
import io.ktor.server.routing.Route
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import java.net.URLDecoder
import java.time.Instant
import java.util.UUID

class CallingService(
    /** The identity of a valid ACS token, or null. */
    private val tokenIdentity: (String) -> String?,
    /** A user principal name of the directory to its identity (8:orgid:<id>), or null. */
    private val userIdentity: (String) -> String?,
    /** The display name of an identity the directory knows, or null. */
    private val displayName: (String) -> String?,
    /** The identities invited to the meeting of a join link (organizer first), or null for no meeting. */
    private val meetingInvitees: (String) -> List<String>?,
) {
    private class Participant(val identity: String, val displayName: String, var state: String) {
        var muted = false
        var endCode = 0
        var endSubcode = 0
    }

    private class Call(val id: String, val meetingLink: String?, val invitees: List<String>) {
        val participants = LinkedHashMap<String, Participant>()
        val startedAt: Instant = Instant.now()
    }

    private val lock = Any()
    /** Registered agents by identity, with the display name each gave (if any). */
    private val agents = HashMap<String, String?>()
    private val calls = LinkedHashMap<String, Call>()

    fun Route.callingRoutes() {
        post("/calling/agents") { call.act { me, form -> register(me, form["displayName"]) } }
        get("/calling/calls") { call.myCalls() }
        post("/calling/calls") { call.act { me, form -> startCall(me, form.getAll("to").orEmpty()) } }
        post("/calling/meetings") { call.act { me, form -> joinMeeting(me, form["link"]) } }
        post("/calling/calls/{id}/{action}") { call.act { me, form -> callAction(me, call.parameters["id"]!!, call.parameters["action"]!!, form) } }
    }

    private class Refused(val status: HttpStatusCode, message: String) : Exception(message)

    /** Runs [block] as the caller: the device by its ACS token, another person by `user=`. */
    private suspend fun ApplicationCall.act(block: (String, io.ktor.http.Parameters) -> JsonObject) {
        val form = receiveParameters()
        val me = caller(form["user"]) ?: return respondText("Needs an ACS token or user=", status = HttpStatusCode.Unauthorized)
        try {
            respondText(block(me, form).toString(), ContentType.Application.Json)
        } catch (e: Refused) {
            respondText(e.message.orEmpty(), status = e.status)
        }
    }

    private fun ApplicationCall.caller(user: String?): String? =
        request.headers["Authorization"]?.removePrefix("Bearer ")?.let(tokenIdentity)
            ?: user?.let { identityOf(it) }

    private fun identityOf(user: String) = if (user.startsWith("8:")) user else userIdentity(user)

    private fun nameOf(identity: String) = displayName(identity) ?: agents[identity] ?: identity

    private fun register(me: String, name: String?): JsonObject = synchronized(lock) {
        agents[me] = name?.takeIf { it.isNotBlank() }
        buildJsonObject { put("identity", me); put("displayName", nameOf(me)) }
    }

    private suspend fun ApplicationCall.myCalls() {
        val me = caller(request.queryParameters["user"]) ?: return respondText("Needs an ACS token or user=", status = HttpStatusCode.Unauthorized)
        val body = synchronized(lock) {
            buildJsonObject { putJsonArray("calls") { calls.values.filter { me in it.participants }.forEach { add(callJson(it)) } } }
        }
        respondText(body.toString(), ContentType.Application.Json)
    }

    private fun startCall(me: String, to: List<String>): JsonObject = synchronized(lock) {
        if (to.isEmpty()) throw Refused(HttpStatusCode.BadRequest, "Needs to=<identity or user principal name>")
        val callees = to.map { identityOf(it) ?: throw Refused(HttpStatusCode.NotFound, "Unknown user $it") }
        val call = Call(UUID.randomUUID().toString(), null, emptyList())
        call.participants[me] = Participant(me, nameOf(me), "Connected")
        val others = callees.filter { it != me }
        others.forEach { call.participants[it] = Participant(it, nameOf(it), "Ringing") }
        // A call to identities that no user or agent holds ends at once with [CODE_NOT_FOUND].
        if (others.isNotEmpty() && others.none { displayName(it) != null || it in agents }) {
            call.participants.values.forEach { it.state = "Disconnected"; it.endCode = CODE_NOT_FOUND }
        }
        calls[call.id] = call
        callJson(call)
    }

    /** Joins the meeting of [link]; a link of no meeting gives a call that has ended for [me] with [CODE_NOT_FOUND]. */
    private fun joinMeeting(me: String, link: String?): JsonObject = synchronized(lock) {
        if (link == null) throw Refused(HttpStatusCode.BadRequest, "Needs link=<join URL>")
        val invitees = meetingInvitees(link) ?: return Call(UUID.randomUUID().toString(), link, emptyList()).let { call ->
            call.participants[me] = Participant(me, nameOf(me), "Disconnected").apply { endCode = CODE_NOT_FOUND }
            calls[call.id] = call
            callJson(call)
        }
        val meetingId = meetingIdOf(link)
        val meeting = calls.values.firstOrNull { it.meetingLink?.let(::meetingIdOf) == meetingId && it.participants.values.any { p -> p.state != "Disconnected" } }
            ?: Call(UUID.randomUUID().toString(), link, invitees).also { calls[it.id] = it }
        meeting.participants[me] = Participant(me, nameOf(me), if (me in invitees) "Connected" else "InLobby")
        callJson(meeting)
    }

    private fun callAction(me: String, id: String, action: String, form: io.ktor.http.Parameters): JsonObject = synchronized(lock) {
        val call = calls[id] ?: throw Refused(HttpStatusCode.NotFound, "No call $id")
        val mine = call.participants[me]?.takeIf { it.state != "Disconnected" } ?: throw Refused(HttpStatusCode.Forbidden, "Not in call $id")
        when (action) {
            "accept" -> mine.requireState("Ringing").state = "Connected"
            "decline" -> { mine.requireState("Ringing"); end(call, mine, 0) }
            "hangup" -> if (form["forEveryone"] == "true") call.participants.values.forEach { end(call, it, 0) } else end(call, mine, 0)
            "mute" -> mine.muted = form["muted"] != "false"
            "admit", "reject" -> {
                mine.requireState("Connected")
                val who = form.getAll("identity").orEmpty().ifEmpty { call.participants.values.filter { it.state == "InLobby" }.map { it.identity } }
                for (identity in who) {
                    val waiting = call.participants[identity]?.takeIf { it.state == "InLobby" }
                        ?: throw Refused(HttpStatusCode.NotFound, "$identity is not in the lobby")
                    if (action == "admit") waiting.state = "Connected" else end(call, waiting, CODE_REJECTED)
                }
            }
            else -> throw Refused(HttpStatusCode.NotFound, "Unknown action $action")
        }
        callJson(call)
    }

    private fun Participant.requireState(expected: String) = also {
        if (state != expected) throw Refused(HttpStatusCode.Conflict, "$identity is $state, not $expected")
    }

    /**
     * [who] leaves with [code]. A one-to-one call is over once fewer than two remain in it: a callee
     * who declines ends it with [CODE_DECLINED] for the caller.
     */
    private fun end(call: Call, who: Participant, code: Int) {
        val declined = who.state == "Ringing"
        who.state = "Disconnected"
        who.endCode = code
        if (call.meetingLink != null) return
        val left = call.participants.values.filter { it.state != "Disconnected" }
        if (left.size < 2) left.forEach { it.state = "Disconnected"; it.endCode = if (declined) CODE_DECLINED else 0 }
    }

    private fun callJson(call: Call) = buildJsonObject {
        put("id", call.id)
        call.meetingLink?.let { put("meetingLink", it) }
        put("startedAt", call.startedAt.toEpochMilli())
        putJsonArray("participants") {
            call.participants.values.forEach { p ->
                add(buildJsonObject {
                    put("identity", p.identity); put("displayName", p.displayName); put("state", p.state)
                    put("muted", p.muted); put("endCode", p.endCode); put("endSubcode", p.endSubcode)
                })
            }
        }
    }

    companion object {
        /** End reason codes as the service reports them: declined by the callee, refused from the lobby, no such meeting or callee. */
        const val CODE_DECLINED = 603
        const val CODE_REJECTED = 403
        const val CODE_NOT_FOUND = 404

        /** The meeting id inside a Teams join link (`.../19:meeting_<id>@thread.v2/...`), or null. */
        fun meetingIdOf(link: String): String? =
            Regex("19:meeting_([^@/]+)@thread\\.v2").find(URLDecoder.decode(link, "UTF-8"))?.groupValues?.get(1)
    }
}
