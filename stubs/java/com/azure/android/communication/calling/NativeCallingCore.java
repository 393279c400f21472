// Stands in for the native calling core of the ACS calling SDK (not served): its objects live here,
// keyed by handle, and its calls go to the stand-in calling service (stubs/java/stubs/server/
// CallingService.kt) at the URL of the system property "stubs.calling.serviceUrl". Agents register
// with their ACS token and poll their calls; changes reach the SDK's Java layer through its static
// event handlers, as the native core would call them.
package com.azure.android.communication.calling;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class NativeCallingCore {
    static final String SERVICE_URL_PROPERTY = "stubs.calling.serviceUrl";
    private static final long POLL_INTERVAL_MS = 100;

    // ---- handles -------------------------------------------------------------------------------

    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, Object> objects = new ConcurrentHashMap<>();
    private static final Map<Long, HandleType> types = new ConcurrentHashMap<>();
    private static final Map<Long, String> errors = new ConcurrentHashMap<>();

    static long add(Object object, HandleType type) {
        long handle = nextHandle.getAndIncrement();
        objects.put(handle, object);
        if (type != null) types.put(handle, type);
        return handle;
    }

    static <T> T get(long handle, Class<T> type) {
        Object object = objects.get(handle);
        return type.isInstance(object) ? type.cast(object) : null;
    }

    /** Frees the object under [handle]; a handle freed before is left as it is. */
    static Status release(long handle) {
        objects.remove(handle);
        types.remove(handle);
        errors.remove(handle);
        return Status.OK;
    }

    static Status handleType(long handle, Out<HandleType> type) {
        type.value = types.get(handle);
        return type.value != null ? Status.OK : Status.KEY_NOT_FOUND;
    }

    /** Records why a call on [handle] failed, for sam_get_error_details. */
    static Status fail(long handle, Status status, String message) {
        errors.put(handle, message);
        return status;
    }

    static Status failWith(Out<ErrorInfo> error, Status status, int code, String message) {
        error.value = new ErrorInfo(code, 0, message);
        return status;
    }

    static Status errorDetails(long handle, Out<String> message, Out<String> requestCV, Out<String> responseCV) {
        message.value = errors.get(handle);
        return Status.OK;
    }

    // ---- property bags (options, locators) -----------------------------------------------------

    private static final class Bag extends ConcurrentHashMap<String, Object> {}

    static Status create(Out<Long> handle, HandleType type) {
        handle.value = add(new Bag(), type);
        return Status.OK;
    }

    static Status set(long handle, String key, Object value) {
        Bag bag = get(handle, Bag.class);
        if (bag == null) return Status.OBJECT_DISPOSED;
        if (value == null) bag.remove(key); else bag.put(key, value);
        return Status.OK;
    }

    @SuppressWarnings("unchecked")
    static <T> Status read(long handle, String key, Out<T> out, T unset) {
        Bag bag = get(handle, Bag.class);
        if (bag == null) return Status.OBJECT_DISPOSED;
        Object value = bag.get(key);
        out.value = value != null ? (T) value : unset;
        return Status.OK;
    }

    // ---- events --------------------------------------------------------------------------------

    private static final Map<String, Object[]> listeners = new ConcurrentHashMap<>();

    /** set_on_<event>(handle, cookie, owner): the owner's On<Event>StaticHandler gets the event; no owner stops it. */
    static Status listen(long handle, long cookie, Object owner, String event) {
        if (owner == null || cookie == 0) listeners.remove(handle + "/" + event);
        else listeners.put(handle + "/" + event, new Object[]{cookie, owner});
        return Status.OK;
    }

    static void raise(long handle, String event, long eventHandle) {
        Object[] listener = listeners.get(handle + "/" + event);
        if (listener == null) return;
        StringBuilder name = new StringBuilder("On");
        for (String part : event.split("_")) name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        name.append("StaticHandler");
        for (Class<?> type = listener[1].getClass(); type != null; type = type.getSuperclass()) {
            try {
                Method handler = type.getDeclaredMethod(name.toString(), long.class, long.class);
                handler.setAccessible(true);
                handler.invoke(null, listener[0], eventHandle);
                return;
            } catch (NoSuchMethodException e) {
                // declared by a superclass
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name + " failed", e.getCause() != null ? e.getCause() : e);
            }
        }
    }

    /** An event to raise once the core's locks are released, so that listeners may call back into it. */
    private static Runnable later(long handle, String event, long eventHandle) {
        return () -> raise(handle, event, eventHandle);
    }

    static long propertyChanged() {
        return add(new Object(), null);
    }

    // ---- the calling service -------------------------------------------------------------------

    private static JsonObject service(String method, String path, String token, Map<String, Object> form) throws ServiceError {
        String base = System.getProperty(SERVICE_URL_PROPERTY);
        if (base == null) throw new ServiceError(0, "The calling service is not set (" + SERVICE_URL_PROPERTY + ")");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Authorization", "Bearer " + token);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (form != null) {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, Object> field : form.entrySet()) {
                    Object[] values = field.getValue() instanceof String[] ? (String[]) field.getValue() : new Object[]{field.getValue()};
                    for (Object value : values) {
                        if (body.length() > 0) body.append('&');
                        body.append(field.getKey()).append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                    }
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) try (InputStream stream = in) {
                byte[] buffer = new byte[4096];
                for (int n; (n = stream.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            }
            String text = bytes.toString("UTF-8");
            if (code >= 400) throw new ServiceError(code, text);
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new ServiceError(0, "Calling service unreachable: " + e.getMessage());
        }
    }

    static final class ServiceError extends Exception {
        final int code;

        ServiceError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static Map<String, Object> form(Object... pairs) {
        Map<String, Object> form = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) form.put((String) pairs[i], pairs[i + 1]);
        return form;
    }

    // ---- token provider ------------------------------------------------------------------------

    static final class TokenProvider {
        String token;
        JsonObject claims;
        String error;
    }

    static Status parseToken(long handle, String token) {
        TokenProvider provider = get(handle, TokenProvider.class);
        try {
            String payload = token.split("\\.")[1];
            provider.claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(payload), StandardCharsets.UTF_8)).getAsJsonObject();
            provider.token = token;
            return Status.OK;
        } catch (RuntimeException e) {
            return fail(handle, Status.INVALID_ARGUMENT, "The access token is not a JWT");
        }
    }

    /** A token may place calls with the voip scope, or join them with voip.join. */
    static Status checkTokenScope(long handle, Out<Boolean> hasScope) {
        TokenProvider provider = get(handle, TokenProvider.class);
        JsonElement scope = provider.claims != null ? provider.claims.get("acsScope") : null;
        hasScope.value = false;
        if (scope != null) for (String s : scope.getAsString().split(",")) hasScope.value |= s.trim().equals("voip") || s.trim().equals("voip.join");
        return Status.OK;
    }

    // ---- agents --------------------------------------------------------------------------------

    static final class Agent {
        final boolean teams;
        final String identity;
        final String token;
        final Map<String, Long> calls = new ConcurrentHashMap<>();
        final Map<String, Long> incoming = new ConcurrentHashMap<>();
        final Map<String, Boolean> seen = new ConcurrentHashMap<>();
        long handle;
        volatile boolean disposed;

        Agent(boolean teams, String identity, String token) {
            this.teams = teams;
            this.identity = identity;
            this.token = token;
        }
    }

    /** Asks the SDK for the token, registers its identity with the service and starts following its calls. */
    static Status createAgent(long tokenProviderHandle, long optionsHandle, boolean teams, Out<Long> agentHandle, Out<ErrorInfo> error) {
        TokenProvider provider = get(tokenProviderHandle, TokenProvider.class);
        if (provider == null) return failWith(error, Status.INVALID_ARGUMENT, 400, "No token provider");
        raise(tokenProviderHandle, "token_requested", 0);
        if (provider.error != null) return failWith(error, Status.FAILED, 401, provider.error);
        if (provider.token == null) return failWith(error, Status.FAILED, 401, "No access token was provided");
        try {
            Out<String> displayName = new Out<>();
            if (optionsHandle != 0) read(optionsHandle, "display_name", displayName, null);
            String identity = service("POST", "/calling/agents", provider.token,
                displayName.value != null ? form("displayName", displayName.value) : form()).get("identity").getAsString();
            Agent agent = new Agent(teams, identity, provider.token);
            agent.handle = add(agent, teams ? HandleType.TEAMS_CALL_AGENT : HandleType.CALL_AGENT);
            agentHandle.value = agent.handle;
            Thread poller = new Thread(() -> poll(agent), "calling-core-" + identity);
            poller.setDaemon(true);
            poller.start();
            return Status.OK;
        } catch (ServiceError e) {
            return failWith(error, Status.FAILED, e.code, e.getMessage());
        }
    }

    static Status disposeAgent(long handle) {
        Agent agent = get(handle, Agent.class);
        if (agent == null) return Status.OBJECT_DISPOSED;
        agent.disposed = true;
        for (long call : agent.calls.values()) hangUp(call, false);
        return Status.OK;
    }

    static Status agentCalls(long handle, Out<long[]> calls) {
        Agent agent = get(handle, Agent.class);
        List<Long> live = new ArrayList<>();
        for (long call : agent.calls.values()) if (get(call, CallLeg.class).state != CallState.DISCONNECTED) live.add(call);
        calls.value = live.stream().mapToLong(Long::longValue).toArray();
        return Status.OK;
    }

    private static void poll(Agent agent) {
        while (!agent.disposed) {
            try {
                for (JsonElement call : service("GET", "/calling/calls", agent.token, null).getAsJsonArray("calls")) {
                    update(agent, call.getAsJsonObject());
                }
            } catch (ServiceError e) {
                android.util.Log.w("CallingCore", "poll failed: " + e.getMessage());
            }
            try {
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void update(Agent agent, JsonObject json) {
        List<Runnable> events = new ArrayList<>();
        synchronized (agent) {
            track(agent, json, events);
        }
        events.forEach(Runnable::run);
    }

    private static void track(Agent agent, JsonObject json, List<Runnable> events) {
        String id = json.get("id").getAsString();
        String mine = stateOf(agent, json);
        Long call = agent.calls.get(id);
        if (call != null) {
            events.addAll(get(call, CallLeg.class).apply(json));
            return;
        }
        Long incoming = agent.incoming.get(id);
        if (incoming != null) {
            if (!mine.equals("Ringing")) {
                agent.incoming.remove(id);
                events.add(later(incoming, "call_ended", propertyChanged()));
            }
            return;
        }
        if (agent.seen.put(id, true) == null && mine.equals("Ringing")) {
            Incoming incomingCall = new Incoming(agent, id, remoteInfo(agent, json));
            long handle = add(incomingCall, agent.teams ? HandleType.TEAMS_INCOMING_CALL : HandleType.INCOMING_CALL);
            agent.incoming.put(id, handle);
            events.add(later(agent.handle, "incoming_call", handle));
        }
    }

    private static String stateOf(Agent agent, JsonObject call) {
        for (JsonElement p : call.getAsJsonArray("participants")) {
            JsonObject participant = p.getAsJsonObject();
            if (participant.get("identity").getAsString().equals(agent.identity)) return participant.get("state").getAsString();
        }
        return "Disconnected";
    }

    /** The caller of an incoming call, or the first other participant of an outgoing one. */
    private static long remoteInfo(Agent agent, JsonObject call) {
        for (JsonElement p : call.getAsJsonArray("participants")) {
            JsonObject participant = p.getAsJsonObject();
            if (!participant.get("identity").getAsString().equals(agent.identity)) {
                return add(new String[]{participant.get("identity").getAsString(), participant.get("displayName").getAsString()}, null);
            }
        }
        return 0;
    }

    static Status callerInfo(long handle, Out<String> value, boolean name) {
        String[] info = get(handle, String[].class);
        value.value = info[name ? 1 : 0];
        return Status.OK;
    }

    // ---- calls ---------------------------------------------------------------------------------

    static final class Incoming {
        final Agent agent;
        final String id;
        final long callerInfo;

        Incoming(Agent agent, String id, long callerInfo) {
            this.agent = agent;
            this.id = id;
            this.callerInfo = callerInfo;
        }
    }

    static final class Participant {
        final String identity;
        final String displayName;
        volatile ParticipantState state;
        volatile boolean muted;
        long handle;

        Participant(String identity, String displayName) {
            this.identity = identity;
            this.displayName = displayName;
        }
    }

    static final class EndReason {
        final int code;
        final int subcode;

        EndReason(int code, int subcode) {
            this.code = code;
            this.subcode = subcode;
        }
    }

    /** The handles an update event adds and removes (participants, calls). */
    static final class Changes {
        final long[] added;
        final long[] removed;

        Changes(long[] added, long[] removed) {
            this.added = added;
            this.removed = removed;
        }
    }

    static final class Lobby {
        final CallLeg call;
        final Map<String, Participant> waiting = new LinkedHashMap<>();

        Lobby(CallLeg call) {
            this.call = call;
        }
    }

    static final class CallLeg {
        final Agent agent;
        final String id;
        final CallDirection direction;
        final boolean meeting;
        final long handle;
        final Lobby lobby;
        final long lobbyHandle;
        final Map<String, Participant> remote = new LinkedHashMap<>();
        volatile CallState state = CallState.CONNECTING;
        volatile boolean muted;
        long startTime;
        long callerInfo;
        long endReason;
        long mediaStatistics;
        final List<Long> video = new java.util.concurrent.CopyOnWriteArrayList<>();

        CallLeg(Agent agent, String id, CallDirection direction, boolean meeting) {
            this.agent = agent;
            this.id = id;
            this.direction = direction;
            this.meeting = meeting;
            this.handle = add(this, agent.teams ? HandleType.TEAMS_CALL : HandleType.CALL);
            this.lobby = new Lobby(this);
            this.lobbyHandle = add(lobby, null);
            agent.calls.put(id, handle);
        }

        /** Takes the service's view of the call and raises the events of what changed. */
        void update(JsonObject json) {
            apply(json).forEach(Runnable::run);
        }

        /** Takes the service's view of the call; answers the events of what changed. */
        synchronized List<Runnable> apply(JsonObject json) {
            List<Runnable> events = new ArrayList<>();
            if (state == CallState.DISCONNECTED) return events;
            // A call the service ends before it connects (a join of no meeting) ends once the SDK
            // listens to its state: the core's answer comes after join has returned the call.
            if (state == CallState.CONNECTING && stateOf(agent, json).equals("Disconnected")
                && !listeners.containsKey(handle + "/state_changed")) return events;
            startTime = json.get("startedAt").getAsLong();
            if (callerInfo == 0) callerInfo = remoteInfo(agent, json);
            String mine = "Disconnected";
            boolean othersConnected = false, othersRinging = false;
            List<Long> added = new ArrayList<>(), removed = new ArrayList<>();
            List<Long> lobbyAdded = new ArrayList<>(), lobbyRemoved = new ArrayList<>();
            Map<String, Boolean> present = new LinkedHashMap<>();
            int endCode = 0, endSubcode = 0;
            for (JsonElement p : json.getAsJsonArray("participants")) {
                JsonObject participant = p.getAsJsonObject();
                String identity = participant.get("identity").getAsString();
                String serviceState = participant.get("state").getAsString();
                if (identity.equals(agent.identity)) {
                    mine = serviceState;
                    endCode = participant.get("endCode").getAsInt();
                    endSubcode = participant.get("endSubcode").getAsInt();
                    continue;
                }
                othersConnected |= serviceState.equals("Connected");
                othersRinging |= serviceState.equals("Ringing");
                if (serviceState.equals("Disconnected")) continue;
                boolean inLobby = serviceState.equals("InLobby");
                Map<String, Participant> group = inLobby ? lobby.waiting : remote;
                Map<String, Participant> other = inLobby ? remote : lobby.waiting;
                present.put(identity, true);
                Participant moved = other.remove(identity);
                if (moved != null) (inLobby ? removed : lobbyRemoved).add(moved.handle);
                Participant known = group.get(identity);
                if (known == null) {
                    known = new Participant(identity, participant.get("displayName").getAsString());
                    known.state = participantState(serviceState);
                    known.muted = participant.get("muted").getAsBoolean();
                    known.handle = add(known, null);
                    group.put(identity, known);
                    (inLobby ? lobbyAdded : added).add(known.handle);
                    continue;
                }
                known.state = participantState(serviceState);
                known.muted = participant.get("muted").getAsBoolean();
            }
            for (Map<String, Participant> group : List.of(remote, lobby.waiting)) {
                for (Participant gone : new ArrayList<>(group.values())) {
                    if (present.containsKey(gone.identity)) continue;
                    group.remove(gone.identity);
                    gone.state = ParticipantState.DISCONNECTED;
                    (group == remote ? removed : lobbyRemoved).add(gone.handle);
                }
            }
            CallState newState;
            switch (mine) {
                case "Connected":
                    newState = meeting || othersConnected ? CallState.CONNECTED : othersRinging ? CallState.RINGING : CallState.CONNECTING;
                    break;
                case "InLobby":
                    newState = CallState.IN_LOBBY;
                    break;
                case "Ringing":
                    newState = CallState.RINGING;
                    break;
                default:
                    newState = CallState.DISCONNECTED;
                    endReason = add(new EndReason(endCode, endSubcode), null);
            }
            if (!added.isEmpty() || !removed.isEmpty()) {
                events.add(later(handle, "remote_participants_updated", add(new Changes(toArray(added), toArray(removed)), null)));
                events.add(later(handle, "total_participant_count_changed", propertyChanged()));
            }
            if (!lobbyAdded.isEmpty() || !lobbyRemoved.isEmpty()) {
                events.add(later(lobbyHandle, "lobby_participants_updated", add(new Changes(toArray(lobbyAdded), toArray(lobbyRemoved)), null)));
            }
            if (newState != state) {
                state = newState;
                events.add(later(handle, "state_changed", propertyChanged()));
                if (newState == CallState.DISCONNECTED) {
                    events.add(later(agent.handle, "calls_updated", add(new Changes(new long[0], new long[]{handle}), null)));
                }
            }
            return events;
        }
    }

    private static ParticipantState participantState(String serviceState) {
        switch (serviceState) {
            case "Connected": return ParticipantState.CONNECTED;
            case "Ringing": return ParticipantState.RINGING;
            case "InLobby": return ParticipantState.IN_LOBBY;
            default: return ParticipantState.DISCONNECTED;
        }
    }

    private static long[] toArray(List<Long> handles) {
        return handles.stream().mapToLong(Long::longValue).toArray();
    }

    static long[] handles(Iterable<Participant> participants) {
        List<Long> handles = new ArrayList<>();
        for (Participant participant : participants) handles.add(participant.handle);
        return toArray(handles);
    }

    static Status startCall(long agentHandle, String[] mris, Out<Long> callHandle, Out<ErrorInfo> error) {
        Agent agent = get(agentHandle, Agent.class);
        if (agent == null) return failWith(error, Status.OBJECT_DISPOSED, 0, "The call agent is disposed");
        if (mris.length == 0) return failWith(error, Status.INVALID_ARGUMENT, 400, "No participants to call");
        try {
            return open(agent, service("POST", "/calling/calls", agent.token, form("to", mris)), CallDirection.OUTGOING, false, callHandle);
        } catch (ServiceError e) {
            return failWith(error, Status.FAILED, e.code, e.getMessage());
        }
    }

    static Status join(long agentHandle, long locatorHandle, Out<Long> callHandle, Out<ErrorInfo> error) {
        Agent agent = get(agentHandle, Agent.class);
        Out<String> link = new Out<>();
        if (agent == null) return failWith(error, Status.OBJECT_DISPOSED, 0, "The call agent is disposed");
        // Only a locator that carries a meeting_link can be joined here, and any other locator
        // fails with NOT_IMPLEMENTED. The calling SDK also joins group calls and rooms through
        // their locators.
        if (read(locatorHandle, "meeting_link", link, null) != Status.OK || link.value == null) {
            return failWith(error, Status.NOT_IMPLEMENTED, 0, "Only meetings by link can be joined");
        }
        try {
            return open(agent, service("POST", "/calling/meetings", agent.token, form("link", link.value)), CallDirection.OUTGOING, true, callHandle);
        } catch (ServiceError e) {
            return failWith(error, Status.FAILED, e.code, e.getMessage());
        }
    }

    static Status accept(long incomingHandle, Out<Long> callHandle) {
        Incoming incoming = get(incomingHandle, Incoming.class);
        // Taken off the ringing calls first, so that the poller does not take the answer for an end.
        incoming.agent.incoming.remove(incoming.id);
        try {
            JsonObject json = service("POST", "/calling/calls/" + incoming.id + "/accept", incoming.agent.token, form());
            return open(incoming.agent, json, CallDirection.INCOMING, json.has("meetingLink"), callHandle);
        } catch (ServiceError e) {
            incoming.agent.incoming.put(incoming.id, incomingHandle);
            return fail(incomingHandle, Status.FAILED, e.getMessage());
        }
    }

    static Status reject(long incomingHandle) {
        Incoming incoming = get(incomingHandle, Incoming.class);
        try {
            service("POST", "/calling/calls/" + incoming.id + "/decline", incoming.agent.token, form());
            return Status.OK;
        } catch (ServiceError e) {
            return fail(incomingHandle, Status.FAILED, e.getMessage());
        }
    }

    static Status incomingId(long handle, Out<String> id) {
        id.value = get(handle, Incoming.class).id;
        return Status.OK;
    }

    static Status incomingCallerInfo(long handle, Out<Long> info) {
        info.value = get(handle, Incoming.class).callerInfo;
        return Status.OK;
    }

    private static Status open(Agent agent, JsonObject json, CallDirection direction, boolean meeting, Out<Long> callHandle) {
        CallLeg call = new CallLeg(agent, json.get("id").getAsString(), direction, meeting);
        agent.seen.put(call.id, true);
        call.update(json);
        callHandle.value = call.handle;
        raise(agent.handle, "calls_updated", add(new Changes(new long[]{call.handle}, new long[0]), null));
        return Status.OK;
    }

    /** Leaves the call (ends it for everyone with [forEveryone]); the call is DISCONNECTED when this returns. */
    static Status hangUp(long handle, boolean forEveryone) {
        CallLeg call = get(handle, CallLeg.class);
        if (call.state == CallState.DISCONNECTED) return Status.OK;
        try {
            call.update(service("POST", "/calling/calls/" + call.id + "/hangup", call.agent.token, form("forEveryone", forEveryone)));
            return Status.OK;
        } catch (ServiceError e) {
            return fail(handle, Status.FAILED, e.getMessage());
        }
    }

    static Status mute(long handle, boolean muted, Out<ErrorInfo> error) {
        CallLeg call = get(handle, CallLeg.class);
        try {
            service("POST", "/calling/calls/" + call.id + "/mute", call.agent.token, form("muted", muted));
        } catch (ServiceError e) {
            return failWith(error, Status.FAILED, e.code, e.getMessage());
        }
        boolean changed;
        synchronized (call) {
            changed = call.muted != muted;
            call.muted = muted;
        }
        if (changed) raise(handle, "outgoing_audio_state_changed", propertyChanged());
        return Status.OK;
    }

    /** Admits ([admit]) or refuses the lobby's participants [mris]; all who wait when mris is null. */
    static Status lobby(long lobbyHandle, String[] mris, boolean admit, Out<Long> result) {
        Lobby lobby = get(lobbyHandle, Lobby.class);
        CallLeg call = lobby.call;
        try {
            call.update(service("POST", "/calling/calls/" + call.id + (admit ? "/admit" : "/reject"), call.agent.token,
                mris != null ? form("identity", mris) : form()));
            if (result != null) result.value = add(new Object(), null);
            return Status.OK;
        } catch (ServiceError e) {
            return fail(lobbyHandle, e.code == 404 ? Status.INVALID_ARGUMENT : Status.FAILED, e.getMessage());
        }
    }

    static Status endReason(long handle, Out<Integer> value, boolean subcode) {
        EndReason reason = get(handle, EndReason.class);
        value.value = subcode ? reason.subcode : reason.code;
        return Status.OK;
    }

    static Status changes(long handle, Out<long[]> handles, boolean added) {
        Changes event = get(handle, Changes.class);
        handles.value = added ? event.added : event.removed;
        return Status.OK;
    }

    // ---- outgoing video and media statistics ---------------------------------------------------

    /** A raw outgoing video stream; the core sends each frame it is given as one packet, unencoded. */
    static final class VideoStream {
        final int id;
        final long options;
        volatile CallLeg call;
        long format;
        int frames, reportedFrames;
        long bytes, reportedBytes;
        long reportedAt = System.nanoTime();

        VideoStream(int id, long options) {
            this.id = id;
            this.options = options;
        }
    }

    private static final AtomicLong nextStreamId = new AtomicLong(1);

    static Status createStream(long optionsHandle, Out<Long> stream) {
        stream.value = add(new VideoStream((int) nextStreamId.getAndIncrement(), optionsHandle), HandleType.VIRTUAL_OUTGOING_VIDEO_STREAM);
        return Status.OK;
    }

    static Status startVideo(long callHandle, long streamHandle, Out<ErrorInfo> error) {
        CallLeg call = get(callHandle, CallLeg.class);
        VideoStream stream = get(streamHandle, VideoStream.class);
        if (stream == null) return failWith(error, Status.INVALID_ARGUMENT, 400, "Not an outgoing video stream this core can send");
        if (stream.call != null && stream.call != call) return failWith(error, Status.FAILED, 409, "The stream is sent in another call");
        stream.call = call;
        if (!call.video.contains(streamHandle)) call.video.add(streamHandle);
        return Status.OK;
    }

    static Status stopVideo(long callHandle, long streamHandle) {
        CallLeg call = get(callHandle, CallLeg.class);
        VideoStream stream = get(streamHandle, VideoStream.class);
        call.video.remove(streamHandle);
        if (stream != null && stream.call == call) stream.call = null;
        return Status.OK;
    }

    /** Frames count while the stream is sent in a connected call; the frame's format, or the stream's first, sizes it. */
    static Status sendFrame(long streamHandle, long frameHandle) {
        VideoStream stream = get(streamHandle, VideoStream.class);
        Out<Object> buffers = new Out<>();
        Out<Long> format = new Out<>();
        Out<long[]> formats = new Out<>();
        if (stream == null || read(frameHandle, "buffers_android", buffers, null) != Status.OK) return Status.INVALID_ARGUMENT;
        read(frameHandle, "stream_format", format, 0L);
        if (format.value == 0 && stream.options != 0 && read(stream.options, "formats", formats, new long[0]) == Status.OK && formats.value.length > 0) {
            format.value = formats.value[0];
        }
        long size = 0;
        if (buffers.value instanceof java.nio.ByteBuffer[]) for (java.nio.ByteBuffer b : (java.nio.ByteBuffer[]) buffers.value) size += b.remaining();
        CallLeg call = stream.call;
        if (call == null || call.state != CallState.CONNECTED) return Status.OK;
        synchronized (stream) {
            stream.format = format.value;
            stream.frames++;
            stream.bytes += size;
        }
        return Status.OK;
    }

    static Status streamFormat(long streamHandle, Out<Long> format) {
        format.value = get(streamHandle, VideoStream.class).format;
        return Status.OK;
    }

    static Status streamCall(long streamHandle, Out<Boolean> attached, Out<CallState> state) {
        CallLeg call = get(streamHandle, VideoStream.class).call;
        if (attached != null) attached.value = call != null;
        if (state != null) state.value = call != null ? call.state : CallState.NONE;
        return Status.OK;
    }

    static final class MediaStatistics {
        final long handle;
        volatile int intervalSeconds = 10;

        MediaStatistics(CallLeg call) {
            handle = add(this, HandleType.MEDIA_STATISTICS_CALL_FEATURE);
            Thread reporter = new Thread(() -> report(call, this), "calling-core-statistics-" + call.id);
            reporter.setDaemon(true);
            reporter.start();
        }
    }

    static synchronized Status mediaStatistics(long callHandle, Out<Long> feature) {
        CallLeg call = get(callHandle, CallLeg.class);
        if (call.mediaStatistics == 0) call.mediaStatistics = new MediaStatistics(call).handle;
        feature.value = call.mediaStatistics;
        return Status.OK;
    }

    static Status reportInterval(long featureHandle, int seconds) {
        if (seconds <= 0) return fail(featureHandle, Status.INVALID_ARGUMENT, "The report interval must be positive");
        get(featureHandle, MediaStatistics.class).intervalSeconds = seconds;
        return Status.OK;
    }

    /** A report's three handles (event, report, outgoing statistics) and its video statistics. */
    static final class Report {
        long reportHandle, outgoingHandle;
        long[] video;
    }

    static final class VideoStatistics {
        int streamId, bitrateInBps, packetCount, frameWidth, frameHeight;
        float frameRate;
        String codecName;
    }

    /** While the call lasts, every interval of a connected call brings a report of what each stream sent since the last. */
    private static void report(CallLeg call, MediaStatistics feature) {
        long last = System.nanoTime();
        while (call.state != CallState.DISCONNECTED) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            if (System.nanoTime() - last < feature.intervalSeconds * 1_000_000_000L) continue;
            last = System.nanoTime();
            if (call.state != CallState.CONNECTED) continue;
            List<Long> video = new ArrayList<>();
            for (long streamHandle : call.video) video.add(add(statistics(get(streamHandle, VideoStream.class)), null));
            Report report = new Report();
            report.video = toArray(video);
            report.reportHandle = add(report, null);
            report.outgoingHandle = add(report, null);
            raise(feature.handle, "report_received", add(report, null));
        }
    }

    private static VideoStatistics statistics(VideoStream stream) {
        VideoStatistics statistics = new VideoStatistics();
        Out<Integer> width = new Out<>(), height = new Out<>();
        Out<VideoStreamPixelFormat> pixelFormat = new Out<>();
        synchronized (stream) {
            long now = System.nanoTime();
            double seconds = Math.max(1e-3, (now - stream.reportedAt) / 1e9);
            statistics.streamId = stream.id;
            statistics.packetCount = stream.frames;
            statistics.frameRate = (float) ((stream.frames - stream.reportedFrames) / seconds);
            // Bitrate here is the raw buffer bytes handed to sendFrame. The SDK instead measures
            // the encoded stream it sends.
            statistics.bitrateInBps = (int) ((stream.bytes - stream.reportedBytes) * 8 / seconds);
            stream.reportedFrames = stream.frames;
            stream.reportedBytes = stream.bytes;
            stream.reportedAt = now;
            if (stream.format != 0) {
                read(stream.format, "width", width, 0);
                read(stream.format, "height", height, 0);
                read(stream.format, "pixel_format", pixelFormat, null);
            }
        }
        statistics.frameWidth = width.value != null ? width.value : 0;
        statistics.frameHeight = height.value != null ? height.value : 0;
        // codecName holds the name of the frame format's pixel format, because frames go out
        // unencoded here. The SDK puts the name of the video codec that encoded the stream there.
        statistics.codecName = pixelFormat.value != null ? pixelFormat.value.name() : null;
        return statistics;
    }
}
