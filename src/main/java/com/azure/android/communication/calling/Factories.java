package com.azure.android.communication.calling;

/**
 * Maps a native handle to the Java projection of its concrete type. Each factory asks the native
 * library which HandleType the handle has and passes it to that type's getInstance. This lets one
 * abstract return type yield several concrete classes.
 */
class Factories {
    public Factories() {}

    /**
     * Builds the CallAudioStream for a handle. The same four handle types are split between
     * OutgoingAudioStreamFactory and IncomingAudioStreamFactory. A new audio stream type has to be
     * added to every factory whose return type it belongs to, or that factory reaches the
     * unreachable branch for it.
     */
    public static CallAudioStream CallAudioStreamFactory(long cookie, boolean addRef)
            {
        // A zero handle means there is no native object. It yields null before any native call,
        // and addRef is ignored, so no reference is taken or released.
        if (cookie == 0) {
            return null;
        }

        /*
         * HandleType is intended to provide information about the type of the Handle instance provided
         * by the coresdk library. It does not necessarily represent a single class inheritance hierarchy.
         * Handles may be reused by multiple classes (managed or unmanaged), any of which may be differently
         * represented in their respective hierarchies.
         */
        Out<HandleType> rawType = new Out<>();
        // The type has to come from the native side because the declared return type does not
        // identify the concrete class. The status is checked before rawType.value is read by the
        // switch.
        NativeLibraryHelpers.checkStatus(cookie, NativeLibrary.sam_get_handle_type(cookie, rawType));

        switch (rawType.value) {
            case LOCAL_OUTGOING_AUDIO_STREAM:
                // addRef is forwarded unchanged. Reference handling belongs to getInstance, so a
                // factory must not add or release references itself.
                return LocalOutgoingAudioStream.getInstance(cookie, addRef);

            case RAW_OUTGOING_AUDIO_STREAM:
                return RawOutgoingAudioStream.getInstance(cookie, addRef);

            case REMOTE_INCOMING_AUDIO_STREAM:
                return RemoteIncomingAudioStream.getInstance(cookie, addRef);

            case RAW_INCOMING_AUDIO_STREAM:
                return RawIncomingAudioStream.getInstance(cookie, addRef);

            default:
                // A handle type with no case here is treated as a broken contract rather than
                // wrapped in a wrong class. The return keeps the method valid Java whether or not
                // Contracts.unreachable returns.
                Contracts.unreachable();
                return null;
        }
    }

    /**
     * Builds the CallCaptions for a handle. Only the two caption handle types are accepted.
     */
    public static CallCaptions CallCaptionsFactory(long cookie, boolean addRef)
            {
        if (cookie == 0) {
            return null;
        }

        /*
         * HandleType is intended to provide information about the type of the Handle instance provided
         * by the coresdk library. It does not necessarily represent a single class inheritance hierarchy.
         * Handles may be reused by multiple classes (managed or unmanaged), any of which may be differently
         * represented in their respective hierarchies.
         */
        Out<HandleType> rawType = new Out<>();
        NativeLibraryHelpers.checkStatus(cookie, NativeLibrary.sam_get_handle_type(cookie, rawType));

        switch (rawType.value) {
            case COMMUNICATION_CAPTIONS:
                return CommunicationCaptions.getInstance(cookie, addRef);

            case TEAMS_CAPTIONS:
                return TeamsCaptions.getInstance(cookie, addRef);

            default:
                Contracts.unreachable();
                return null;
        }
    }

    /**
     * Builds the CallFeature for a handle. Each feature handle type maps to exactly one class. A
     * feature type with no case here ends in the unreachable branch rather than returning null.
     */
    public static CallFeature CallFeatureFactory(long cookie, boolean addRef)
            {
        if (cookie == 0) {
            return null;
        }

        /*
         * HandleType is intended to provide information about the type of the Handle instance provided
         * by the coresdk library. It does not necessarily represent a single class inheritance hierarchy.
         * Handles may be reused by multiple classes (managed or unmanaged), any of which may be differently
         * represented in their respective hierarchies.
         */
        Out<HandleType> rawType = new Out<>();
        NativeLibraryHelpers.checkStatus(cookie, NativeLibrary.sam_get_handle_type(cookie, rawType));

        switch (rawType.value) {
            case REAL_TIME_TEXT_CALL_FEATURE:
                return RealTimeTextCallFeature.getInstance(cookie, addRef);

            case RECORDING_CALL_FEATURE:
                return RecordingCallFeature.getInstance(cookie, addRef);

            case TRANSCRIPTION_CALL_FEATURE:
                return TranscriptionCallFeature.getInstance(cookie, addRef);

            case CAPTIONS_CALL_FEATURE:
                return CaptionsCallFeature.getInstance(cookie, addRef);

            case DOMINANT_SPEAKERS_CALL_FEATURE:
                return DominantSpeakersCallFeature.getInstance(cookie, addRef);

            case RAISE_HAND_CALL_FEATURE:
                return RaiseHandCallFeature.getInstance(cookie, addRef);

            case SPOTLIGHT_CALL_FEATURE:
                return SpotlightCallFeature.getInstance(cookie, addRef);

            case LOCAL_USER_DIAGNOSTICS_CALL_FEATURE:
                return LocalUserDiagnosticsCallFeature.getInstance(cookie, addRef);

            case MEDIA_STATISTICS_CALL_FEATURE:
                return MediaStatisticsCallFeature.getInstance(cookie, addRef);

            case DATA_CHANNEL_CALL_FEATURE:
                return DataChannelCallFeature.getInstance(cookie, addRef);

            case CAPABILITIES_CALL_FEATURE:
                return CapabilitiesCallFeature.getInstance(cookie, addRef);

            case SURVEY_CALL_FEATURE:
                return SurveyCallFeature.getInstance(cookie, addRef);

            default:
                Contracts.unreachable();
                return null;
        }
    }

    /**
     * Builds the CallOptions for a handle. The Teams and non-Teams variants of join, accept and
     * start each have their own handle type and class, so they are never interchangeable.
     */
    public static CallOptions CallOptionsFactory(long cookie, boolean addRef)
            {
        if (cookie == 0) {
            return null;
        }

        /*
         * HandleType is intended to provide information about the type of the Handle instance provided
         * by the coresdk library. It does not necessarily represent a single class inheritance hierarchy.
         * Handles may be reused by multiple classes (managed or unmanaged), any of which may be differently
         * represented in their respective hierarchies.
         */
        Out<HandleType> rawType = new Out<>();
        NativeLibraryHelpers.checkStatus(cookie, NativeLibrary.sam_get_handle_type(cookie, rawType));

        switch (rawType.value) {
            case JOIN_TEAMS_CALL_OPTIONS:
                return JoinTeamsCallOptions.getInstance(cookie, addRef);

            case JOIN_CALL_OPTIONS:
                return JoinCallOptions.getInstance(cookie, addRef);

            case ACCEPT_TEAMS_CALL_OPTIONS:
                return AcceptTeamsCallOptions.getInstance(cookie, addRef);

            case ACCEPT_CALL_OPTIONS:
                return AcceptCallOptions.getInstance(cookie, addRef);

            case START_CALL_OPTIONS:
                return StartCallOptions.getInstance(cookie, addRef);

            case START_TEAMS_CALL_OPTIONS:
                return StartTeamsCallOptions.getInstance(cookie, addRef);

            default:
                Contracts.unreachable();
                return null;
        }
    }

    /**
     * Builds the CallVideoStream for a handle. Its five types are also listed, in subsets, by
     * OutgoingVideoStreamFactory, RawOutgoingVideoStreamFactory and IncomingVideoStreamFactory.
     * These lists must stay consistent with this one.
     */
    public static CallVideoStream CallVideoStreamFactory(long cookie, boolean addRef)
            {
        if (cookie == 0) {
            return null;
        }

        /*
         * HandleType is intended to provide information about the type of the Handle instance provided
         * by the coresdk library. It does not necessarily represent a single class inheritance hierarchy.
         * Handles may be reused by multiple classes (managed or unmanaged), any of which may be differently
         * represented in their respective hierarchies.
         */
        Out<HandleType> rawType = new Out<>();
        NativeLibraryHelpers.checkStatus(cookie, NativeLibrary.sam_get_handle_type(cookie, rawType));

        switch (rawType.value) {
            case LOCAL_VIDEO_STREAM:
                return LocalVideoStream.getInstance(cookie, addRef);

            case SCREEN_SHARE_OUTGOING_VIDEO_STREAM:
                return ScreenShareOutgoingVideoStream.getInstance(cookie, addRef);

            case VIRTUAL_OUTGOING_VIDEO_STREAM:
                return VirtualOutgoingVideoStream.getInstance(cookie, addRef);

            case RAW_INCOMING_VIDEO_STREAM:
                return RawIncomingVideoStream.getInstance(cookie, addRef);

            case REMOTE_VIDEO_STREAM:
                return RemoteVideoStream.getInstance(cookie, addRef);

            default:
                Contracts.unreachable();
                return null;
        }
    }

    /**
     * Builds the CommonCallAgent for a handle: either a CallAgent or a TeamsCallAgent.
     */
    public static CommonCallAgent CommonCallAgentFactory(long cookie, boolean addRef)
            {
        if (cookie == 0) {
            return null;
        }

        /*
         * HandleType is intended to provide information about the type of the Handle instance provided
         * by the coresdk library. It does not necessarily represent a single class inheritance hierarchy.
         * Handles may be reused by multiple classes (managed or unmanaged), any of which may be differently
         * represented in their respective hierarchies.
         */
        Out<HandleType> rawType = new Out<>();
        NativeLibraryHelpers.checkStatus(cookie, NativeLibrary.sam_get_handle_type(cookie, rawType));

        switch (rawType.value) {
            case CALL_AGENT:
                return CallAgent.getInstance(cookie, addRef);

            case TEAMS_CALL_AGENT:
                return TeamsCallAgent.getInstance(cookie, addRef);

            default:
                Contracts.unreachable();
                return null;
        }
    }

    /**
     * Builds the CommonCallAgentOptions for a handle: either CallAgentOptions or
     * TeamsCallAgentOptions.
     */
    public static CommonCallAgentOptions CommonCallAgentOptionsFactory(long cookie, boolean addRef)
            {
        if (cookie == 0) {
            return null;
        }

        /*
         * HandleType is intended to provide information about the type of the Handle instance provided
         * by the coresdk library. It does not necessarily represent a single class inheritance hierarchy.
         * Handles may be reused by multiple classes (managed or unmanaged), any of which may be differently
         * represented in their respective hierarchies.
         */
        Out<HandleType> rawType = new Out<>();
        NativeLibraryHelpers.checkStatus(cookie, NativeLibrary.sam_get_handle_type(cookie, rawType));

        switch (rawType.value) {
            case CALL_AGENT_OPTIONS:
                return CallAgentOptions.getInstance(cookie, addRef);

            case TEAMS_CALL_AGENT_OPTIONS:
                return TeamsCallAgentOptions.getInstance(cookie, addRef);

            default:
                Contracts.unreachable();
                return null;
        }
    }

    /**
     * Builds the CommonCall for a handle: either a Call or a TeamsCall.
     */
    public static CommonCall CommonCallFactory(long cookie, boolean addRef)
            {
        if (cookie == 0) {
            return null;
        }

        /*
         * HandleType is intended to provide information about the type of the Handle instance provided
         * by the coresdk library. It does not necessarily represent a single class inheritance hierarchy.
         * Handles may be reused by multiple classes (managed or unmanaged), any of which may be differently
         * represented in their respective hierarchies.
         */
        Out<HandleType> rawType = new Out<>();
        NativeLibraryHelpers.checkStatus(cookie, NativeLibrary.sam_get_handle_type(cookie, rawType));

        switch (rawType.value) {
            case CALL:
                return Call.getInstance(cookie, addRef);

            case TEAMS_CALL:
                return TeamsCall.getInstance(cookie, addRef);

            default:
                Contracts.unreachable();
                return null;
        }
    }

    /**
     * Builds the CommonIncomingCall for a handle: either an IncomingCall or a TeamsIncomingCall.
     */
    public static CommonIncomingCall CommonIncomingCallFactory(long cookie, boolean addRef)
            {
        if (cookie == 0) {
            return null;
        }

        /*
         * HandleType is intended to provide information about the type of the Handle instance provided
         * by the coresdk library. It does not necessarily represent a single class inheritance hierarchy.
         * Handles may be reused by multiple classes (managed or unmanaged), any of which may be differently
         * represented in their respective hierarchies.
         */
        Out<HandleType> rawType = new Out<>();
        NativeLibraryHelpers.checkStatus(cookie, NativeLibrary.sam_get_handle_type(cookie, rawType));

        switch (rawType.value) {
            case INCOMING_CALL:
                return IncomingCall.getInstance(cookie, addRef);

            case TEAMS_INCOMING_CALL:
                return TeamsIncomingCall.getInstance(cookie, addRef);

            default:
                Contracts.unreachable();
                return null;
        }
    }

    /**
     * Picks the factory for the requested class. Matching uses exact Class identity, not
     * assignability, so a concrete class such as GroupCallLocator.class is not accepted and ends
     * in the unreachable branch. Callers must pass one of the abstract types listed here. Since
     * every test is an exact match, the order of the branches does not matter.
     */
    public static <T> T GetFactoryForClass(long cookie, boolean addRef, Class<T> forClass) {
        Object instance;
        if (forClass == CallOptions.class) {
            instance = CallOptionsFactory(cookie, addRef);
        } else if (forClass == JoinMeetingLocator.class) {
            instance = JoinMeetingLocatorFactory(cookie, addRef);
        } else if (forClass == JoinTeamsMeetingLocator.class) {
            instance = JoinTeamsMeetingLocatorFactory(cookie, addRef);
        } else if (forClass == CommonCallAgentOptions.class) {
            instance = CommonCallAgentOptionsFactory(cookie, addRef);
        } else if (forClass == CommonCallAgent.class) {
            instance = CommonCallAgentFactory(cookie, addRef);
        } else if (forClass == CommonIncomingCall.class) {
            instance = CommonIncomingCallFactory(cookie, addRef);
        } else if (forClass == CommonCall.class) {
            instance = CommonCallFactory(cookie, addRef);
        } else if (forClass == CallFeature.class) {
            instance = CallFeatureFactory(cookie, addRef);
        } else if (forClass == CallCaptions.class) {
            instance = CallCaptionsFactory(cookie, addRef);
        } else if (forClass == RawVideoFrame.class) {
            instance = RawVideoFrameFactory(cookie, addRef);
        } else if (forClass == OutgoingVideoStream.class) {
            instance = OutgoingVideoStreamFactory(cookie, addRef);
        } else if (forClass == CallVideoStream.class) {
            instance = CallVideoStreamFactory(cookie, addRef);
        } else if (forClass == RawOutgoingVideoStream.class) {
            instance = RawOutgoingVideoStreamFactory(cookie, addRef);
        } else if (forClass == IncomingVideoStream.class) {
            instance = IncomingVideoStreamFactory(cookie, addRef);
        } else if (forClass == RawAudioStreamProperties.class) {
            instance = RawAudioStreamPropertiesFactory(cookie, addRef);
        } else if (forClass == RawAudioStreamOptions.class) {
            instance = RawAudioStreamOptionsFactory(cookie, addRef);
        } else if (forClass == OutgoingAudioStream.class) {
            instance = OutgoingAudioStreamFactory(cookie, addRef);
        } else if (forClass == CallAudioStream.class) {
            instance = CallAudioStreamFactory(cookie, addRef);
        } else if (forClass == IncomingAudioStream.class) {
            instance = IncomingAudioStreamFactory(cookie, addRef);
        } else if (forClass == VideoEffect.class) {
            instance = VideoEffectFactory(cookie, addRef);
        } else if (forClass == LocalVideoStreamFeature.class) {
            instance = LocalVideoStreamFeatureFactory(cookie, addRef);
        } else {
            Contracts.unreachable();
            // The return keeps the method valid Java whether or not Contracts.unreachable returns.
            return null;
        }
        // The cast is checked at run time. The null that a zero handle produces passes through as
        // null, and an instance of another type would throw ClassCastException.
        return forClass.cast(instance);
    }

    /**
     * Builds the IncomingAudioStream for a handle. It accepts the incoming half of the types
     * CallAudioStreamFactory accepts. An outgoing stream handle reaches the unreachable branch.
     */
    public static IncomingAudioStream IncomingAudioStreamFactory(long cookie, boolean addRef)
            {
        if (cookie == 0) {
            return null;
        }

        /*
         * HandleType is intended to provide information about the type of the Handle instance provided
         * by the coresdk library. It does not necessarily represent a single class inheritance hierarchy.
         * Handles may be reused by multiple classes (managed or unmanaged), any of which may be differently
         * represented in their respective hierarchies.
         */
        Out<HandleType> rawType = new Out<>();
        NativeLibraryHelpers.checkStatus(cookie, NativeLibrary.sam_get_handle_type(cookie, rawType));

        switch (rawType.value) {
            case REMOTE_INCOMING_AUDIO_STREAM:
                return RemoteIncomingAudioStream.getInstance(cookie, addRef);

            case RAW_INCOMING_AUDIO_STREAM:
                return RawIncomingAudioStream.getInstance(cookie, addRef);

            default:
                Contracts.unreachable();
                return null;
        }
    }

    /**
     * Builds the IncomingVideoStream for a handle. It accepts only the raw incoming and remote
     * types from CallVideoStreamFactory.
     */
    public static IncomingVideoStream IncomingVideoStreamFactory(long cookie, boolean addRef)
            {
        if (cookie == 0) {
            return null;
        }

        /*
         * HandleType is intended to provide information about the type of the Handle instance provided
         * by the coresdk library. It does not necessarily represent a single class inheritance hierarchy.
         * Handles may be reused by multiple classes (managed or unmanaged), any of which may be differently
         * represented in their respective hierarchies.
         */
        Out<HandleType> rawType = new Out<>();
        NativeLibraryHelpers.checkStatus(cookie, NativeLibrary.sam_get_handle_type(cookie, rawType));

        switch (rawType.value) {
            case RAW_INCOMING_VIDEO_STREAM:
                return RawIncomingVideoStream.getInstance(cookie, addRef);

            case REMOTE_VIDEO_STREAM:
                return RemoteVideoStream.getInstance(cookie, addRef);

            default:
                Contracts.unreachable();
                return null;
        }
    }

    /**
     * Builds the JoinMeetingLocator for a handle: a group, room or one of three Teams meeting
     * locators. The three Teams types are also accepted by JoinTeamsMeetingLocatorFactory.
     */
    public static JoinMeetingLocator JoinMeetingLocatorFactory(long cookie, boolean addRef)
            {
        if (cookie == 0) {
            return null;
        }

        /*
         * HandleType is intended to provide information about the type of the Handle instance provided
         * by the coresdk library. It does not necessarily represent a single class inheritance hierarchy.
         * Handles may be reused by multiple classes (managed or unmanaged), any of which may be differently
         * represented in their respective hierarchies.
         */
        Out<HandleType> rawType = new Out<>();
        NativeLibraryHelpers.checkStatus(cookie, NativeLibrary.sam_get_handle_type(cookie, rawType));

        switch (rawType.value) {
            case GROUP_CALL_LOCATOR:
                return GroupCallLocator.getInstance(cookie, addRef);

            case TEAMS_MEETING_COORDINATES_LOCATOR:
                return TeamsMeetingCoordinatesLocator.getInstance(cookie, addRef);

            case TEAMS_MEETING_ID_LOCATOR:
                return TeamsMeetingIdLocator.getInstance(cookie, addRef);

            case TEAMS_MEETING_LINK_LOCATOR:
                return TeamsMeetingLinkLocator.getInstance(cookie, addRef);

            case ROOM_CALL_LOCATOR:
                return RoomCallLocator.getInstance(cookie, addRef);

            default:
                Contracts.unreachable();
                return null;
        }
    }

    /**
     * Builds the JoinTeamsMeetingLocator for a handle. Only the Teams meeting locators are
     * accepted; a group or room locator handle reaches the unreachable branch.
     */
    public static JoinTeamsMeetingLocator JoinTeamsMeetingLocatorFactory(long cookie, boolean addRef)
            {
        if (cookie == 0) {
            return null;
        }

        /*
         * HandleType is intended to provide information about the type of the Handle instance provided
         * by the coresdk library. It does not necessarily represent a single class inheritance hierarchy.
         * Handles may be reused by multiple classes (managed or unmanaged), any of which may be differently
         * represented in their respective hierarchies.
         */
        Out<HandleType> rawType = new Out<>();
        NativeLibraryHelpers.checkStatus(cookie, NativeLibrary.sam_get_handle_type(cookie, rawType));

        switch (rawType.value) {
            case TEAMS_MEETING_COORDINATES_LOCATOR:
                return TeamsMeetingCoordinatesLocator.getInstance(cookie, addRef);

            case TEAMS_MEETING_ID_LOCATOR:
                return TeamsMeetingIdLocator.getInstance(cookie, addRef);

            case TEAMS_MEETING_LINK_LOCATOR:
                return TeamsMeetingLinkLocator.getInstance(cookie, addRef);

            default:
                Contracts.unreachable();
                return null;
        }
    }

    /**
     * Builds the LocalVideoStreamFeature for a handle. LocalVideoEffectsFeature is the only
     * accepted type.
     */
    public static LocalVideoStreamFeature LocalVideoStreamFeatureFactory(long cookie, boolean addRef)
            {
        if (cookie == 0) {
            return null;
        }

        /*
         * HandleType is intended to provide information about the type of the Handle instance provided
         * by the coresdk library. It does not necessarily represent a single class inheritance hierarchy.
         * Handles may be reused by multiple classes (managed or unmanaged), any of which may be differently
         * represented in their respective hierarchies.
         */
        Out<HandleType> rawType = new Out<>();
        NativeLibraryHelpers.checkStatus(cookie, NativeLibrary.sam_get_handle_type(cookie, rawType));

        switch (rawType.value) {
            case LOCAL_VIDEO_EFFECTS_FEATURE:
                return LocalVideoEffectsFeature.getInstance(cookie, addRef);

            default:
                Contracts.unreachable();
                return null;
        }
    }

    /**
     * Builds the OutgoingAudioStream for a handle. It accepts the local and raw outgoing types,
     * the outgoing half of CallAudioStreamFactory.
     */
    public static OutgoingAudioStream OutgoingAudioStreamFactory(long cookie, boolean addRef)
            {
        if (cookie == 0) {
            return null;
        }

        /*
         * HandleType is intended to provide information about the type of the Handle instance provided
         * by the coresdk library. It does not necessarily represent a single class inheritance hierarchy.
         * Handles may be reused by multiple classes (managed or unmanaged), any of which may be differently
         * represented in their respective hierarchies.
         */
        Out<HandleType> rawType = new Out<>();
        NativeLibraryHelpers.checkStatus(cookie, NativeLibrary.sam_get_handle_type(cookie, rawType));

        switch (rawType.value) {
            case LOCAL_OUTGOING_AUDIO_STREAM:
                return LocalOutgoingAudioStream.getInstance(cookie, addRef);

            case RAW_OUTGOING_AUDIO_STREAM:
                return RawOutgoingAudioStream.getInstance(cookie, addRef);

            default:
                Contracts.unreachable();
                return null;
        }
    }

    /**
     * Builds the OutgoingVideoStream for a handle. It accepts the local, screen share and virtual
     * types, but not the incoming ones accepted by CallVideoStreamFactory.
     */
    public static OutgoingVideoStream OutgoingVideoStreamFactory(long cookie, boolean addRef)
            {
        if (cookie == 0) {
            return null;
        }

        /*
         * HandleType is intended to provide information about the type of the Handle instance provided
         * by the coresdk library. It does not necessarily represent a single class inheritance hierarchy.
         * Handles may be reused by multiple classes (managed or unmanaged), any of which may be differently
         * represented in their respective hierarchies.
         */
        Out<HandleType> rawType = new Out<>();
        NativeLibraryHelpers.checkStatus(cookie, NativeLibrary.sam_get_handle_type(cookie, rawType));

        switch (rawType.value) {
            case LOCAL_VIDEO_STREAM:
                return LocalVideoStream.getInstance(cookie, addRef);

            case SCREEN_SHARE_OUTGOING_VIDEO_STREAM:
                return ScreenShareOutgoingVideoStream.getInstance(cookie, addRef);

            case VIRTUAL_OUTGOING_VIDEO_STREAM:
                return VirtualOutgoingVideoStream.getInstance(cookie, addRef);

            default:
                Contracts.unreachable();
                return null;
        }
    }

    /**
     * Builds the RawAudioStreamOptions for a handle, for either the outgoing or the incoming
     * direction.
     */
    public static RawAudioStreamOptions RawAudioStreamOptionsFactory(long cookie, boolean addRef)
            {
        if (cookie == 0) {
            return null;
        }

        /*
         * HandleType is intended to provide information about the type of the Handle instance provided
         * by the coresdk library. It does not necessarily represent a single class inheritance hierarchy.
         * Handles may be reused by multiple classes (managed or unmanaged), any of which may be differently
         * represented in their respective hierarchies.
         */
        Out<HandleType> rawType = new Out<>();
        NativeLibraryHelpers.checkStatus(cookie, NativeLibrary.sam_get_handle_type(cookie, rawType));

        switch (rawType.value) {
            case RAW_OUTGOING_AUDIO_STREAM_OPTIONS:
                return RawOutgoingAudioStreamOptions.getInstance(cookie, addRef);

            case RAW_INCOMING_AUDIO_STREAM_OPTIONS:
                return RawIncomingAudioStreamOptions.getInstance(cookie, addRef);

            default:
                Contracts.unreachable();
                return null;
        }
    }

    /**
     * Builds the RawAudioStreamProperties for a handle, for either the incoming or the outgoing
     * direction.
     */
    public static RawAudioStreamProperties RawAudioStreamPropertiesFactory(long cookie, boolean addRef)
            {
        if (cookie == 0) {
            return null;
        }

        /*
         * HandleType is intended to provide information about the type of the Handle instance provided
         * by the coresdk library. It does not necessarily represent a single class inheritance hierarchy.
         * Handles may be reused by multiple classes (managed or unmanaged), any of which may be differently
         * represented in their respective hierarchies.
         */
        Out<HandleType> rawType = new Out<>();
        NativeLibraryHelpers.checkStatus(cookie, NativeLibrary.sam_get_handle_type(cookie, rawType));

        switch (rawType.value) {
            case RAW_INCOMING_AUDIO_STREAM_PROPERTIES:
                return RawIncomingAudioStreamProperties.getInstance(cookie, addRef);

            case RAW_OUTGOING_AUDIO_STREAM_PROPERTIES:
                return RawOutgoingAudioStreamProperties.getInstance(cookie, addRef);

            default:
                Contracts.unreachable();
                return null;
        }
    }

    /**
     * Builds the RawOutgoingVideoStream for a handle. Screen share and virtual streams qualify,
     * and a local video stream handle does not.
     */
    public static RawOutgoingVideoStream RawOutgoingVideoStreamFactory(long cookie, boolean addRef)
            {
        if (cookie == 0) {
            return null;
        }

        /*
         * HandleType is intended to provide information about the type of the Handle instance provided
         * by the coresdk library. It does not necessarily represent a single class inheritance hierarchy.
         * Handles may be reused by multiple classes (managed or unmanaged), any of which may be differently
         * represented in their respective hierarchies.
         */
        Out<HandleType> rawType = new Out<>();
        NativeLibraryHelpers.checkStatus(cookie, NativeLibrary.sam_get_handle_type(cookie, rawType));

        switch (rawType.value) {
            case SCREEN_SHARE_OUTGOING_VIDEO_STREAM:
                return ScreenShareOutgoingVideoStream.getInstance(cookie, addRef);

            case VIRTUAL_OUTGOING_VIDEO_STREAM:
                return VirtualOutgoingVideoStream.getInstance(cookie, addRef);

            default:
                Contracts.unreachable();
                return null;
        }
    }

    /**
     * Builds the RawVideoFrame for a handle. RawVideoFrameBuffer is the only accepted type.
     */
    public static RawVideoFrame RawVideoFrameFactory(long cookie, boolean addRef)
            {
        if (cookie == 0) {
            return null;
        }

        /*
         * HandleType is intended to provide information about the type of the Handle instance provided
         * by the coresdk library. It does not necessarily represent a single class inheritance hierarchy.
         * Handles may be reused by multiple classes (managed or unmanaged), any of which may be differently
         * represented in their respective hierarchies.
         */
        Out<HandleType> rawType = new Out<>();
        NativeLibraryHelpers.checkStatus(cookie, NativeLibrary.sam_get_handle_type(cookie, rawType));

        switch (rawType.value) {
            case RAW_VIDEO_FRAME_BUFFER:
                return RawVideoFrameBuffer.getInstance(cookie, addRef);

            default:
                Contracts.unreachable();
                return null;
        }
    }

    /**
     * Builds the VideoEffect for a handle: either background blur or background replacement.
     */
    public static VideoEffect VideoEffectFactory(long cookie, boolean addRef)
            {
        if (cookie == 0) {
            return null;
        }

        /*
         * HandleType is intended to provide information about the type of the Handle instance provided
         * by the coresdk library. It does not necessarily represent a single class inheritance hierarchy.
         * Handles may be reused by multiple classes (managed or unmanaged), any of which may be differently
         * represented in their respective hierarchies.
         */
        Out<HandleType> rawType = new Out<>();
        NativeLibraryHelpers.checkStatus(cookie, NativeLibrary.sam_get_handle_type(cookie, rawType));

        switch (rawType.value) {
            case BACKGROUND_BLUR_EFFECT:
                return BackgroundBlurEffect.getInstance(cookie, addRef);

            case BACKGROUND_REPLACEMENT_EFFECT:
                return BackgroundReplacementEffect.getInstance(cookie, addRef);

            default:
                Contracts.unreachable();
                return null;
        }
    }
}
