/*
 * Tracks the remote participants of a call, their camera and screen-sharing streams and which one
 * is displayed, publishing it all as an immutable state flow. addParticipant attaches a
 * video-stream listener and a speaking listener to each participant and keeps them in
 * participantListenersMap, so that removeParticipant can detach the same instances before dropping
 * the entry. Listener callbacks and both public methods change the shared state through
 * updateState's compare-and-set loop or MutableStateFlow.update, so concurrent changes are retried
 * rather than lost. The displayed participant is filled in when none is set and reassigned when it
 * is removed or another one starts speaking.
 */
package com.dorritix.acs.call.ui.participants

import com.azure.android.communication.calling.PropertyChangedListener
import com.azure.android.communication.calling.RemoteParticipant
import com.azure.android.communication.calling.VideoStreamSourceType
import com.azure.android.communication.calling.VideoStreamState
import com.azure.android.communication.calling.VideoStreamStateChangedListener
import com.azure.android.communication.calling.VideoStreamType
import com.diamondedge.logging.logging
import io.ktor.util.collections.ConcurrentMap
import kotlinx.collections.immutable.mutate
import kotlinx.collections.immutable.persistentHashMapOf
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ParticipantsManager {
    companion object {
        internal val log = logging()
    }

    /**
     * Starts with nobody displayed, no participant entries and an empty lobby set.
     */
    private val _state = MutableStateFlow(
        ParticipantsManagerState(
            displayedParticipant = null,
            participantStatesMap = persistentHashMapOf(),
            participantsInLobby = emptySet()
        )
    )
    val state = _state.asStateFlow()

    /**
     * Keyed by participant so removal can pass the exact listener objects back to the unregister
     * calls.
     */
    private val participantListenersMap = ConcurrentMap<RemoteParticipant, ParticipantListeners>()

    fun addParticipant(participant: RemoteParticipant, participantId: String?) {
        log.d { "Adding participant ${participant.displayName}" }

        val currentState = _state.value
        // Checked against a snapshot, so a repeated add for a known participant returns before any
        // listener is registered a second time.
        if (participant in currentState.participantStatesMap) {
            log.w { "We already have ${participant.displayName} in the participants list" }
            return
        }
        val videoStreamStateChangedListener =
            VideoStreamStateChangedListener {
                // Only remote incoming streams are tracked; any other stream type is logged and
                // dropped.
                if (it.stream.type != VideoStreamType.REMOTE_INCOMING) {
                    log.w { "Unsupported type ${it.stream.type} received, ignoring" }
                    return@VideoStreamStateChangedListener
                }

                when (it.stream.state) {
                    VideoStreamState.AVAILABLE -> {
                        log.d { "Add new available stream ${it.stream.id}" }
                        log.d { "Currently was rendering ${_state.value.displayedParticipant?.displayName}" }
                        // The first stream to become available makes its owner the displayed
                        // participant when none is set. The stream goes into the camera or
                        // screen-sharing slot according to its source type, and getOrDefault
                        // creates a default entry if this event arrives before addParticipant has
                        // inserted one.
                        updateState { state ->
                            val displayedParticipant = state.displayedParticipant ?: participant

                            val newMap = state.participantStatesMap.mutate { map ->
                                map[participant] = when (it.stream.sourceType) {
                                    VideoStreamSourceType.VIDEO -> {
                                        map.getOrDefault(
                                            key = participant, defaultValue = RemoteParticipantState()
                                        ).copy(cameraStream = it.stream)
                                    }

                                    VideoStreamSourceType.SCREEN_SHARING -> {
                                        map.getOrDefault(
                                            key = participant, defaultValue = RemoteParticipantState()
                                        ).copy(screenSharingStream = it.stream)
                                    }
                                }
                            }

                            state.copy(
                                displayedParticipant = displayedParticipant, participantStatesMap = newMap
                            )
                        }
                    }

                    VideoStreamState.STARTED -> {
                        log.d { "Stream ${it.stream.id} started for participant ${participant.displayName}" }
                    }

                    // A null state is handled like a closed stream.
                    VideoStreamState.STOPPING, VideoStreamState.STOPPED, VideoStreamState.NOT_AVAILABLE, null -> {
                        log.d { "Stream ${it.stream.id} closed with state ${it.stream.state}" }

                        // Only react to streams this participant is currently known to show
                        val participantState = _state.value.participantStatesMap[participant]
                        if (participantState == null
                            || (participantState.cameraStream?.id != it.stream.id
                                    && participantState.screenSharingStream?.id != it.stream.id)
                        ) {
                            return@VideoStreamStateChangedListener
                        }

                        updateState { state ->
                            val newMap = state.participantStatesMap.mutate { map ->
                                map[participant] = when (it.stream.sourceType) {
                                    VideoStreamSourceType.VIDEO -> {
                                        // Clears only the slot matching the source type; if the
                                        // entry has disappeared in the meantime, a fresh default
                                        // entry is written instead.
                                        map[participant]?.copy(cameraStream = null) ?: RemoteParticipantState()
                                    }

                                    VideoStreamSourceType.SCREEN_SHARING -> {
                                        map[participant]?.copy(screenSharingStream = null) ?: RemoteParticipantState()
                                    }
                                }
                            }

                            state.copy(participantStatesMap = newMap)
                        }
                    }
                }
            }
        // Registered before the entry exists in the map, which is why the stream handler above
        // copes with a missing entry.
        participant.addOnVideoStreamStateChangedListener(videoStreamStateChangedListener)

        // Switch the displayed participant to this one when it speaks and the current one does not
        val isSpeakingListener =
            PropertyChangedListener {
                // Takes over only while speaking and unmuted, and only from a displayed
                // participant that is absent, silent or muted, so a speaker who is already
                // displayed keeps the slot.
                if (participant.isSpeaking && !participant.isMuted) {
                    val displayedParticipant = _state.value.displayedParticipant
                    if (displayedParticipant == null
                        || !displayedParticipant.isSpeaking
                        || displayedParticipant.isMuted
                    ) {
                        // Membership is checked again inside the atomic update so a participant
                        // removed in the meantime cannot become displayed.
                        _state.update { state ->
                            if (participant in state.participantStatesMap) {
                                state.copy(displayedParticipant = participant)
                            } else state
                        }
                    }
                }
            }
        participant.addOnIsSpeakingChangedListener(isSpeakingListener)

        // The two listeners are stored together; removeParticipant needs both to detach them.
        participantListenersMap[participant] = ParticipantListeners(
            isSpeakingListener,
            videoStreamStateChangedListener
        )

        // Inserts an entry whose fallbackDisplayName is participantId only when none exists, so an
        // entry already created by a stream event is kept and has no fallback name. The first
        // participant added also becomes the displayed one if nobody is displayed.
        _state.update { state ->
            val participantStatesMap = state.participantStatesMap
            val newMap = if (participantStatesMap[participant] == null) {
                participantStatesMap.put(participant, RemoteParticipantState(fallbackDisplayName = participantId))
            } else {
                participantStatesMap
            }

            state.copy(
                displayedParticipant = state.displayedParticipant ?: participant,
                participantStatesMap = newMap
            )
        }
    }

    fun removeParticipant(participant: RemoteParticipant) {
        log.d { "Removing participant ${participant.displayName}" }

        val currentState = _state.value
        // An unknown participant returns early; a known one whose listeners are missing also
        // returns and keeps its state entry.
        if (participant !in currentState.participantStatesMap) {
            log.w { "There is no ${participant.displayName} in the participants list" }
            return
        }

        val listeners = participantListenersMap[participant]
        if (listeners == null) {
            log.w { "There is no ${participant.displayName} in the participantListenersMap" }
            return
        }

        // Listeners are detached before the state update, so later callbacks cannot re-add or
        // redisplay this participant.
        participant.removeOnVideoStreamStateChangedListener(listeners.videoStreamStateChangedListener)
        participant.removeOnIsSpeakingChangedListener(listeners.isSpeakingListener)
        participantListenersMap.remove(participant)

        updateState { state ->
            val newList = state.participantStatesMap.mutate { map -> map.remove(participant) }

            // Only replaced when the removed participant was displayed: with B speaking but muted
            // and C holding a camera stream, C is chosen; an empty map gives null.
            val displayedParticipant =
                if (participant == state.displayedParticipant) {
                    // Prefer a speaking unmuted participant, then one with video, then anyone left
                    newList.keys.firstOrNull { it.isSpeaking && !it.isMuted }
                        ?: newList.entries.firstOrNull { it.value.cameraStream != null }?.key
                        ?: newList.keys.firstOrNull()
                } else state.displayedParticipant
            state.copy(
                displayedParticipant = displayedParticipant, participantStatesMap = newList
            )
        }
    }

    /**
     * Reads the current value, applies transform and publishes only if the value is still
     * unchanged, retrying otherwise; transform may therefore run more than once and must not have
     * side effects.
     */
    fun updateState(transform: (ParticipantsManagerState) -> ParticipantsManagerState) {
        while (true) {
            val prevValue = _state.value
            if (_state.compareAndSet(prevValue, transform(prevValue))) return
        }
    }
}
