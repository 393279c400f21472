// Stands in for the native calling core of the ACS calling SDK (libACSCallingShared, not served):
// the Java layer's native entry points. Called members only.
package com.azure.android.communication.calling;

import android.content.Context;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Answers the Java layer's native calls in plain Java. Every entry returns a Status and hands its
 * results back through Out holders, where the public class binds the same names to the calling
 * SDK's native library. Served calls go to NativeCallingCore by long handle: options objects keep
 * named properties that set writes and read returns with a default, and listen registers callbacks
 * under an event name. The second group returns NOT_IMPLEMENTED and leaves its Out holders
 * untouched.
 */
final class NativeLibrary {
    private static NativeCallingCore.CallLeg call(long handle) {
        return NativeCallingCore.get(handle, NativeCallingCore.CallLeg.class);
    }

    private static NativeCallingCore.Participant participant(long handle) {
        return NativeCallingCore.get(handle, NativeCallingCore.Participant.class);
    }

    private static NativeCallingCore.Report report(long handle) {
        return NativeCallingCore.get(handle, NativeCallingCore.Report.class);
    }

    private static NativeCallingCore.VideoStatistics videoStatistics(long handle) {
        return NativeCallingCore.get(handle, NativeCallingCore.VideoStatistics.class);
    }

    // Served by the stand-in core (NativeCallingCore) and the calling service.
    static Status sam_accept_call_options_create(Out<Long> a0) { return NativeCallingCore.create(a0, HandleType.ACCEPT_CALL_OPTIONS); }
    static Status sam_accept_call_options_get_video_options(long a0, Out<Long> a1) { return NativeCallingCore.read(a0, "video_options", a1, 0L); }
    static Status sam_accept_call_options_set_video_options(long a0, long a1) { return NativeCallingCore.set(a0, "video_options", a1); }
    static Status sam_accept_teams_call_options_create(Out<Long> a0) { return NativeCallingCore.create(a0, HandleType.ACCEPT_TEAMS_CALL_OPTIONS); }
    /**
     * Returns OK without counting anything, as does every addref and release entry here except the
     * raw video frame release. The native library keeps reference counts on its handles, so these
     * calls free nothing in this stub.
     */
    static Status sam_add_phone_number_options_addref(long a0) { return Status.OK; }
    static Status sam_add_phone_number_options_release(long a0) { return Status.OK; }
    static Status sam_audio_options_addref(long a0) { return Status.OK; }
    static Status sam_audio_options_release(long a0) { return Status.OK; }
    /**
     * Ignores its third handle argument and passes only the agent and the second handle on,
     * whereas the native library uses every argument when joining.
     */
    static Status sam_call_agent_join(long a0, long a1, long a2, Out<Long> a3, Out<ErrorInfo> a4) { return NativeCallingCore.join(a0, a1, a3, a4); }
    static Status sam_call_agent_set_on_incoming_call(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "incoming_call"); }
    static Status sam_call_agent_set_on_telecom_manager_incoming_call(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "telecom_manager_incoming_call"); }
    /**
     * Ignores the options handle, so the audio, video and alternate id options set through the
     * start call options setters do not reach the call here; the native library applies them when
     * starting the call.
     */
    static Status sam_call_agent_start_call(long a0, String[] a1, long a2, Out<Long> a3, Out<ErrorInfo> a4) { return NativeCallingCore.startCall(a0, a1, a3, a4); }
    static Status sam_call_audio_stream_release(long a0) { return Status.OK; }
    static Status sam_call_captions_addref(long a0) { return Status.OK; }
    static Status sam_call_captions_release(long a0) { return Status.OK; }
    static Status sam_call_client_addref(long a0) { return Status.OK; }
    static Status sam_call_client_create(Out<Long> a0) { return NativeCallingCore.create(a0, null); }
    /**
     * Ignores the first argument, the call client handle, and builds the agent from the other two
     * handles alone, whereas the native library creates the agent on that client.
     */
    static Status sam_call_client_create_call_agent_internal(long a0, long a1, long a2, Out<Long> a3, Out<ErrorInfo> a4) { return NativeCallingCore.createAgent(a1, a2, false, a3, a4); }
    static Status sam_call_client_create_call_client_options_options(long a0, Out<Long> a1) { return NativeCallingCore.create(a1, null); }
    static Status sam_call_client_create_teams_call_agent_internal(long a0, long a1, long a2, Out<Long> a3, Out<ErrorInfo> a4) { return NativeCallingCore.createAgent(a1, a2, true, a3, a4); }
    /**
     * Does nothing and returns OK, whereas the native call client releases what it holds when it
     * is disposed.
     */
    static Status sam_call_client_dispose_internal(long a0) { return Status.OK; }
    static Status sam_call_client_get_device_manager_internal(long a0, Out<Long> a1) { return NativeCallingCore.create(a1, null); }
    static Status sam_call_client_get_initialization_options(long a0, Out<Long> a1) { return NativeCallingCore.read(a0, "initialization_options", a1, 0L); }
    static Status sam_call_client_options_addref(long a0) { return Status.OK; }
    static Status sam_call_client_options_create(Out<Long> a0) { return NativeCallingCore.create(a0, null); }
    static Status sam_call_client_options_get_diagnostics(long a0, Out<Long> a1) { return NativeCallingCore.read(a0, "diagnostics", a1, 0L); }
    static Status sam_call_client_options_get_network(long a0, Out<Long> a1) { return NativeCallingCore.read(a0, "network", a1, 0L); }
    static Status sam_call_client_options_release(long a0) { return Status.OK; }
    static Status sam_call_client_options_set_diagnostics(long a0, long a1) { return NativeCallingCore.set(a0, "diagnostics", a1); }
    static Status sam_call_client_options_set_network(long a0, long a1) { return NativeCallingCore.set(a0, "network", a1); }
    static Status sam_call_client_release(long a0) { return Status.OK; }
    static Status sam_call_client_set_initialization_options(long a0, long a1) { return NativeCallingCore.set(a0, "initialization_options", a1); }
    static Status sam_call_diagnostics_options_addref(long a0) { return Status.OK; }
    static Status sam_call_diagnostics_options_release(long a0) { return Status.OK; }
    static Status sam_call_end_reason_get_code(long a0, Out<Integer> a1) { return NativeCallingCore.endReason(a0, a1, false); }
    static Status sam_call_end_reason_get_subcode(long a0, Out<Integer> a1) { return NativeCallingCore.endReason(a0, a1, true); }
    static Status sam_call_feature_release(long a0) { return Status.OK; }
    static Status sam_call_lobby_addref(long a0) { return Status.OK; }
    static Status sam_call_lobby_admit_all(long a0, Out<Long> a1) { return NativeCallingCore.lobby(a0, null, true, a1); }
    static Status sam_call_lobby_admit_internal(long a0, String[] a1, int a2, Out<Long> a3) { return NativeCallingCore.lobby(a0, a1, true, a3); }
    static Status sam_call_lobby_get_participants(long a0, Out<long[]> a1, Out<Integer> a2) { a1.value = NativeCallingCore.handles(NativeCallingCore.get(a0, NativeCallingCore.Lobby.class).waiting.values()); a2.value = a1.value.length; return Status.OK; }
    static Status sam_call_lobby_reject_internal(long a0, String a1) { return NativeCallingCore.lobby(a0, new String[]{a1}, false, null); }
    static Status sam_call_lobby_release(long a0) { return Status.OK; }
    static Status sam_call_lobby_set_on_lobby_participants_updated(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "lobby_participants_updated"); }
    static Status sam_call_network_options_addref(long a0) { return Status.OK; }
    static Status sam_call_network_options_release(long a0) { return Status.OK; }
    static Status sam_call_options_release(long a0) { return Status.OK; }
    static Status sam_call_survey_addref(long a0) { return Status.OK; }
    static Status sam_call_survey_release(long a0) { return Status.OK; }
    static Status sam_call_video_stream_release(long a0) { return Status.OK; }
    static Status sam_caller_info_get_display_name(long a0, Out<String> a1) { return NativeCallingCore.callerInfo(a0, a1, true); }
    static Status sam_caller_info_get_identifier(long a0, Out<String> a1) { return NativeCallingCore.callerInfo(a0, a1, false); }
    static Status sam_common_call_addref(long a0) { return Status.OK; }
    static Status sam_common_call_agent_dispose(long a0) { return NativeCallingCore.disposeAgent(a0); }
    static Status sam_common_call_agent_get_calls(long a0, Out<long[]> a1) { return NativeCallingCore.agentCalls(a0, a1); }
    static Status sam_common_call_get_call_end_reason(long a0, Out<Long> a1) { a1.value = call(a0).endReason; return Status.OK; }
    static Status sam_common_call_get_call_lobby(long a0, Out<Long> a1) { a1.value = call(a0).lobbyHandle; return Status.OK; }
    static Status sam_common_call_get_caller_info(long a0, Out<Long> a1) { a1.value = call(a0).callerInfo; return Status.OK; }
    static Status sam_common_call_get_direction(long a0, Out<CallDirection> a1) { a1.value = call(a0).direction; return Status.OK; }
    static Status sam_common_call_get_id(long a0, Out<String> a1) { a1.value = call(a0).id; return Status.OK; }
    static Status sam_common_call_get_is_outgoing_audio_muted(long a0, Out<Boolean> a1) { a1.value = call(a0).muted; return Status.OK; }
    static Status sam_common_call_get_outgoing_video_streams(long a0, Out<long[]> a1, Out<Integer> a2) { a1.value = call(a0).video.stream().mapToLong(Long::longValue).toArray(); a2.value = a1.value.length; return Status.OK; }
    static Status sam_common_call_get_remote_participants(long a0, Out<long[]> a1, Out<Integer> a2) { a1.value = NativeCallingCore.handles(call(a0).remote.values()); a2.value = a1.value.length; return Status.OK; }
    static Status sam_common_call_get_start_time(long a0, Out<Long> a1) { a1.value = call(a0).startTime; return Status.OK; }
    static Status sam_common_call_get_state(long a0, Out<CallState> a1) { a1.value = call(a0).state; return Status.OK; }
    static Status sam_common_call_get_total_participant_count(long a0, Out<Integer> a1) { a1.value = call(a0).remote.size() + 1; return Status.OK; }
    static Status sam_common_call_hang_up(long a0, long a1) { Out<Boolean> all = new Out<>(); if (a1 != 0) NativeCallingCore.read(a1, "for_everyone", all, false); return NativeCallingCore.hangUp(a0, a1 != 0 && all.value); }
    static Status sam_common_call_mute_internal(long a0, boolean a1, Out<ErrorInfo> a2) { return NativeCallingCore.mute(a0, a1, a2); }
    static Status sam_common_call_release(long a0) { return Status.OK; }
    static Status sam_common_call_set_on_id_changed(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "id_changed"); }
    static Status sam_common_call_set_on_incoming_audio_state_changed(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "incoming_audio_state_changed"); }
    static Status sam_common_call_set_on_muted_by_others(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "muted_by_others"); }
    static Status sam_common_call_set_on_outgoing_audio_state_changed(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "outgoing_audio_state_changed"); }
    static Status sam_common_call_set_on_remote_participants_updated(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "remote_participants_updated"); }
    static Status sam_common_call_set_on_role_changed(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "role_changed"); }
    static Status sam_common_call_set_on_start_time_updated(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "start_time_updated"); }
    static Status sam_common_call_set_on_state_changed(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "state_changed"); }
    static Status sam_common_call_set_on_total_participant_count_changed(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "total_participant_count_changed"); }
    static Status sam_common_incoming_call_get_caller_info(long a0, Out<Long> a1) { return NativeCallingCore.incomingCallerInfo(a0, a1); }
    static Status sam_common_incoming_call_get_id(long a0, Out<String> a1) { return NativeCallingCore.incomingId(a0, a1); }
    static Status sam_common_incoming_call_reject(long a0) { return NativeCallingCore.reject(a0); }
    static Status sam_common_incoming_call_release(long a0) { return Status.OK; }
    static Status sam_common_incoming_call_set_on_call_ended(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "call_ended"); }
    static Status sam_get_error_details(long a0, Out<String> a1, Out<String> a2, Out<String> a3) { return NativeCallingCore.errorDetails(a0, a1, a2, a3); }
    static Status sam_get_handle_type(long a0, Out<HandleType> a1) { return NativeCallingCore.handleType(a0, a1); }
    static Status sam_hang_up_options_addref(long a0) { return Status.OK; }
    static Status sam_hang_up_options_create(Out<Long> a0) { return NativeCallingCore.create(a0, null); }
    static Status sam_hang_up_options_get_for_everyone(long a0, Out<Boolean> a1) { return NativeCallingCore.read(a0, "for_everyone", a1, false); }
    static Status sam_hang_up_options_release(long a0) { return Status.OK; }
    static Status sam_hang_up_options_set_for_everyone(long a0, boolean a1) { return NativeCallingCore.set(a0, "for_everyone", a1); }
    static Status sam_ice_server_addref(long a0) { return Status.OK; }
    static Status sam_ice_server_release(long a0) { return Status.OK; }
    static Status sam_incoming_audio_options_addref(long a0) { return Status.OK; }
    static Status sam_incoming_audio_options_create(Out<Long> a0) { return NativeCallingCore.create(a0, null); }
    static Status sam_incoming_audio_options_get_muted(long a0, Out<Boolean> a1) { return NativeCallingCore.read(a0, "muted", a1, false); }
    static Status sam_incoming_audio_options_get_stream(long a0, Out<Long> a1) { return NativeCallingCore.read(a0, "stream", a1, 0L); }
    static Status sam_incoming_audio_options_release(long a0) { return Status.OK; }
    static Status sam_incoming_audio_options_set_muted(long a0, boolean a1) { return NativeCallingCore.set(a0, "muted", a1); }
    static Status sam_incoming_audio_options_set_stream(long a0, long a1) { return NativeCallingCore.set(a0, "stream", a1); }
    static Status sam_incoming_audio_statistics_addref(long a0) { return Status.OK; }
    static Status sam_incoming_audio_statistics_release(long a0) { return Status.OK; }
    /**
     * Ignores the Android Context and the accept options handle, so video options set on those
     * options do not shape the accepted call here, unlike the native library, which applies them.
     */
    static Status sam_incoming_call_accept_with_context(long a0, Context a1, long a2, Out<Long> a3) { return NativeCallingCore.accept(a0, a3); }
    static Status sam_incoming_data_channel_statistics_addref(long a0) { return Status.OK; }
    static Status sam_incoming_data_channel_statistics_release(long a0) { return Status.OK; }
    static Status sam_incoming_video_options_addref(long a0) { return Status.OK; }
    static Status sam_incoming_video_options_create(Out<Long> a0) { return NativeCallingCore.create(a0, null); }
    static Status sam_incoming_video_options_get_stream_type(long a0, Out<VideoStreamType> a1) { return NativeCallingCore.read(a0, "stream_type", a1, null); }
    static Status sam_incoming_video_options_release(long a0) { return Status.OK; }
    static Status sam_incoming_video_options_set_stream_type(long a0, VideoStreamType a1) { return NativeCallingCore.set(a0, "stream_type", a1); }
    static Status sam_initialization_options_addref(long a0) { return Status.OK; }
    static Status sam_initialization_options_create(Out<Long> a0) { return NativeCallingCore.create(a0, null); }
    static Status sam_initialization_options_get_data_path(long a0, Out<String> a1) { return NativeCallingCore.read(a0, "data_path", a1, null); }
    static Status sam_initialization_options_get_is_encrypted(long a0, Out<Boolean> a1) { return NativeCallingCore.read(a0, "is_encrypted", a1, false); }
    static Status sam_initialization_options_get_log_file_name(long a0, Out<String> a1) { return NativeCallingCore.read(a0, "log_file_name", a1, null); }
    static Status sam_initialization_options_get_stdout_logging(long a0, Out<Boolean> a1) { return NativeCallingCore.read(a0, "stdout_logging", a1, false); }
    static Status sam_initialization_options_release(long a0) { return Status.OK; }
    static Status sam_initialization_options_set_data_path(long a0, String a1) { return NativeCallingCore.set(a0, "data_path", a1); }
    static Status sam_initialization_options_set_is_encrypted(long a0, boolean a1) { return NativeCallingCore.set(a0, "is_encrypted", a1); }
    static Status sam_initialization_options_set_log_file_name(long a0, String a1) { return NativeCallingCore.set(a0, "log_file_name", a1); }
    static Status sam_initialization_options_set_stdout_logging(long a0, boolean a1) { return NativeCallingCore.set(a0, "stdout_logging", a1); }
    static Status sam_internal_token_provider_check_token_scope(long a0, Out<Boolean> a1) { return NativeCallingCore.checkTokenScope(a0, a1); }
    static Status sam_internal_token_provider_create(Out<Long> a0) { a0.value = NativeCallingCore.add(new NativeCallingCore.TokenProvider(), null); return Status.OK; }
    static Status sam_internal_token_provider_parse_token(long a0, String a1) { return NativeCallingCore.parseToken(a0, a1); }
    static Status sam_internal_token_provider_set_error(long a0, String a1) { NativeCallingCore.get(a0, NativeCallingCore.TokenProvider.class).error = a1; return Status.OK; }
    static Status sam_internal_token_provider_set_on_token_requested(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "token_requested"); }
    static Status sam_join_teams_call_options_create(Out<Long> a0) { return NativeCallingCore.create(a0, HandleType.JOIN_TEAMS_CALL_OPTIONS); }
    static Status sam_join_call_options_create(Out<Long> a0) { return NativeCallingCore.create(a0, HandleType.JOIN_CALL_OPTIONS); }
    static Status sam_join_meeting_locator_release(long a0) { return Status.OK; }
    static Status sam_local_video_effects_feature_set_on_video_effect_disabled(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "video_effect_disabled"); }
    static Status sam_local_video_effects_feature_set_on_video_effect_enabled(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "video_effect_enabled"); }
    static Status sam_local_video_effects_feature_set_on_video_effect_error(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "video_effect_error"); }
    static Status sam_local_video_stream_feature_release(long a0) { return Status.OK; }
    static Status sam_local_video_stream_set_on_binding_event_state_changed(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "binding_event_state_changed"); }
    static Status sam_local_video_stream_set_on_device_info_updated(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "device_info_updated"); }
    static Status sam_local_video_stream_set_on_frame_size_changed(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "frame_size_changed"); }
    static Status sam_local_video_stream_set_on_state_changed(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "state_changed"); }
    static Status sam_outgoing_audio_filters_addref(long a0) { return Status.OK; }
    static Status sam_outgoing_audio_filters_release(long a0) { return Status.OK; }
    static Status sam_outgoing_audio_options_addref(long a0) { return Status.OK; }
    static Status sam_outgoing_audio_options_create(Out<Long> a0) { return NativeCallingCore.create(a0, null); }
    static Status sam_outgoing_audio_options_get_communication_audio_mode_enabled(long a0, Out<Boolean> a1) { return NativeCallingCore.read(a0, "communication_audio_mode_enabled", a1, false); }
    static Status sam_outgoing_audio_options_get_filters(long a0, Out<Long> a1) { return NativeCallingCore.read(a0, "filters", a1, 0L); }
    static Status sam_outgoing_audio_options_get_muted(long a0, Out<Boolean> a1) { return NativeCallingCore.read(a0, "muted", a1, false); }
    static Status sam_outgoing_audio_options_get_stream(long a0, Out<Long> a1) { return NativeCallingCore.read(a0, "stream", a1, 0L); }
    static Status sam_outgoing_audio_options_release(long a0) { return Status.OK; }
    static Status sam_outgoing_audio_options_set_communication_audio_mode_enabled(long a0, boolean a1) { return NativeCallingCore.set(a0, "communication_audio_mode_enabled", a1); }
    static Status sam_outgoing_audio_options_set_filters(long a0, long a1) { return NativeCallingCore.set(a0, "filters", a1); }
    static Status sam_outgoing_audio_options_set_muted(long a0, boolean a1) { return NativeCallingCore.set(a0, "muted", a1); }
    static Status sam_outgoing_audio_options_set_stream(long a0, long a1) { return NativeCallingCore.set(a0, "stream", a1); }
    static Status sam_outgoing_audio_statistics_addref(long a0) { return Status.OK; }
    static Status sam_outgoing_audio_statistics_release(long a0) { return Status.OK; }
    static Status sam_outgoing_data_channel_statistics_addref(long a0) { return Status.OK; }
    static Status sam_outgoing_data_channel_statistics_release(long a0) { return Status.OK; }
    static Status sam_outgoing_screen_share_statistics_addref(long a0) { return Status.OK; }
    static Status sam_outgoing_screen_share_statistics_release(long a0) { return Status.OK; }
    static Status sam_outgoing_video_constraints_addref(long a0) { return Status.OK; }
    static Status sam_outgoing_video_constraints_release(long a0) { return Status.OK; }
    static Status sam_outgoing_video_options_addref(long a0) { return Status.OK; }
    static Status sam_outgoing_video_options_create(Out<Long> a0) { return NativeCallingCore.create(a0, null); }
    static Status sam_outgoing_video_options_get_constraints(long a0, Out<Long> a1) { return NativeCallingCore.read(a0, "constraints", a1, 0L); }
    static Status sam_outgoing_video_options_release(long a0) { return Status.OK; }
    static Status sam_outgoing_video_options_set_constraints(long a0, long a1) { return NativeCallingCore.set(a0, "constraints", a1); }
    static Status sam_outgoing_video_statistics_addref(long a0) { return Status.OK; }
    static Status sam_outgoing_video_statistics_release(long a0) { return Status.OK; }
    static Status sam_participants_updated_event_get_added_participants(long a0, Out<long[]> a1) { return NativeCallingCore.changes(a0, a1, true); }
    static Status sam_participants_updated_event_get_removed_participants(long a0, Out<long[]> a1) { return NativeCallingCore.changes(a0, a1, false); }
    static Status sam_push_notification_info_addref(long a0) { return Status.OK; }
    static Status sam_push_notification_info_release(long a0) { return Status.OK; }
    static Status sam_raise_hand_call_feature_set_on_hand_lowered(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "hand_lowered"); }
    static Status sam_raise_hand_call_feature_set_on_hand_raised(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "hand_raised"); }
    static Status sam_raw_audio_buffer_addref(long a0) { return Status.OK; }
    static Status sam_raw_audio_buffer_release(long a0) { return Status.OK; }
    static Status sam_raw_audio_stream_options_release(long a0) { return Status.OK; }
    static Status sam_raw_audio_stream_properties_release(long a0) { return Status.OK; }
    static Status sam_raw_incoming_audio_stream_set_on_mixed_audio_buffer_received(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "mixed_audio_buffer_received"); }
    static Status sam_raw_incoming_audio_stream_set_on_state_changed(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "state_changed"); }
    static Status sam_raw_incoming_video_stream_set_on_raw_video_frame_received(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "raw_video_frame_received"); }
    static Status sam_raw_incoming_video_stream_set_on_state_changed(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "state_changed"); }
    static Status sam_raw_outgoing_audio_stream_set_on_state_changed(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "state_changed"); }
    static Status sam_raw_outgoing_video_stream_options_addref(long a0) { return Status.OK; }
    static Status sam_raw_outgoing_video_stream_options_release(long a0) { return Status.OK; }
    /**
     * Unlike every other release entry in this stub, hands the frame to NativeCallingCore.release,
     * so raw video frames are the only handles dropped on release here.
     */
    static Status sam_raw_video_frame_release(long a0) { return NativeCallingCore.release(a0); }
    static Status sam_remote_participant_get_display_name(long a0, Out<String> a1) { a1.value = participant(a0).displayName; return Status.OK; }
    static Status sam_remote_participant_get_identifier(long a0, Out<String> a1) { a1.value = participant(a0).identity; return Status.OK; }
    static Status sam_remote_participant_get_is_muted(long a0, Out<Boolean> a1) { a1.value = participant(a0).muted; return Status.OK; }
    /**
     * Always reports false without looking at the participant, whereas the native library reports
     * whether that participant is currently speaking.
     */
    static Status sam_remote_participant_get_is_speaking(long a0, Out<Boolean> a1) { a1.value = false; return Status.OK; }
    static Status sam_remote_participant_get_state(long a0, Out<ParticipantState> a1) { a1.value = participant(a0).state; return Status.OK; }
    static Status sam_remote_participant_set_on_is_speaking_changed(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "is_speaking_changed"); }
    static Status sam_remote_participant_set_on_video_stream_state_changed(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "video_stream_state_changed"); }
    static Status sam_screen_share_outgoing_video_stream_set_on_format_changed(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "format_changed"); }
    static Status sam_screen_share_outgoing_video_stream_set_on_state_changed(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "state_changed"); }
    static Status sam_spotlight_call_feature_set_on_spotlight_changed(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "spotlight_changed"); }
    static Status sam_start_call_options_create(Out<Long> a0) { return NativeCallingCore.create(a0, HandleType.START_CALL_OPTIONS); }
    static Status sam_start_call_options_get_alternate_id(long a0, Out<String> a1) { return NativeCallingCore.read(a0, "alternate_id", a1, null); }
    static Status sam_start_call_options_get_audio_options(long a0, Out<Long> a1) { return NativeCallingCore.read(a0, "audio_options", a1, 0L); }
    static Status sam_start_call_options_get_video_options(long a0, Out<Long> a1) { return NativeCallingCore.read(a0, "video_options", a1, 0L); }
    static Status sam_start_call_options_set_alternate_id(long a0, String a1) { return NativeCallingCore.set(a0, "alternate_id", a1); }
    static Status sam_start_call_options_set_audio_options(long a0, long a1) { return NativeCallingCore.set(a0, "audio_options", a1); }
    static Status sam_start_call_options_set_video_options(long a0, long a1) { return NativeCallingCore.set(a0, "video_options", a1); }
    static Status sam_start_captions_options_addref(long a0) { return Status.OK; }
    static Status sam_start_captions_options_release(long a0) { return Status.OK; }
    static Status sam_start_teams_call_options_create(Out<Long> a0) { return NativeCallingCore.create(a0, HandleType.START_TEAMS_CALL_OPTIONS); }
    static Status sam_teams_call_agent_join(long a0, long a1, long a2, Out<Long> a3, Out<ErrorInfo> a4) { return NativeCallingCore.join(a0, a1, a3, a4); }
    static Status sam_teams_call_agent_start_call(long a0, String[] a1, long a2, Out<Long> a3, Out<ErrorInfo> a4) { return NativeCallingCore.startCall(a0, a1, a3, a4); }
    static Status sam_teams_call_agent_set_on_incoming_call(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "incoming_call"); }
    static Status sam_teams_call_agent_set_on_telecom_manager_incoming_call(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "telecom_manager_incoming_call"); }
    static Status sam_teams_captions_set_on_active_caption_language_changed(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "active_caption_language_changed"); }
    static Status sam_teams_captions_set_on_active_spoken_language_changed(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "active_spoken_language_changed"); }
    static Status sam_teams_captions_set_on_captions_enabled_changed(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "captions_enabled_changed"); }
    static Status sam_teams_captions_set_on_captions_received(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "captions_received"); }
    /**
     * Like the plain accept above, ignores the Context and the options handle that the native
     * library applies.
     */
    static Status sam_teams_incoming_call_accept_with_context(long a0, Context a1, long a2, Out<Long> a3) { return NativeCallingCore.accept(a0, a3); }
    static Status sam_teams_meeting_link_locator_create_string_meeting_link(String a0, Out<Long> a1) { Status s = NativeCallingCore.create(a1, HandleType.TEAMS_MEETING_LINK_LOCATOR); NativeCallingCore.set(a1.value, "meeting_link", a0); return s; }
    static Status sam_teams_meeting_link_locator_get_meeting_link(long a0, Out<String> a1) { return NativeCallingCore.read(a0, "meeting_link", a1, null); }
    static Status sam_telecom_manager_options_addref(long a0) { return Status.OK; }
    static Status sam_telecom_manager_options_release(long a0) { return Status.OK; }
    static Status sam_transcription_call_feature_set_on_is_transcription_active_changed(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "is_transcription_active_changed"); }
    static Status sam_video_constraints_addref(long a0) { return Status.OK; }
    static Status sam_video_constraints_release(long a0) { return Status.OK; }
    static Status sam_video_effect_release(long a0) { return Status.OK; }
    static Status sam_video_options_addref(long a0) { return Status.OK; }
    static Status sam_video_options_release(long a0) { return Status.OK; }
    static Status sam_virtual_outgoing_video_stream_set_on_format_changed(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "format_changed"); }
    static Status sam_virtual_outgoing_video_stream_set_on_state_changed(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "state_changed"); }
    static Status sam_common_call_get_media_statistics_call_feature(long a0, Out<Long> a1) { return NativeCallingCore.mediaStatistics(a0, a1); }
    static Status sam_common_call_start_video_internal(long a0, long a1, Out<ErrorInfo> a2) { return NativeCallingCore.startVideo(a0, a1, a2); }
    static Status sam_common_call_stop_video_internal(long a0, long a1) { return NativeCallingCore.stopVideo(a0, a1); }
    static Status sam_outgoing_video_statistics_get_bitrate_in_bps_internal(long a0, Out<Integer> a1) { a1.value = videoStatistics(a0).bitrateInBps; return Status.OK; }
    static Status sam_outgoing_video_statistics_get_codec_name(long a0, Out<String> a1) { a1.value = videoStatistics(a0).codecName; return Status.OK; }
    static Status sam_outgoing_video_statistics_get_frame_height_internal(long a0, Out<Integer> a1) { a1.value = videoStatistics(a0).frameHeight; return Status.OK; }
    static Status sam_outgoing_video_statistics_get_frame_rate_internal(long a0, Out<Float> a1) { a1.value = videoStatistics(a0).frameRate; return Status.OK; }
    static Status sam_outgoing_video_statistics_get_frame_width_internal(long a0, Out<Integer> a1) { a1.value = videoStatistics(a0).frameWidth; return Status.OK; }
    static Status sam_outgoing_video_statistics_get_packet_count_internal(long a0, Out<Integer> a1) { a1.value = videoStatistics(a0).packetCount; return Status.OK; }
    static Status sam_outgoing_video_statistics_get_stream_id_internal(long a0, Out<Integer> a1) { a1.value = videoStatistics(a0).streamId; return Status.OK; }
    static Status sam_outgoing_video_stream_get_call_state(long a0, Out<CallState> a1) { return NativeCallingCore.streamCall(a0, null, a1); }
    static Status sam_outgoing_video_stream_get_is_attached_to_call(long a0, Out<Boolean> a1) { return NativeCallingCore.streamCall(a0, a1, null); }
    static Status sam_raw_outgoing_video_stream_get_format(long a0, Out<Long> a1) { return NativeCallingCore.streamFormat(a0, a1); }
    static Status sam_raw_outgoing_video_stream_options_create(Out<Long> a0) { return NativeCallingCore.create(a0, null); }
    static Status sam_raw_outgoing_video_stream_options_get_formats(long a0, Out<long[]> a1, Out<Integer> a2) { Status s = NativeCallingCore.read(a0, "formats", a1, new long[0]); a2.value = a1.value != null ? a1.value.length : 0; return s; }
    static Status sam_raw_outgoing_video_stream_options_set_formats_internal(long a0, long[] a1, int a2) { return NativeCallingCore.set(a0, "formats", a1); }
    static Status sam_raw_outgoing_video_stream_send_raw_video_frame(long a0, long a1) { return NativeCallingCore.sendFrame(a0, a1); }
    static Status sam_raw_video_frame_buffer_create(Out<Long> a0) { return NativeCallingCore.create(a0, HandleType.RAW_VIDEO_FRAME_BUFFER); }
    static Status sam_raw_video_frame_buffer_get_buffers_android(long a0, Out<Object> a1) { return NativeCallingCore.read(a0, "buffers_android", a1, null); }
    static Status sam_raw_video_frame_buffer_set_buffers_android(long a0, Object a1) { return NativeCallingCore.set(a0, "buffers_android", a1); }
    static Status sam_raw_video_frame_set_stream_format(long a0, long a1) { return NativeCallingCore.set(a0, "stream_format", a1); }
    static Status sam_raw_video_frame_set_timestamp_in_ticks(long a0, long a1) { return NativeCallingCore.set(a0, "timestamp_in_ticks", a1); }
    static Status sam_virtual_outgoing_video_stream_create_raw_outgoing_video_stream_options_video_stream_options(long a0, Out a1) { return NativeCallingCore.createStream(a0, a1); }
    static Status sam_media_statistics_call_feature_get_report_interval_in_seconds(long a0, Out<Integer> a1) { a1.value = NativeCallingCore.get(a0, NativeCallingCore.MediaStatistics.class).intervalSeconds; return Status.OK; }
    static Status sam_media_statistics_call_feature_update_report_interval_in_seconds(long a0, int a1) { return NativeCallingCore.reportInterval(a0, a1); }
    static Status sam_media_statistics_call_feature_set_on_report_received(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "report_received"); }
    static Status sam_media_statistics_report_received_event_get_report(long a0, Out<Long> a1) { a1.value = report(a0).reportHandle; return Status.OK; }
    static Status sam_media_statistics_report_get_outgoing_statistics(long a0, Out<Long> a1) { a1.value = report(a0).outgoingHandle; return Status.OK; }
    static Status sam_outgoing_media_statistics_get_video_statistics(long a0, Out<long[]> a1) { a1.value = report(a0).video; return Status.OK; }
    static Status sam_video_stream_format_create(Out<Long> a0) { return NativeCallingCore.create(a0, null); }
    static Status sam_video_stream_format_set_width(long a0, int a1) { return NativeCallingCore.set(a0, "width", a1); }
    static Status sam_video_stream_format_set_height(long a0, int a1) { return NativeCallingCore.set(a0, "height", a1); }
    static Status sam_video_stream_format_set_pixel_format(long a0, VideoStreamPixelFormat a1) { return NativeCallingCore.set(a0, "pixel_format", a1); }
    static Status sam_video_stream_format_set_frames_per_second(long a0, float a1) { return NativeCallingCore.set(a0, "frames_per_second", a1); }
    static Status sam_video_stream_format_set_stride1(long a0, int a1) { return NativeCallingCore.set(a0, "stride1", a1); }
    static Status sam_video_stream_format_set_stride2(long a0, int a1) { return NativeCallingCore.set(a0, "stride2", a1); }
    static Status sam_video_stream_format_set_stride3(long a0, int a1) { return NativeCallingCore.set(a0, "stride3", a1); }
    static Status sam_calls_updated_event_get_added_calls(long a0, Out<long[]> a1) { return NativeCallingCore.changes(a0, a1, true); }
    static Status sam_calls_updated_event_get_removed_calls(long a0, Out<long[]> a1) { return NativeCallingCore.changes(a0, a1, false); }
    static Status sam_common_call_agent_set_on_calls_updated(long a0, long a1, Object a2) { return NativeCallingCore.listen(a0, a1, a2, "calls_updated"); }
    static Status sam_call_agent_options_create(Out<Long> a0) { return NativeCallingCore.create(a0, HandleType.CALL_AGENT_OPTIONS); }
    static Status sam_call_agent_options_set_display_name(long a0, String a1) { return NativeCallingCore.set(a0, "display_name", a1); }

    // Not served by this stand-in: the core answers NOT_IMPLEMENTED.
    static Status sam_add_phone_number_options_create(Out<Long> a0) { return Status.NOT_IMPLEMENTED; }
    /**
     * Returns NOT_IMPLEMENTED without writing its Out holder, as does every entry from here to the
     * end of the class. The native library serves these calls, so code calling them here gets that
     * status and no value.
     */
    static Status sam_call_video_stream_get_id(long a0, Out<Integer> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_video_stream_get_type(long a0, Out<VideoStreamType> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_video_stream_get_state(long a0, Out<VideoStreamState> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_video_stream_get_source_type(long a0, Out<VideoStreamSourceType> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_video_stream_state_changed_event_get_stream(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_add_phone_number_options_get_alternate_id(long a0, Out<String> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_add_phone_number_options_set_alternate_id(long a0, String a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_audio_options_create(Out<Long> a0) { return Status.NOT_IMPLEMENTED; }
    static Status sam_audio_options_get_muted(long a0, Out<Boolean> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_audio_options_set_muted(long a0, boolean a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_background_blur_effect_create(Out<Long> a0) { return Status.NOT_IMPLEMENTED; }
    static Status sam_background_replacement_effect_create(Out<Long> a0) { return Status.NOT_IMPLEMENTED; }
    static Status sam_background_replacement_effect_get_buffer(long a0, Out<ByteBuffer> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_background_replacement_effect_set_buffer(long a0, ByteBuffer a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_audio_stream_get_type(long a0, Out<AudioStreamType> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_captions_get_active_spoken_language(long a0, Out<String> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_captions_get_captions_type(long a0, Out<CaptionsType> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_captions_get_is_enabled(long a0, Out<Boolean> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_captions_get_supported_spoken_languages(long a0, Out<String[]> a1, Out<Integer> a2) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_captions_get_supported_spoken_languages_internal(long a0, Out<String[]> a1, Out<Integer> a2) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_captions_set_spoken_language(long a0, String a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_captions_start_captions(long a0, long a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_captions_stop_captions(long a0) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_client_get_debug_info(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_client_get_internal_events_emitter(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_client_set_internal_events_emitter(long a0, long a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_diagnostics_options_create(Out<Long> a0) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_diagnostics_options_get_app_name(long a0, Out<String> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_diagnostics_options_get_app_version(long a0, Out<String> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_diagnostics_options_get_tags_internal(long a0, Out<String[]> a1, Out<Integer> a2) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_diagnostics_options_set_app_name(long a0, String a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_diagnostics_options_set_app_version(long a0, String a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_diagnostics_options_set_tags_internal(long a0, String[] a1, int a2) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_network_options_create(Out<Long> a0) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_network_options_get_ice_servers(long a0, Out<long[]> a1, Out<Integer> a2) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_network_options_get_proxy_url(long a0, Out<String> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_network_options_set_ice_servers_internal(long a0, long[] a1, int a2) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_network_options_set_proxy_url(long a0, String a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_survey_apply_audio_issues(long a0, long a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_survey_apply_overall_issues(long a0, long a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_survey_apply_screen_share_issues(long a0, long a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_survey_apply_video_issues(long a0, long a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_survey_get_audio_score(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_survey_get_overall_score(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_survey_get_screen_share_score(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_survey_get_video_score(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_survey_set_audio_score(long a0, long a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_survey_set_overall_score(long a0, long a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_survey_set_screen_share_score(long a0, long a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_call_survey_set_video_score(long a0, long a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_common_call_get_active_incoming_audio_stream(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_common_call_get_active_outgoing_audio_stream(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_common_call_get_call_participant_role(long a0, Out<CallParticipantRole> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_common_call_get_capabilities_call_feature(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_common_call_get_captions_call_feature(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_common_call_get_current_audio_stream(long a0, StreamDirection a1, Out<Long> a2) { return Status.NOT_IMPLEMENTED; }
    static Status sam_common_call_get_data_channel_call_feature(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_common_call_get_dominant_speakers_call_feature(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_common_call_get_is_incoming_audio_muted(long a0, Out<Boolean> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_common_call_get_live_outgoing_audio_filters(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_common_call_get_local_user_diagnostics_call_feature(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_common_call_get_raise_hand_call_feature(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_common_call_get_real_time_text_call_feature(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_common_call_get_recording_call_feature(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_common_call_get_server_call_id(long a0, Out<String> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_common_call_get_spotlight_call_feature(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_common_call_get_survey_call_feature(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_common_call_get_transcription_call_feature(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_common_call_get_type(long a0, Out<CommunicationCallType> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_common_call_hold(long a0) { return Status.NOT_IMPLEMENTED; }
    static Status sam_common_call_mute_all_remote_participants(long a0, Out<ErrorInfo> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_common_call_mute_speaker_internal(long a0, boolean a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_common_call_remove_participant(long a0, long a1, Out<ErrorInfo> a2) { return Status.NOT_IMPLEMENTED; }
    static Status sam_common_call_resume(long a0) { return Status.NOT_IMPLEMENTED; }
    static Status sam_common_call_send_dtmf(long a0, DtmfTone a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_common_call_set_video_constraints(long a0, long a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_common_call_start_audio_internal(long a0, long a1, Out<ErrorInfo> a2) { return Status.NOT_IMPLEMENTED; }
    static Status sam_common_call_stop_audio_internal(long a0, long a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_group_call_locator_create_guid_group_id(UUID a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_group_call_locator_get_group_id(long a0, Out<UUID> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_ice_server_create(Out<Long> a0) { return Status.NOT_IMPLEMENTED; }
    static Status sam_ice_server_get_password(long a0, Out<String> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_ice_server_get_realm(long a0, Out<String> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_ice_server_get_tcp_port(long a0, Out<Integer> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_ice_server_get_udp_port(long a0, Out<Integer> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_ice_server_get_urls_internal(long a0, Out<String[]> a1, Out<Integer> a2) { return Status.NOT_IMPLEMENTED; }
    static Status sam_ice_server_get_username(long a0, Out<String> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_ice_server_set_password(long a0, String a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_ice_server_set_realm(long a0, String a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_ice_server_set_tcp_port(long a0, int a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_ice_server_set_udp_port(long a0, int a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_ice_server_set_urls_internal(long a0, String[] a1, int a2) { return Status.NOT_IMPLEMENTED; }
    static Status sam_ice_server_set_username(long a0, String a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_incoming_audio_statistics_get_codec_name(long a0, Out<String> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_incoming_audio_statistics_get_jitter_in_ms_internal(long a0, Out<Float> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_incoming_audio_statistics_get_packet_count_internal(long a0, Out<Integer> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_incoming_audio_statistics_get_packets_lost_per_second_internal(long a0, Out<Integer> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_incoming_audio_statistics_get_stream_id_internal(long a0, Out<Integer> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_incoming_data_channel_statistics_get_jitter_in_ms_internal(long a0, Out<Float> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_incoming_data_channel_statistics_get_packet_count_internal(long a0, Out<Integer> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_local_video_effects_feature_disable_effect(long a0, long a1, Out<ErrorInfo> a2) { return Status.NOT_IMPLEMENTED; }
    static Status sam_local_video_effects_feature_enable_effect(long a0, long a1, Out<ErrorInfo> a2) { return Status.NOT_IMPLEMENTED; }
    static Status sam_local_video_effects_feature_is_effect_supported(long a0, long a1, Out<Boolean> a2, Out<ErrorInfo> a3) { return Status.NOT_IMPLEMENTED; }
    static Status sam_local_video_stream_create_video_device_info_camera_context_context(long a0, Context a1, Out<Long> a2) { return Status.NOT_IMPLEMENTED; }
    static Status sam_local_video_stream_get_is_sending(long a0, Out<Boolean> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_local_video_stream_get_local_video_effects_feature(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_local_video_stream_get_preview_correlation_id(long a0, Out<String> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_local_video_stream_get_preview_id_internal(long a0, Out<Integer> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_local_video_stream_get_source(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_local_video_stream_register_view(long a0, Object a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_local_video_stream_start_preview_native(long a0, String a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_local_video_stream_stop_preview_native(long a0, String a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_local_video_stream_switch_source_internal(long a0, long a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_local_video_stream_switch_video_device_info_native(long a0, String a1, long a2) { return Status.NOT_IMPLEMENTED; }
    static Status sam_local_video_stream_unregister_view(long a0) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_audio_filters_create(Out<Long> a0) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_audio_filters_get_acoustic_echo_cancellation_enabled(long a0, Out<Boolean> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_audio_filters_get_analog_automatic_gain_control_enabled(long a0, Out<Boolean> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_audio_filters_get_digital_automatic_gain_control_enabled(long a0, Out<Boolean> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_audio_filters_get_music_mode_enabled(long a0, Out<Boolean> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_audio_filters_get_noise_suppression_mode(long a0, Out<NoiseSuppressionMode> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_audio_filters_set_acoustic_echo_cancellation_enabled(long a0, boolean a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_audio_filters_set_analog_automatic_gain_control_enabled(long a0, boolean a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_audio_filters_set_digital_automatic_gain_control_enabled(long a0, boolean a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_audio_filters_set_music_mode_enabled(long a0, boolean a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_audio_filters_set_noise_suppression_mode(long a0, NoiseSuppressionMode a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_audio_statistics_get_bitrate_in_bps_internal(long a0, Out<Integer> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_audio_statistics_get_codec_name(long a0, Out<String> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_audio_statistics_get_jitter_in_ms_internal(long a0, Out<Float> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_audio_statistics_get_packet_count_internal(long a0, Out<Integer> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_audio_statistics_get_stream_id_internal(long a0, Out<Integer> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_data_channel_statistics_get_packet_count_internal(long a0, Out<Integer> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_screen_share_statistics_get_bitrate_in_bps_internal(long a0, Out<Integer> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_screen_share_statistics_get_codec_name(long a0, Out<String> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_screen_share_statistics_get_frame_height_internal(long a0, Out<Integer> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_screen_share_statistics_get_frame_rate_internal(long a0, Out<Float> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_screen_share_statistics_get_frame_width_internal(long a0, Out<Integer> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_screen_share_statistics_get_packet_count_internal(long a0, Out<Integer> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_screen_share_statistics_get_stream_id_internal(long a0, Out<Integer> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_video_constraints_create(Out<Long> a0) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_video_constraints_get_max_bit_rate_internal(long a0, Out<Integer> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_video_constraints_get_max_frame_rate_internal(long a0, Out<Integer> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_video_constraints_get_max_height_internal(long a0, Out<Integer> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_video_constraints_get_max_width_internal(long a0, Out<Integer> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_video_constraints_set_max_bit_rate_internal(long a0, int a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_video_constraints_set_max_frame_rate_internal(long a0, int a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_video_constraints_set_max_height_internal(long a0, int a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_video_constraints_set_max_width_internal(long a0, int a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_video_options_get_streams(long a0, Out<long[]> a1, Out<Integer> a2) { return Status.NOT_IMPLEMENTED; }
    static Status sam_outgoing_video_options_set_outgoing_video_streams_internal(long a0, long[] a1, int a2) { return Status.NOT_IMPLEMENTED; }
    static Status sam_push_notification_info_get_call_id_internal(long a0, Out<String> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_push_notification_info_get_event_type(long a0, Out<PushNotificationEventType> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_push_notification_info_get_from_display_name(long a0, Out<String> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_push_notification_info_get_from_internal(long a0, Out<String> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_push_notification_info_get_incoming_with_video(long a0, Out<Boolean> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_push_notification_info_get_to_internal(long a0, Out<String> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_push_notification_info_parse_internal(String a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_raise_hand_call_feature_get_raised_hands(long a0, Out<long[]> a1, Out<Integer> a2) { return Status.NOT_IMPLEMENTED; }
    static Status sam_raise_hand_call_feature_lower_all_hands(long a0) { return Status.NOT_IMPLEMENTED; }
    static Status sam_raise_hand_call_feature_lower_hand(long a0, Out<ErrorInfo> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_raise_hand_call_feature_lower_hands_internal(long a0, String[] a1, int a2) { return Status.NOT_IMPLEMENTED; }
    static Status sam_raise_hand_call_feature_raise_hand(long a0, Out<ErrorInfo> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_raw_audio_buffer_create(Out<Long> a0) { return Status.NOT_IMPLEMENTED; }
    static Status sam_raw_audio_buffer_dispose(long a0) { return Status.NOT_IMPLEMENTED; }
    static Status sam_raw_audio_buffer_get_buffer(long a0, Out<ByteBuffer> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_raw_audio_buffer_get_timestamp_in_ticks(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_raw_audio_buffer_set_buffer(long a0, ByteBuffer a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_raw_audio_buffer_set_timestamp_in_ticks(long a0, long a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_raw_incoming_audio_stream_create_raw_incoming_audio_stream_options_options(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_raw_incoming_audio_stream_options_create(Out<Long> a0) { return Status.NOT_IMPLEMENTED; }
    static Status sam_raw_incoming_audio_stream_options_get_properties(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_raw_incoming_audio_stream_options_set_properties(long a0, long a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_raw_incoming_audio_stream_properties_create(Out<Long> a0) { return Status.NOT_IMPLEMENTED; }
    static Status sam_raw_incoming_video_stream_start(long a0) { return Status.NOT_IMPLEMENTED; }
    static Status sam_raw_incoming_video_stream_stop(long a0) { return Status.NOT_IMPLEMENTED; }
    static Status sam_raw_outgoing_audio_stream_create_raw_outgoing_audio_stream_options_options(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_raw_outgoing_audio_stream_get_expected_buffer_size_in_bytes(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_raw_outgoing_audio_stream_get_properties(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_raw_outgoing_audio_stream_options_create(Out<Long> a0) { return Status.NOT_IMPLEMENTED; }
    static Status sam_raw_outgoing_audio_stream_options_get_properties(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_raw_outgoing_audio_stream_options_set_properties(long a0, long a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_raw_outgoing_audio_stream_properties_create(Out<Long> a0) { return Status.NOT_IMPLEMENTED; }
    static Status sam_raw_outgoing_audio_stream_properties_get_buffer_duration(long a0, Out<AudioStreamBufferDuration> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_raw_outgoing_audio_stream_properties_set_buffer_duration(long a0, AudioStreamBufferDuration a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_raw_outgoing_audio_stream_send_raw_audio_buffer(long a0, long a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_raw_outgoing_video_stream_get_timestamp_in_ticks(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_screen_share_outgoing_video_stream_create_raw_outgoing_video_stream_options_video_stream_options(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_spotlight_call_feature_cancel_all_spotlights(long a0, Out<ErrorInfo> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_spotlight_call_feature_cancel_spotlight_internal(long a0, String[] a1, int a2, Out<ErrorInfo> a3) { return Status.NOT_IMPLEMENTED; }
    static Status sam_spotlight_call_feature_get_max_spotlighted_participants(long a0, Out<Integer> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_spotlight_call_feature_get_spotlighted_participants(long a0, Out<long[]> a1, Out<Integer> a2) { return Status.NOT_IMPLEMENTED; }
    static Status sam_spotlight_call_feature_spotlight_internal(long a0, String[] a1, int a2, Out<ErrorInfo> a3) { return Status.NOT_IMPLEMENTED; }
    static Status sam_start_captions_options_create(Out<Long> a0) { return Status.NOT_IMPLEMENTED; }
    static Status sam_start_captions_options_get_spoken_language(long a0, Out<String> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_start_captions_options_set_spoken_language(long a0, String a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_survey_call_feature_start_survey(long a0, Out<Long> a1, Out<ErrorInfo> a2) { return Status.NOT_IMPLEMENTED; }
    static Status sam_survey_call_feature_submit_survey_internal(long a0, long a1, Out<Long> a2, Out<ErrorInfo> a3) { return Status.NOT_IMPLEMENTED; }
    static Status sam_teams_captions_get_active_caption_language(long a0, Out<String> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_teams_captions_get_supported_caption_languages(long a0, Out<String[]> a1, Out<Integer> a2) { return Status.NOT_IMPLEMENTED; }
    static Status sam_teams_captions_get_supported_caption_languages_internal(long a0, Out<String[]> a1, Out<Integer> a2) { return Status.NOT_IMPLEMENTED; }
    static Status sam_teams_captions_set_caption_language(long a0, String a1, Out<ErrorInfo> a2) { return Status.NOT_IMPLEMENTED; }
    static Status sam_teams_incoming_call_get_call_info(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_teams_meeting_coordinates_locator_create_string_thread_id_guid_organizer_id_guid_tenant_id_string_message_id(String a0, UUID a1, UUID a2, String a3, Out<Long> a4) { return Status.NOT_IMPLEMENTED; }
    static Status sam_teams_meeting_coordinates_locator_get_message_id(long a0, Out<String> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_teams_meeting_coordinates_locator_get_organizer_id(long a0, Out<UUID> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_teams_meeting_coordinates_locator_get_tenant_id(long a0, Out<UUID> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_teams_meeting_coordinates_locator_get_thread_id(long a0, Out<String> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_teams_meeting_id_locator_create_string_meeting_id_string_passcode(String a0, String a1, Out<Long> a2) { return Status.NOT_IMPLEMENTED; }
    static Status sam_teams_meeting_id_locator_get_meeting_id(long a0, Out<String> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_teams_meeting_id_locator_get_passcode(long a0, Out<String> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_telecom_manager_incoming_call_event_get_call_agent(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_telecom_manager_incoming_call_event_get_incoming_call(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_telecom_manager_options_create_string_phone_account_id(String a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_telecom_manager_options_get_phone_account_id(long a0, Out<String> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_transcription_call_feature_get_is_transcription_active(long a0, Out<Boolean> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_video_binding_event_state_changed_event_get_renderer_id(long a0, Out<String> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_video_binding_event_state_changed_event_get_state(long a0, Out<VideoBindingEventState> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_video_constraints_create(Out<Long> a0) { return Status.NOT_IMPLEMENTED; }
    static Status sam_video_constraints_get_outgoing_video_constraints(long a0, Out<Long> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_video_constraints_set_outgoing_video_constraints(long a0, long a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_video_device_info_updated_event_get_renderer_id(long a0, Out<String> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_video_frame_size_changed_event_get_height(long a0, Out<Integer> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_video_frame_size_changed_event_get_width(long a0, Out<Integer> a1) { return Status.NOT_IMPLEMENTED; }
    static Status sam_video_options_create_local_video_streams(long[] a0, int a1, Out<Long> a2) { return Status.NOT_IMPLEMENTED; }
    static Status sam_video_options_get_local_video_streams(long a0, Out<long[]> a1, Out<Integer> a2) { return Status.NOT_IMPLEMENTED; }
}
