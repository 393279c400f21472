// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

/** One constant per wrapper class, named as the class; ProjectedObjectFactory builds it. */
enum ModelClass {
    AcceptCallOptions, AcceptTeamsCallOptions, AddPhoneNumberOptions, AdmitAllParticipantsResult,
    AdmitParticipantsResult, AudioOptions, AudioStreamStateChangedEvent, BackgroundBlurEffect,
    BackgroundReplacementEffect, Call, CallAgent, CallAgentOptions, CallClient, CallClientOptions,
    CallDebugInfo, CallDiagnosticsOptions, CallEndReason, CallLobby, CallNetworkOptions,
    CallSurvey, CallSurveyResult, CallSurveyScore, CallerInfo, CallsUpdatedEvent,
    CapabilitiesCallFeature, CaptionsCallFeature, CommunicationCaptions, DataChannelCallFeature,
    DeviceManager, DominantSpeakersCallFeature, GroupCallLocator, HangUpOptions, IceServer,
    IncomingAudioOptions, IncomingAudioStatistics, IncomingCall, IncomingDataChannelStatistics,
    IncomingMixedAudioEvent, IncomingVideoOptions, InitializationOptions, InternalCallClientEvents,
    InternalTokenProvider, JoinCallOptions, JoinTeamsCallOptions, LiveOutgoingAudioFilters,
    LocalOutgoingAudioStream, LocalUserDiagnosticsCallFeature, LocalVideoEffectsFeature,
    LocalVideoStream, LoweredHandChangedEvent, MediaStatisticsCallFeature, MediaStatisticsReport,
    MediaStatisticsReportReceivedEvent, OutgoingAudioFilters, OutgoingAudioOptions,
    OutgoingAudioStatistics, OutgoingDataChannelStatistics, OutgoingMediaStatistics,
    OutgoingScreenShareStatistics, OutgoingVideoConstraints, OutgoingVideoOptions,
    OutgoingVideoStatistics, ParticipantsUpdatedEvent, PropertyChangedEvent, PushNotificationInfo,
    RaiseHandCallFeature, RaisedHand, RaisedHandChangedEvent, RawAudioBuffer,
    RawIncomingAudioStream, RawIncomingAudioStreamOptions, RawIncomingAudioStreamProperties,
    RawIncomingVideoStream, RawOutgoingAudioStream, RawOutgoingAudioStreamOptions,
    RawOutgoingAudioStreamProperties, RawOutgoingVideoStreamOptions, RawVideoFrameBuffer,
    RawVideoFrameReceivedEvent, RealTimeTextCallFeature, RecordingCallFeature,
    RemoteIncomingAudioStream, RemoteParticipant, RemoteVideoStream, RoomCallLocator,
    ScreenShareOutgoingVideoStream, SpotlightCallFeature, SpotlightChangedEvent,
    SpotlightedParticipant, StartCallOptions, StartCaptionsOptions, StartTeamsCallOptions,
    SurveyCallFeature, TeamsCall, TeamsCallAgent, TeamsCallAgentOptions, TeamsCallInfo,
    TeamsCallsUpdatedEvent, TeamsCaptions, TeamsCaptionsReceivedEvent, TeamsIncomingCall,
    TeamsMeetingCoordinatesLocator, TeamsMeetingIdLocator, TeamsMeetingLinkLocator,
    TelecomManagerIncomingCallEvent, TelecomManagerOptions, TranscriptionCallFeature,
    VideoBindingEventStateChangedEvent, VideoConstraints, VideoDeviceInfo,
    VideoDeviceInfoUpdatedEvent, VideoEffectDisabledEvent, VideoEffectEnabledEvent,
    VideoEffectErrorEvent, VideoFrameSizeChangedEvent, VideoOptions, VideoStreamFormat,
    VideoStreamFormatChangedEvent, VideoStreamStateChangedEvent, VirtualOutgoingVideoStream
}
