/*
 * Turns a non-OK Status returned by the native calling library into a thrown Java exception, and
 * returns quietly when the status is OK. Four static checkStatus overloads share one mapping and
 * differ only in where the error text comes from: an ErrorInfo record, nothing at all, or a native
 * query keyed by a handle. Generic statuses such as FAILED or INVALID_ARGUMENT become standard JDK
 * exceptions. Calling-specific statuses become a CallingCommunicationException tagged with the
 * CallingCommunicationErrors constant of the same name. The class has no fields, so each call
 * works only on its arguments and, in the handle-only overload, on what
 * NativeLibrary.sam_get_error_details fills in. A status that a switch does not name leaves that
 * method without any exception.
 */
package com.azure.android.communication.calling;

import java.util.NoSuchElementException;

/**
 * Holds only static mapping methods and no fields, so callers reach every overload through the
 * class name and no instance state can leak between calls.
 */
class NativeLibraryHelpers {
    /**
     * An instance built here carries nothing; the static methods behave the same whether or not
     * one exists, and none of them reads or writes instance data.
     */
    public NativeLibraryHelpers() {}

    /**
     * Throws the exception that matches status, with error.Message as its text. Generic statuses
     * throw a JDK exception carrying only that text. Calling-specific statuses throw a
     * CallingCommunicationException that also copies error.Code and error.SubCode. Example:
     * INVALID_ARGUMENT with Message "bad id" throws new IllegalArgumentException("bad id").
     * NO_AUDIO_PERMISSION with the same record throws a CallingCommunicationException holding
     * NO_AUDIO_PERMISSION, "bad id", and that record's code and subcode.
     */
    public static void checkStatus(Status status, ErrorInfo error) {
        // The OK test runs before anything touches error, so a caller may pass a null ErrorInfo
        // for a successful status without a NullPointerException; only failing statuses need a
        // real record.
        if (status == Status.OK) {
            return;
        }
        // The text is read once, before the switch, for every non-OK status. With a null error
        // this line throws NullPointerException, and that exception replaces whatever type the
        // status would otherwise have produced, so callers on failure paths must always supply a
        // record.
        String errorMessage = fullMessageFromErrorContext(error);
        // There is no default branch: a Status constant not named below leaves the switch, and the
        // method returns normally as if the call had succeeded. A null status fails the OK test
        // and, once the message is read, makes this switch throw NullPointerException, as Java
        // does for a switch on a null enum reference. Case labels use the bare constant names, as
        // Java requires inside an enum switch.
        switch (status) {
            // FAILED becomes a plain RuntimeException, so a caller catching a narrower type such
            // as IllegalArgumentException or NoSuchElementException will not intercept it; only a
            // catch of RuntimeException or wider sees it.
            case FAILED:
                throw new RuntimeException(errorMessage);
            // OutOfMemoryError extends Error rather than Exception, so a catch (Exception e)
            // around a native call lets this one propagate; only catch (Error) or catch
            // (Throwable) stops it. Its text is still the native message.
            case OUT_OF_MEMORY:
                throw new OutOfMemoryError(errorMessage);
            // IllegalArgumentException is unchecked and gets the native text as its message: a
            // record whose Message is "negative size" yields an exception whose getMessage()
            // returns "negative size", with Code and SubCode dropped.
            case INVALID_ARGUMENT:
                throw new IllegalArgumentException(errorMessage);
            // IndexOutOfBoundsException carries only the native text; no index value comes with
            // the status, so the message is the sole detail a caller can log.
            case OUT_OF_RANGE:
                throw new IndexOutOfBoundsException(errorMessage);
            // NoSuchElementException is the one exception here that depends on the java.util
            // import at the top of the file; the other JDK types are in java.lang or written out
            // with their full package name.
            case KEY_NOT_FOUND:
                throw new NoSuchElementException(errorMessage);
            // OBJECT_DISPOSED produces the same exception type and the same text as FAILED, so
            // once thrown a caller cannot tell the two statuses apart from the exception alone.
            case OBJECT_DISPOSED:
                throw new RuntimeException(errorMessage);
            // Only this generic status rewrites the text, adding a fixed prefix: a Message of
            // "list changed" becomes "ConcurrentMutation: list changed". A null Message becomes
            // "ConcurrentMutation: null", because Java string concatenation renders null as the
            // word null.
            case CONCURRENT_MUTATION:
                throw new RuntimeException("ConcurrentMutation: " + errorMessage);
            // CancellationException is named with its full package instead of an import; it is
            // unchecked, being a subclass of IllegalStateException, so callers need no throws
            // clause for it.
            case OPERATION_CANCELED:
                throw new java.util.concurrent.CancellationException(errorMessage);
            // UnsupportedOperationException is the last generic mapping; like the eight above it,
            // it receives the message text and nothing from Code or SubCode.
            case NOT_IMPLEMENTED:
                throw new UnsupportedOperationException(errorMessage);
            // From here on every case has its own brace block because each declares a local named
            // exception; without the braces those declarations would share the switch's single
            // scope and fail to compile. NONE is not treated as success: only OK returns quietly,
            // so NONE throws like any other failure.
            case NONE: {
                // The constructor receives both the CallingCommunicationErrors constant and the
                // text. The method declares no throws clause, so CallingCommunicationException
                // must be an unchecked type for this line to compile.
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.NONE, errorMessage);
                // Code is copied from the record unchanged, giving callers detail that the generic
                // JDK exceptions above discard.
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                // error.Message is stored again through setMessage even though the same text
                // already went into the constructor; in this overload errorMessage and
                // error.Message are the same value, because fullMessageFromErrorContext returns
                // the field as is.
                exception.setMessage(error.Message);
                // The throw comes only after all three setters have run, so each
                // CallingCommunicationException from this overload reaches the caller with code,
                // subcode and message already filled in.
                throw exception;
            }
            // The permission statuses are the first calling-specific ones after NONE; each keeps
            // its own constant, and the block shape (constructor, three setters, throw) is the
            // same as the NONE block above.
            case NO_AUDIO_PERMISSION: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.NO_AUDIO_PERMISSION, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case NO_VIDEO_PERMISSION: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.NO_VIDEO_PERMISSION, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // NO_AUDIO_AND_VIDEO_PERMISSION has its own constant rather than being built from the
            // two before it, so code that checks for NO_AUDIO_PERMISSION alone will not match this
            // combined status.
            case NO_AUDIO_AND_VIDEO_PERMISSION: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.NO_AUDIO_AND_VIDEO_PERMISSION, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // Both push-notification payload statuses map to the constant of the same name. In
            // this switch the status name and the CallingCommunicationErrors name match in every
            // case, which keeps each mapping checkable by eye against its label.
            case RECEIVED_INVALID_PUSH_NOTIFICATION_PAYLOAD: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.RECEIVED_INVALID_PUSH_NOTIFICATION_PAYLOAD, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case FAILED_TO_PROCESS_PUSH_NOTIFICATION_PAYLOAD: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.FAILED_TO_PROCESS_PUSH_NOTIFICATION_PAYLOAD, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // Worked trace: status INVALID_GUID_GROUP_ID with a record whose Message is "group
            // rejected" skips the OK return, reads "group rejected" at the top, and leaves this
            // block as a CallingCommunicationException built with INVALID_GUID_GROUP_ID and "group
            // rejected", its code and subcode copied from that record.
            case INVALID_GUID_GROUP_ID: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_GUID_GROUP_ID, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case INVALID_PUSH_NOTIFICATION_DEVICE_REGISTRATION_TOKEN: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_PUSH_NOTIFICATION_DEVICE_REGISTRATION_TOKEN, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // MULTIPLE_RENDERERS_NOT_SUPPORTED and MULTIPLE_VIEWS_NOT_SUPPORTED share an exception
            // type, so a caller that must react differently has to catch
            // CallingCommunicationException and then inspect the constant it carries.
            case MULTIPLE_RENDERERS_NOT_SUPPORTED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MULTIPLE_RENDERERS_NOT_SUPPORTED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case MULTIPLE_VIEWS_NOT_SUPPORTED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MULTIPLE_VIEWS_NOT_SUPPORTED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // The same status passed to checkStatus(Status) further down yields a
            // CallingCommunicationException holding only this constant; this overload adds the
            // text, code and subcode from the record.
            case INVALID_LOCAL_VIDEO_STREAM_FOR_VIDEO_OPTIONS: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_LOCAL_VIDEO_STREAM_FOR_VIDEO_OPTIONS, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // NO_MULTIPLE_CONNECTIONS_WITH_SAME_IDENTITY and
            // NO_MULTIPLE_CONNECTIONS_WITH_DIFFERENT_CLOUDS sit far apart in the switch. Case
            // order has no effect on the result, because enum labels are unique and each block
            // ends by throwing.
            case NO_MULTIPLE_CONNECTIONS_WITH_SAME_IDENTITY: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.NO_MULTIPLE_CONNECTIONS_WITH_SAME_IDENTITY, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case INVALID_SERVER_CALL_ID: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_SERVER_CALL_ID, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case LOCAL_VIDEO_STREAM_SWITCH_SOURCE_FAILURE: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.LOCAL_VIDEO_STREAM_SWITCH_SOURCE_FAILURE, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // No case falls through: every block ends in throw, so control never drops into the
            // next label. Dropping a throw here would let INCOMING_CALL_ALREADY_UNPLACED run into
            // the INVALID_MEETING_LINK block and throw that constant instead.
            case INCOMING_CALL_ALREADY_UNPLACED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INCOMING_CALL_ALREADY_UNPLACED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case INVALID_MEETING_LINK: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_MEETING_LINK, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // The participant statuses here, together with INVALID_PARTICIPANT_ADDED_TO_CALL
            // further down, are three separate constants. A caller handling participant failures
            // has to test each one, as the switch does not group them.
            case PARTICIPANT_ADDED_TO_UNCONNECTED_CALL: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.PARTICIPANT_ADDED_TO_UNCONNECTED_CALL, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case PARTICIPANT_ALREADY_ADDED_TO_CALL: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.PARTICIPANT_ALREADY_ADDED_TO_CALL, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // CALL_FEATURE_EXTENSION_NOT_FOUND and FEATURE_EXTENSION_NOT_FOUND, lower down, are
            // distinct statuses mapped to distinct constants; matching on one does not catch the
            // other.
            case CALL_FEATURE_EXTENSION_NOT_FOUND: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CALL_FEATURE_EXTENSION_NOT_FOUND, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // Worked trace: DISPLAY_NAME_LENGTH_LONGER_THAN_SUPPORTED with Message "name too long"
            // yields an exception built with that constant and "name too long". setMessage then
            // stores "name too long" again, and Code and SubCode pass through unchanged.
            case DISPLAY_NAME_LENGTH_LONGER_THAN_SUPPORTED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DISPLAY_NAME_LENGTH_LONGER_THAN_SUPPORTED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case FAILED_TO_HANGUP_FOR_EVERYONE: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.FAILED_TO_HANGUP_FOR_EVERYONE, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case NO_MULTIPLE_CONNECTIONS_WITH_DIFFERENT_CLOUDS: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.NO_MULTIPLE_CONNECTIONS_WITH_DIFFERENT_CLOUDS, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // DUPLICATE_DEVICE_ID and VIRTUAL_DEVICE_NOT_STARTED follow the shared block shape;
            // the only line that differs between any two calling-specific blocks in this switch is
            // the constant passed to the constructor.
            case DUPLICATE_DEVICE_ID: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DUPLICATE_DEVICE_ID, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case VIRTUAL_DEVICE_NOT_STARTED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.VIRTUAL_DEVICE_NOT_STARTED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // The video stream combination, format and buffer statuses come in a row and each
            // keeps its own constant. A status added among them needs a new block here and a
            // matching case in the other three switches, or it will fall out of whichever switch
            // lacks it without throwing.
            case INVALID_VIDEO_STREAM_COMBINATION: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_VIDEO_STREAM_COMBINATION, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case INVALID_VIDEO_FORMAT: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_VIDEO_FORMAT, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case INVALID_BUFFER: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_BUFFER, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // RAW_VIDEO_FRAME_NOT_SENT and FAILED_TO_SEND_RAW_AUDIO_BUFFER, a few blocks below,
            // are separate statuses with separate constants even though both concern raw media;
            // neither maps onto the other.
            case RAW_VIDEO_FRAME_NOT_SENT: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.RAW_VIDEO_FRAME_NOT_SENT, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case UNSUPPORTED_VIDEO_STREAM_RESOLUTION: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.UNSUPPORTED_VIDEO_STREAM_RESOLUTION, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case FEATURE_EXTENSION_NOT_FOUND: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.FEATURE_EXTENSION_NOT_FOUND, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // With a null Message in the record, the exception is built with a null text and
            // setMessage receives null too; neither line checks for null, so a caller that reads
            // the text should expect it to be absent.
            case VIDEO_EFFECT_NOT_SUPPORTED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.VIDEO_EFFECT_NOT_SUPPORTED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case FAILED_TO_SEND_RAW_AUDIO_BUFFER: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.FAILED_TO_SEND_RAW_AUDIO_BUFFER, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // CANNOT_MUTE_VIRTUAL_AUDIO_STREAM is unrelated in this mapping to the MUTE_OTHERS
            // statuses near the end of the switch; each has its own constant and block.
            case CANNOT_MUTE_VIRTUAL_AUDIO_STREAM: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CANNOT_MUTE_VIRTUAL_AUDIO_STREAM, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // The caption statuses start here and run through GET_CAPTIONS_FAILED, while
            // CAPTIONS_FAILED_TO_STOP appears much later. The position of a block does not change
            // the result, so the split has no effect on behaviour.
            case CAPTIONS_FAILED_TO_START: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_FAILED_TO_START, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case CAPTIONS_DISABLED_BY_CONFIGURATIONS: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_DISABLED_BY_CONFIGURATIONS, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case CAPTIONS_POLICY_DISABLED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_POLICY_DISABLED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case CAPTIONS_NOT_ACTIVE: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_NOT_ACTIVE, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // Worked trace: CAPTIONS_REQUESTED_LANGUAGE_NOT_SUPPORTED with Message "unsupported
            // locale" throws a CallingCommunicationException holding that constant and text, with
            // the record's code and subcode set before the throw.
            case CAPTIONS_REQUESTED_LANGUAGE_NOT_SUPPORTED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_REQUESTED_LANGUAGE_NOT_SUPPORTED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // The language-setting statuses in the next few blocks each map one-to-one; none of
            // them shares a constant, so FAILED_TO_SET_CAPTION_LANGUAGE and
            // CAPTIONS_FAILED_TO_SET_SPOKEN_LANGUAGE stay distinguishable after they are thrown.
            case FAILED_TO_SET_CAPTION_LANGUAGE: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.FAILED_TO_SET_CAPTION_LANGUAGE, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case SET_CAPTION_LANGUAGE_DISABLED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SET_CAPTION_LANGUAGE_DISABLED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case SET_CAPTION_LANGUAGE_TEAMS_PREMIUM_LICENSE_NEEDED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SET_CAPTION_LANGUAGE_TEAMS_PREMIUM_LICENSE_NEEDED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case CAPTIONS_FAILED_TO_SET_SPOKEN_LANGUAGE: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_FAILED_TO_SET_SPOKEN_LANGUAGE, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case CAPTIONS_SET_SPOKEN_LANGUAGE_DISABLED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_SET_SPOKEN_LANGUAGE_DISABLED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // GET_CAPTIONS_FAILED_CALL_STATE_NOT_CONNECTED and GET_CAPTIONS_FAILED are separate
            // cases; a caller that only checks for GET_CAPTIONS_FAILED will miss the first.
            case GET_CAPTIONS_FAILED_CALL_STATE_NOT_CONNECTED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.GET_CAPTIONS_FAILED_CALL_STATE_NOT_CONNECTED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case GET_CAPTIONS_FAILED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.GET_CAPTIONS_FAILED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // The three spotlight statuses follow the shared pattern; as in every block here, the
            // message text comes from the single read at the top of the method rather than from a
            // fresh read of error.
            case SPOTLIGHT_DISABLED_BY_CONFIGURATIONS: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SPOTLIGHT_DISABLED_BY_CONFIGURATIONS, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case MAX_SPOTLIGHT_REACHED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MAX_SPOTLIGHT_REACHED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case SPOTLIGHT_PARTICIPANT_EMPTY_LIST: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SPOTLIGHT_PARTICIPANT_EMPTY_LIST, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // SIGNALING_OPERATION_FAILED lands in CallingCommunicationException, not the
            // RuntimeException used for the generic FAILED status, so catch blocks keyed on type
            // see the two differently.
            case SIGNALING_OPERATION_FAILED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SIGNALING_OPERATION_FAILED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // MUSIC_MODE_NOT_ENABLED builds its exception from the same record fields as every
            // other calling-specific block; the record is read but never modified.
            case MUSIC_MODE_NOT_ENABLED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MUSIC_MODE_NOT_ENABLED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // The lobby statuses start here; REMOVE_PARTICIPANT_OPERATION_FAILURE sits between
            // LOBBY_PARTICIPANT_NOT_EXIST and LOBBY_ADMIT_OPERATION_FAILURE, and that placement
            // has no effect on the mapping.
            case LOBBY_DISABLED_BY_CONFIGURATIONS: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.LOBBY_DISABLED_BY_CONFIGURATIONS, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case LOBBY_CONVERSATION_TYPE_NOT_SUPPORTED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.LOBBY_CONVERSATION_TYPE_NOT_SUPPORTED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case LOBBY_MEETING_ROLE_NOT_ALLOWED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.LOBBY_MEETING_ROLE_NOT_ALLOWED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case LOBBY_PARTICIPANT_NOT_EXIST: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.LOBBY_PARTICIPANT_NOT_EXIST, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case REMOVE_PARTICIPANT_OPERATION_FAILURE: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.REMOVE_PARTICIPANT_OPERATION_FAILURE, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case LOBBY_ADMIT_OPERATION_FAILURE: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.LOBBY_ADMIT_OPERATION_FAILURE, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // The two proxy statuses each map to their own constant; as with every block here, the
            // copied Code and SubCode are whatever the record carries, with no range check.
            case PROXY_NOT_AVAILABLE_FOR_TEAMS: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.PROXY_NOT_AVAILABLE_FOR_TEAMS, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case FAILED_TO_SET_MEDIA_PROXY: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.FAILED_TO_SET_MEDIA_PROXY, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // MEDIA_STATISTICS_INVALID_REPORT_INTERVAL carries no interval value of its own; any
            // detail about the rejected value can only arrive through the message, code or subcode
            // copied from the record.
            case MEDIA_STATISTICS_INVALID_REPORT_INTERVAL: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MEDIA_STATISTICS_INVALID_REPORT_INTERVAL, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // Six data-channel statuses follow in a row, from DATA_CHANNEL_FAILED_TO_START to
            // DATA_CHANNEL_MESSAGE_FAILURE_FOR_TRAFFIC_LIMIT, each with its own constant and the
            // shared block shape.
            case DATA_CHANNEL_FAILED_TO_START: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DATA_CHANNEL_FAILED_TO_START, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case DATA_CHANNEL_SENDER_CLOSED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DATA_CHANNEL_SENDER_CLOSED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case DATA_CHANNEL_RANDOM_ID_NOT_AVAILABLE: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DATA_CHANNEL_RANDOM_ID_NOT_AVAILABLE, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // Worked trace: DATA_CHANNEL_MESSAGE_SIZE_OVER_LIMIT with Message "payload too large"
            // throws with that constant and text; no size figure is added by this code, only what
            // the native text already holds.
            case DATA_CHANNEL_MESSAGE_SIZE_OVER_LIMIT: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DATA_CHANNEL_MESSAGE_SIZE_OVER_LIMIT, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case DATA_CHANNEL_MESSAGE_FAILURE_FOR_BANDWIDTH: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DATA_CHANNEL_MESSAGE_FAILURE_FOR_BANDWIDTH, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case DATA_CHANNEL_MESSAGE_FAILURE_FOR_TRAFFIC_LIMIT: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DATA_CHANNEL_MESSAGE_FAILURE_FOR_TRAFFIC_LIMIT, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case INVALID_PARTICIPANT_ADDED_TO_CALL: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_PARTICIPANT_ADDED_TO_CALL, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // INVALID_TOKEN_PROVIDER follows the shared shape; the thrown exception never wraps a
            // cause, so its stack trace starts in this method rather than in native code.
            case INVALID_TOKEN_PROVIDER: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_TOKEN_PROVIDER, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case TEAMS_FOR_LIFE_MEETING_JOIN_NOT_SUPPORTED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.TEAMS_FOR_LIFE_MEETING_JOIN_NOT_SUPPORTED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case CAPTIONS_FAILED_TO_STOP: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_FAILED_TO_STOP, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // SWITCH_SOURCE_BLOCKED and LOCAL_VIDEO_STREAM_SWITCH_SOURCE_FAILURE, near the top,
            // are two different constants; a caller reacting to source-switch failures must check
            // both.
            case SWITCH_SOURCE_BLOCKED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SWITCH_SOURCE_BLOCKED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // The four survey statuses run in a row and map one-to-one; bounds and thresholds are
            // not checked here, since this method only translates a status already reported.
            case SURVEY_RATING_SCALE_OUT_OF_BOUNDS: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SURVEY_RATING_SCALE_OUT_OF_BOUNDS, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case SURVEY_RATING_SCALE_INVALID_THRESHOLD: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SURVEY_RATING_SCALE_INVALID_THRESHOLD, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case SURVEY_SCORE_OUT_OF_BOUNDS: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SURVEY_SCORE_OUT_OF_BOUNDS, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case SURVEY_DOUBLE_SUBMISSION_NOT_ALLOWED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SURVEY_DOUBLE_SUBMISSION_NOT_ALLOWED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // The four MUTE_OTHERS statuses come last but one; each, including
            // MUTE_OTHERS_INTERNAL_SERVER_ERROR, becomes a CallingCommunicationException rather
            // than a generic RuntimeException.
            case MUTE_OTHERS_FORBIDDEN: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MUTE_OTHERS_FORBIDDEN, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case MUTE_OTHERS_INTERNAL_SERVER_ERROR: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MUTE_OTHERS_INTERNAL_SERVER_ERROR, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case MUTE_OTHERS_NOT_FOUND: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MUTE_OTHERS_NOT_FOUND, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case MUTE_OTHERS_NOT_SUPPORTED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MUTE_OTHERS_NOT_SUPPORTED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // REAL_TIME_TEXT_CONTENT_TOO_LONG is the final case; after its block the switch ends,
            // so any later status reaching this point returns without an exception.
            case REAL_TIME_TEXT_CONTENT_TOO_LONG: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.REAL_TIME_TEXT_CONTENT_TOO_LONG, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
        }
    }

    /**
     * Supplies the text for both ErrorInfo overloads. It returns the record's Message field as is,
     * adding nothing, unlike the handle-only overload, which builds its text from several fetched
     * strings.
     */
    public static String fullMessageFromErrorContext(ErrorInfo error){
        // A null error makes this line throw NullPointerException; a null Message is returned as
        // null, and the callers pass it on without a check.
        return error.Message;
    }

    /**
     * Maps a status that arrives with no error record and no handle. Only the exception type and,
     * for calling-specific statuses, the constant carry information. Example: INVALID_ARGUMENT
     * throws new IllegalArgumentException(""), and NO_VIDEO_PERMISSION throws a
     * CallingCommunicationException holding only NO_VIDEO_PERMISSION.
     */
    public static void checkStatus(Status status) {
        // The OK check is the only success path; every other status that the switch names below
        // throws.
        if (status == Status.OK) {
            return;
        }
        // errorMessage is fixed at the empty string because there is nothing to read details from,
        // so each generic exception here has an empty message: getMessage() returns "" rather than
        // null.
        String errorMessage = "";
        // The labels match the other three switches in name and order; like them it has no
        // default, so an unnamed status returns normally.
        switch (status) {
            // With the empty text, FAILED and OBJECT_DISPOSED throw identical RuntimeExceptions
            // here, both with "" as their message.
            case FAILED:
                throw new RuntimeException(errorMessage);
            // Even with no text, OUT_OF_MEMORY still throws an Error rather than an Exception, so
            // catch (Exception e) does not stop it.
            case OUT_OF_MEMORY:
                throw new OutOfMemoryError(errorMessage);
            case INVALID_ARGUMENT:
                throw new IllegalArgumentException(errorMessage);
            case OUT_OF_RANGE:
                throw new IndexOutOfBoundsException(errorMessage);
            case KEY_NOT_FOUND:
                throw new NoSuchElementException(errorMessage);
            case OBJECT_DISPOSED:
                throw new RuntimeException(errorMessage);
            // Here the prefix is the whole message: "ConcurrentMutation: " with its trailing space
            // and nothing after it.
            case CONCURRENT_MUTATION:
                throw new RuntimeException("ConcurrentMutation: " + errorMessage);
            case OPERATION_CANCELED:
                throw new java.util.concurrent.CancellationException(errorMessage);
            case NOT_IMPLEMENTED:
                throw new UnsupportedOperationException(errorMessage);
            // These cases use the single-argument constructor, so the exception gets only the
            // constant: no text, code, subcode or other strings. No brace blocks are needed
            // because no local variables are declared.
            case NONE:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.NONE);
            // Compare the first overload: the same NO_AUDIO_PERMISSION status there also carries
            // the record's text, code and subcode, while here a caller can read only the constant.
            case NO_AUDIO_PERMISSION:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.NO_AUDIO_PERMISSION);
            case NO_VIDEO_PERMISSION:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.NO_VIDEO_PERMISSION);
            case NO_AUDIO_AND_VIDEO_PERMISSION:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.NO_AUDIO_AND_VIDEO_PERMISSION);
            case RECEIVED_INVALID_PUSH_NOTIFICATION_PAYLOAD:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.RECEIVED_INVALID_PUSH_NOTIFICATION_PAYLOAD);
            case FAILED_TO_PROCESS_PUSH_NOTIFICATION_PAYLOAD:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.FAILED_TO_PROCESS_PUSH_NOTIFICATION_PAYLOAD);
            case INVALID_GUID_GROUP_ID:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_GUID_GROUP_ID);
            case INVALID_PUSH_NOTIFICATION_DEVICE_REGISTRATION_TOKEN:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_PUSH_NOTIFICATION_DEVICE_REGISTRATION_TOKEN);
            // Each case throws directly, so no case can fall through into the next, and the order
            // of labels does not affect which constant is thrown.
            case MULTIPLE_RENDERERS_NOT_SUPPORTED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MULTIPLE_RENDERERS_NOT_SUPPORTED);
            case MULTIPLE_VIEWS_NOT_SUPPORTED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MULTIPLE_VIEWS_NOT_SUPPORTED);
            case INVALID_LOCAL_VIDEO_STREAM_FOR_VIDEO_OPTIONS:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_LOCAL_VIDEO_STREAM_FOR_VIDEO_OPTIONS);
            case NO_MULTIPLE_CONNECTIONS_WITH_SAME_IDENTITY:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.NO_MULTIPLE_CONNECTIONS_WITH_SAME_IDENTITY);
            case INVALID_SERVER_CALL_ID:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_SERVER_CALL_ID);
            case LOCAL_VIDEO_STREAM_SWITCH_SOURCE_FAILURE:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.LOCAL_VIDEO_STREAM_SWITCH_SOURCE_FAILURE);
            case INCOMING_CALL_ALREADY_UNPLACED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INCOMING_CALL_ALREADY_UNPLACED);
            case INVALID_MEETING_LINK:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_MEETING_LINK);
            case PARTICIPANT_ADDED_TO_UNCONNECTED_CALL:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.PARTICIPANT_ADDED_TO_UNCONNECTED_CALL);
            case PARTICIPANT_ALREADY_ADDED_TO_CALL:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.PARTICIPANT_ALREADY_ADDED_TO_CALL);
            case CALL_FEATURE_EXTENSION_NOT_FOUND:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CALL_FEATURE_EXTENSION_NOT_FOUND);
            case DISPLAY_NAME_LENGTH_LONGER_THAN_SUPPORTED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DISPLAY_NAME_LENGTH_LONGER_THAN_SUPPORTED);
            case FAILED_TO_HANGUP_FOR_EVERYONE:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.FAILED_TO_HANGUP_FOR_EVERYONE);
            case NO_MULTIPLE_CONNECTIONS_WITH_DIFFERENT_CLOUDS:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.NO_MULTIPLE_CONNECTIONS_WITH_DIFFERENT_CLOUDS);
            // DUPLICATE_DEVICE_ID and the cases around it take the same form; in every case the
            // status name and the constant name are the same word.
            case DUPLICATE_DEVICE_ID:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DUPLICATE_DEVICE_ID);
            case VIRTUAL_DEVICE_NOT_STARTED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.VIRTUAL_DEVICE_NOT_STARTED);
            case INVALID_VIDEO_STREAM_COMBINATION:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_VIDEO_STREAM_COMBINATION);
            case INVALID_VIDEO_FORMAT:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_VIDEO_FORMAT);
            case INVALID_BUFFER:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_BUFFER);
            case RAW_VIDEO_FRAME_NOT_SENT:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.RAW_VIDEO_FRAME_NOT_SENT);
            case UNSUPPORTED_VIDEO_STREAM_RESOLUTION:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.UNSUPPORTED_VIDEO_STREAM_RESOLUTION);
            case FEATURE_EXTENSION_NOT_FOUND:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.FEATURE_EXTENSION_NOT_FOUND);
            case VIDEO_EFFECT_NOT_SUPPORTED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.VIDEO_EFFECT_NOT_SUPPORTED);
            case FAILED_TO_SEND_RAW_AUDIO_BUFFER:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.FAILED_TO_SEND_RAW_AUDIO_BUFFER);
            case CANNOT_MUTE_VIRTUAL_AUDIO_STREAM:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CANNOT_MUTE_VIRTUAL_AUDIO_STREAM);
            // The caption statuses mirror those in the other switches; with no record, a caller
            // loses the native text that the ErrorInfo overloads would pass on for the same
            // status.
            case CAPTIONS_FAILED_TO_START:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_FAILED_TO_START);
            case CAPTIONS_DISABLED_BY_CONFIGURATIONS:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_DISABLED_BY_CONFIGURATIONS);
            case CAPTIONS_POLICY_DISABLED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_POLICY_DISABLED);
            case CAPTIONS_NOT_ACTIVE:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_NOT_ACTIVE);
            case CAPTIONS_REQUESTED_LANGUAGE_NOT_SUPPORTED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_REQUESTED_LANGUAGE_NOT_SUPPORTED);
            case FAILED_TO_SET_CAPTION_LANGUAGE:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.FAILED_TO_SET_CAPTION_LANGUAGE);
            case SET_CAPTION_LANGUAGE_DISABLED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SET_CAPTION_LANGUAGE_DISABLED);
            case SET_CAPTION_LANGUAGE_TEAMS_PREMIUM_LICENSE_NEEDED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SET_CAPTION_LANGUAGE_TEAMS_PREMIUM_LICENSE_NEEDED);
            case CAPTIONS_FAILED_TO_SET_SPOKEN_LANGUAGE:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_FAILED_TO_SET_SPOKEN_LANGUAGE);
            case CAPTIONS_SET_SPOKEN_LANGUAGE_DISABLED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_SET_SPOKEN_LANGUAGE_DISABLED);
            case GET_CAPTIONS_FAILED_CALL_STATE_NOT_CONNECTED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.GET_CAPTIONS_FAILED_CALL_STATE_NOT_CONNECTED);
            case GET_CAPTIONS_FAILED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.GET_CAPTIONS_FAILED);
            case SPOTLIGHT_DISABLED_BY_CONFIGURATIONS:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SPOTLIGHT_DISABLED_BY_CONFIGURATIONS);
            case MAX_SPOTLIGHT_REACHED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MAX_SPOTLIGHT_REACHED);
            case SPOTLIGHT_PARTICIPANT_EMPTY_LIST:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SPOTLIGHT_PARTICIPANT_EMPTY_LIST);
            case SIGNALING_OPERATION_FAILED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SIGNALING_OPERATION_FAILED);
            case MUSIC_MODE_NOT_ENABLED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MUSIC_MODE_NOT_ENABLED);
            // The lobby cases, like all calling-specific cases in this overload, throw an
            // exception whose text is whatever the single-argument constructor sets, not
            // errorMessage.
            case LOBBY_DISABLED_BY_CONFIGURATIONS:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.LOBBY_DISABLED_BY_CONFIGURATIONS);
            case LOBBY_CONVERSATION_TYPE_NOT_SUPPORTED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.LOBBY_CONVERSATION_TYPE_NOT_SUPPORTED);
            case LOBBY_MEETING_ROLE_NOT_ALLOWED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.LOBBY_MEETING_ROLE_NOT_ALLOWED);
            case LOBBY_PARTICIPANT_NOT_EXIST:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.LOBBY_PARTICIPANT_NOT_EXIST);
            case REMOVE_PARTICIPANT_OPERATION_FAILURE:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.REMOVE_PARTICIPANT_OPERATION_FAILURE);
            case LOBBY_ADMIT_OPERATION_FAILURE:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.LOBBY_ADMIT_OPERATION_FAILURE);
            case PROXY_NOT_AVAILABLE_FOR_TEAMS:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.PROXY_NOT_AVAILABLE_FOR_TEAMS);
            case FAILED_TO_SET_MEDIA_PROXY:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.FAILED_TO_SET_MEDIA_PROXY);
            case MEDIA_STATISTICS_INVALID_REPORT_INTERVAL:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MEDIA_STATISTICS_INVALID_REPORT_INTERVAL);
            // The data-channel statuses map one-to-one here as in the other switches; any size or
            // rate detail that the native side knows about is lost in this overload.
            case DATA_CHANNEL_FAILED_TO_START:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DATA_CHANNEL_FAILED_TO_START);
            case DATA_CHANNEL_SENDER_CLOSED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DATA_CHANNEL_SENDER_CLOSED);
            case DATA_CHANNEL_RANDOM_ID_NOT_AVAILABLE:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DATA_CHANNEL_RANDOM_ID_NOT_AVAILABLE);
            case DATA_CHANNEL_MESSAGE_SIZE_OVER_LIMIT:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DATA_CHANNEL_MESSAGE_SIZE_OVER_LIMIT);
            case DATA_CHANNEL_MESSAGE_FAILURE_FOR_BANDWIDTH:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DATA_CHANNEL_MESSAGE_FAILURE_FOR_BANDWIDTH);
            case DATA_CHANNEL_MESSAGE_FAILURE_FOR_TRAFFIC_LIMIT:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DATA_CHANNEL_MESSAGE_FAILURE_FOR_TRAFFIC_LIMIT);
            case INVALID_PARTICIPANT_ADDED_TO_CALL:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_PARTICIPANT_ADDED_TO_CALL);
            case INVALID_TOKEN_PROVIDER:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_TOKEN_PROVIDER);
            case TEAMS_FOR_LIFE_MEETING_JOIN_NOT_SUPPORTED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.TEAMS_FOR_LIFE_MEETING_JOIN_NOT_SUPPORTED);
            case CAPTIONS_FAILED_TO_STOP:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_FAILED_TO_STOP);
            case SWITCH_SOURCE_BLOCKED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SWITCH_SOURCE_BLOCKED);
            // The survey cases follow the same single-argument form, so a caller sees only which
            // survey constant failed.
            case SURVEY_RATING_SCALE_OUT_OF_BOUNDS:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SURVEY_RATING_SCALE_OUT_OF_BOUNDS);
            case SURVEY_RATING_SCALE_INVALID_THRESHOLD:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SURVEY_RATING_SCALE_INVALID_THRESHOLD);
            case SURVEY_SCORE_OUT_OF_BOUNDS:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SURVEY_SCORE_OUT_OF_BOUNDS);
            case SURVEY_DOUBLE_SUBMISSION_NOT_ALLOWED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SURVEY_DOUBLE_SUBMISSION_NOT_ALLOWED);
            case MUTE_OTHERS_FORBIDDEN:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MUTE_OTHERS_FORBIDDEN);
            case MUTE_OTHERS_INTERNAL_SERVER_ERROR:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MUTE_OTHERS_INTERNAL_SERVER_ERROR);
            case MUTE_OTHERS_NOT_FOUND:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MUTE_OTHERS_NOT_FOUND);
            case MUTE_OTHERS_NOT_SUPPORTED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MUTE_OTHERS_NOT_SUPPORTED);
            // Last case of this switch; a status not named above leaves here and the method
            // returns normally.
            case REAL_TIME_TEXT_CONTENT_TOO_LONG:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.REAL_TIME_TEXT_CONTENT_TOO_LONG);
        }
    }
    /**
     * Takes a long native handle ahead of the status, but its switch is a case-for-case copy of
     * the one in checkStatus(Status, ErrorInfo). The same status and record therefore give the
     * same exception type, constant, code, subcode and message, and a change to either switch must
     * be repeated in the other to keep them in step.
     */
    public static void checkStatus(long nativeHandle, Status status, ErrorInfo error) {
        // As in the first overload, the OK return comes before error is touched, so a null record
        // is accepted on success.
        if (status == Status.OK) {
            return;
        }
        // The text comes from the same helper as the first overload, so a null error throws
        // NullPointerException here on any failing status.
        String errorMessage = fullMessageFromErrorContext(error);
        // No default branch; a status missing from the labels below returns without an exception,
        // just as in the other switches.
        switch (status) {
            case FAILED:
                throw new RuntimeException(errorMessage);
            case OUT_OF_MEMORY:
                throw new OutOfMemoryError(errorMessage);
            // Worked trace: INVALID_ARGUMENT with Message "bad handle" throws new
            // IllegalArgumentException("bad handle"), the same result the first overload gives for
            // that input.
            case INVALID_ARGUMENT:
                throw new IllegalArgumentException(errorMessage);
            case OUT_OF_RANGE:
                throw new IndexOutOfBoundsException(errorMessage);
            case KEY_NOT_FOUND:
                throw new NoSuchElementException(errorMessage);
            case OBJECT_DISPOSED:
                throw new RuntimeException(errorMessage);
            // The prefix rule matches the first overload: Message "busy" becomes
            // "ConcurrentMutation: busy".
            case CONCURRENT_MUTATION:
                throw new RuntimeException("ConcurrentMutation: " + errorMessage);
            case OPERATION_CANCELED:
                throw new java.util.concurrent.CancellationException(errorMessage);
            case NOT_IMPLEMENTED:
                throw new UnsupportedOperationException(errorMessage);
            // Brace blocks again give each case its own local named exception; removing them would
            // put several declarations of the same name in one scope, which does not compile.
            case NONE: {
                // Constructor plus three setters, as in the first overload; the text passed here
                // and to setMessage is the same field value read once above.
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.NONE, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // Worked trace: NO_AUDIO_PERMISSION with Message "mic denied" throws a
            // CallingCommunicationException with NO_AUDIO_PERMISSION and "mic denied", Code and
            // SubCode copied unchanged.
            case NO_AUDIO_PERMISSION: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.NO_AUDIO_PERMISSION, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case NO_VIDEO_PERMISSION: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.NO_VIDEO_PERMISSION, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case NO_AUDIO_AND_VIDEO_PERMISSION: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.NO_AUDIO_AND_VIDEO_PERMISSION, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case RECEIVED_INVALID_PUSH_NOTIFICATION_PAYLOAD: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.RECEIVED_INVALID_PUSH_NOTIFICATION_PAYLOAD, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case FAILED_TO_PROCESS_PUSH_NOTIFICATION_PAYLOAD: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.FAILED_TO_PROCESS_PUSH_NOTIFICATION_PAYLOAD, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case INVALID_GUID_GROUP_ID: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_GUID_GROUP_ID, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case INVALID_PUSH_NOTIFICATION_DEVICE_REGISTRATION_TOKEN: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_PUSH_NOTIFICATION_DEVICE_REGISTRATION_TOKEN, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // Every calling-specific block in this switch repeats the same five lines with only
            // the constant changed; a new status needs the full block, not just the label.
            case MULTIPLE_RENDERERS_NOT_SUPPORTED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MULTIPLE_RENDERERS_NOT_SUPPORTED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case MULTIPLE_VIEWS_NOT_SUPPORTED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MULTIPLE_VIEWS_NOT_SUPPORTED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case INVALID_LOCAL_VIDEO_STREAM_FOR_VIDEO_OPTIONS: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_LOCAL_VIDEO_STREAM_FOR_VIDEO_OPTIONS, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case NO_MULTIPLE_CONNECTIONS_WITH_SAME_IDENTITY: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.NO_MULTIPLE_CONNECTIONS_WITH_SAME_IDENTITY, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case INVALID_SERVER_CALL_ID: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_SERVER_CALL_ID, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case LOCAL_VIDEO_STREAM_SWITCH_SOURCE_FAILURE: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.LOCAL_VIDEO_STREAM_SWITCH_SOURCE_FAILURE, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case INCOMING_CALL_ALREADY_UNPLACED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INCOMING_CALL_ALREADY_UNPLACED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case INVALID_MEETING_LINK: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_MEETING_LINK, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case PARTICIPANT_ADDED_TO_UNCONNECTED_CALL: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.PARTICIPANT_ADDED_TO_UNCONNECTED_CALL, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case PARTICIPANT_ALREADY_ADDED_TO_CALL: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.PARTICIPANT_ALREADY_ADDED_TO_CALL, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case CALL_FEATURE_EXTENSION_NOT_FOUND: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CALL_FEATURE_EXTENSION_NOT_FOUND, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // The exception is thrown after the setters run, so code, subcode and message are
            // already in place when a caller catches it.
            case DISPLAY_NAME_LENGTH_LONGER_THAN_SUPPORTED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DISPLAY_NAME_LENGTH_LONGER_THAN_SUPPORTED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case FAILED_TO_HANGUP_FOR_EVERYONE: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.FAILED_TO_HANGUP_FOR_EVERYONE, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case NO_MULTIPLE_CONNECTIONS_WITH_DIFFERENT_CLOUDS: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.NO_MULTIPLE_CONNECTIONS_WITH_DIFFERENT_CLOUDS, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case DUPLICATE_DEVICE_ID: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DUPLICATE_DEVICE_ID, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case VIRTUAL_DEVICE_NOT_STARTED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.VIRTUAL_DEVICE_NOT_STARTED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case INVALID_VIDEO_STREAM_COMBINATION: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_VIDEO_STREAM_COMBINATION, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case INVALID_VIDEO_FORMAT: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_VIDEO_FORMAT, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case INVALID_BUFFER: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_BUFFER, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case RAW_VIDEO_FRAME_NOT_SENT: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.RAW_VIDEO_FRAME_NOT_SENT, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case UNSUPPORTED_VIDEO_STREAM_RESOLUTION: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.UNSUPPORTED_VIDEO_STREAM_RESOLUTION, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case FEATURE_EXTENSION_NOT_FOUND: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.FEATURE_EXTENSION_NOT_FOUND, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case VIDEO_EFFECT_NOT_SUPPORTED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.VIDEO_EFFECT_NOT_SUPPORTED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // FAILED_TO_SEND_RAW_AUDIO_BUFFER keeps its own constant here, as in every switch;
            // nothing in this method merges raw-media statuses.
            case FAILED_TO_SEND_RAW_AUDIO_BUFFER: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.FAILED_TO_SEND_RAW_AUDIO_BUFFER, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case CANNOT_MUTE_VIRTUAL_AUDIO_STREAM: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CANNOT_MUTE_VIRTUAL_AUDIO_STREAM, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case CAPTIONS_FAILED_TO_START: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_FAILED_TO_START, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case CAPTIONS_DISABLED_BY_CONFIGURATIONS: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_DISABLED_BY_CONFIGURATIONS, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case CAPTIONS_POLICY_DISABLED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_POLICY_DISABLED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case CAPTIONS_NOT_ACTIVE: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_NOT_ACTIVE, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case CAPTIONS_REQUESTED_LANGUAGE_NOT_SUPPORTED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_REQUESTED_LANGUAGE_NOT_SUPPORTED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case FAILED_TO_SET_CAPTION_LANGUAGE: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.FAILED_TO_SET_CAPTION_LANGUAGE, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case SET_CAPTION_LANGUAGE_DISABLED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SET_CAPTION_LANGUAGE_DISABLED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case SET_CAPTION_LANGUAGE_TEAMS_PREMIUM_LICENSE_NEEDED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SET_CAPTION_LANGUAGE_TEAMS_PREMIUM_LICENSE_NEEDED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case CAPTIONS_FAILED_TO_SET_SPOKEN_LANGUAGE: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_FAILED_TO_SET_SPOKEN_LANGUAGE, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case CAPTIONS_SET_SPOKEN_LANGUAGE_DISABLED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_SET_SPOKEN_LANGUAGE_DISABLED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case GET_CAPTIONS_FAILED_CALL_STATE_NOT_CONNECTED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.GET_CAPTIONS_FAILED_CALL_STATE_NOT_CONNECTED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case GET_CAPTIONS_FAILED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.GET_CAPTIONS_FAILED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // The spotlight blocks copy the record fields without checks; a null Message goes
            // through as null to both the constructor and setMessage.
            case SPOTLIGHT_DISABLED_BY_CONFIGURATIONS: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SPOTLIGHT_DISABLED_BY_CONFIGURATIONS, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case MAX_SPOTLIGHT_REACHED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MAX_SPOTLIGHT_REACHED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case SPOTLIGHT_PARTICIPANT_EMPTY_LIST: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SPOTLIGHT_PARTICIPANT_EMPTY_LIST, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case SIGNALING_OPERATION_FAILED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SIGNALING_OPERATION_FAILED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case MUSIC_MODE_NOT_ENABLED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MUSIC_MODE_NOT_ENABLED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case LOBBY_DISABLED_BY_CONFIGURATIONS: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.LOBBY_DISABLED_BY_CONFIGURATIONS, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case LOBBY_CONVERSATION_TYPE_NOT_SUPPORTED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.LOBBY_CONVERSATION_TYPE_NOT_SUPPORTED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case LOBBY_MEETING_ROLE_NOT_ALLOWED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.LOBBY_MEETING_ROLE_NOT_ALLOWED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case LOBBY_PARTICIPANT_NOT_EXIST: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.LOBBY_PARTICIPANT_NOT_EXIST, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case REMOVE_PARTICIPANT_OPERATION_FAILURE: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.REMOVE_PARTICIPANT_OPERATION_FAILURE, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case LOBBY_ADMIT_OPERATION_FAILURE: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.LOBBY_ADMIT_OPERATION_FAILURE, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case PROXY_NOT_AVAILABLE_FOR_TEAMS: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.PROXY_NOT_AVAILABLE_FOR_TEAMS, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case FAILED_TO_SET_MEDIA_PROXY: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.FAILED_TO_SET_MEDIA_PROXY, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case MEDIA_STATISTICS_INVALID_REPORT_INTERVAL: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MEDIA_STATISTICS_INVALID_REPORT_INTERVAL, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // The data-channel blocks follow the shared shape; the message text is the one read
            // before the switch, not a fresh read.
            case DATA_CHANNEL_FAILED_TO_START: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DATA_CHANNEL_FAILED_TO_START, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case DATA_CHANNEL_SENDER_CLOSED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DATA_CHANNEL_SENDER_CLOSED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case DATA_CHANNEL_RANDOM_ID_NOT_AVAILABLE: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DATA_CHANNEL_RANDOM_ID_NOT_AVAILABLE, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case DATA_CHANNEL_MESSAGE_SIZE_OVER_LIMIT: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DATA_CHANNEL_MESSAGE_SIZE_OVER_LIMIT, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case DATA_CHANNEL_MESSAGE_FAILURE_FOR_BANDWIDTH: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DATA_CHANNEL_MESSAGE_FAILURE_FOR_BANDWIDTH, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case DATA_CHANNEL_MESSAGE_FAILURE_FOR_TRAFFIC_LIMIT: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DATA_CHANNEL_MESSAGE_FAILURE_FOR_TRAFFIC_LIMIT, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case INVALID_PARTICIPANT_ADDED_TO_CALL: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_PARTICIPANT_ADDED_TO_CALL, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case INVALID_TOKEN_PROVIDER: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_TOKEN_PROVIDER, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case TEAMS_FOR_LIFE_MEETING_JOIN_NOT_SUPPORTED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.TEAMS_FOR_LIFE_MEETING_JOIN_NOT_SUPPORTED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case CAPTIONS_FAILED_TO_STOP: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_FAILED_TO_STOP, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case SWITCH_SOURCE_BLOCKED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SWITCH_SOURCE_BLOCKED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case SURVEY_RATING_SCALE_OUT_OF_BOUNDS: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SURVEY_RATING_SCALE_OUT_OF_BOUNDS, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case SURVEY_RATING_SCALE_INVALID_THRESHOLD: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SURVEY_RATING_SCALE_INVALID_THRESHOLD, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case SURVEY_SCORE_OUT_OF_BOUNDS: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SURVEY_SCORE_OUT_OF_BOUNDS, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case SURVEY_DOUBLE_SUBMISSION_NOT_ALLOWED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SURVEY_DOUBLE_SUBMISSION_NOT_ALLOWED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // The MUTE_OTHERS blocks each throw a CallingCommunicationException; none maps to a
            // generic JDK exception, even the internal server error status.
            case MUTE_OTHERS_FORBIDDEN: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MUTE_OTHERS_FORBIDDEN, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case MUTE_OTHERS_INTERNAL_SERVER_ERROR: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MUTE_OTHERS_INTERNAL_SERVER_ERROR, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case MUTE_OTHERS_NOT_FOUND: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MUTE_OTHERS_NOT_FOUND, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            case MUTE_OTHERS_NOT_SUPPORTED: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MUTE_OTHERS_NOT_SUPPORTED, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
            // Final case of this switch; a status that reaches the end without matching returns
            // from the method normally.
            case REAL_TIME_TEXT_CONTENT_TOO_LONG: {
                com.azure.android.communication.calling.CallingCommunicationException exception = new com.azure.android.communication.calling.CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.REAL_TIME_TEXT_CONTENT_TOO_LONG, errorMessage);
                exception.setCode(error.Code);
                exception.setSubCode(error.SubCode);
                exception.setMessage(error.Message);
                throw exception;
            }
        }
    }

    /**
     * Builds its own text by asking the native library for details tied to nativeHandle: a message
     * plus two optional strings labelled Request CV and Response CV. Generic statuses get the
     * composed text; calling-specific statuses get the three raw strings. Example:
     * INVALID_ARGUMENT with message "Bad id" and requestCV "r1" throws
     * IllegalArgumentException("Bad id. Request CV: r1.").
     */
    public static void checkStatus(long nativeHandle, Status status) {
        // An OK status returns before any native query, so success costs no extra call into the
        // library.
        if (status == Status.OK) {
            return;
        }
        // The holders are filled by the native call below, and the three values are read both to
        // build errorMessage and to feed the calling-specific constructors.
        Out<String> message = new Out<String>();
        // requestCV is optional: the text gains a Request CV part only when the native call leaves
        // it non-null and non-empty.
        Out<String> requestCV = new Out<String>();
        // responseCV is optional in the same way; it is appended after requestCV when both are
        // present.
        Out<String> responseCV = new Out<String>();
        // Fetch the native error details (message and correlation vectors) for this handle.
        Status getErrorDetailsResult = NativeLibrary.sam_get_error_details(nativeHandle, message, requestCV, responseCV);
        // If fetching the details itself reports FAILED, this throws at once and the original
        // status is never mapped, so an INVALID_ARGUMENT, for example, surfaces as this generic
        // RuntimeException. This test runs before the non-OK test below, so FAILED never reaches
        // the fallback text.
        if (getErrorDetailsResult == Status.FAILED) {
            // The thrown text is fixed and carries no native message, because the fetch that would
            // have supplied it failed.
            throw new RuntimeException("Unexpected error in exception handling.");
        }
        // The initial empty string is always replaced by one of the two branches below before the
        // switch reads it.
        String errorMessage = "";
        // Any other non-OK result from the fetch keeps going with a fixed fallback text; the
        // switch still uses the original status to choose the exception type.
        if (getErrorDetailsResult != Status.OK) {
            // This text reaches only the generic JDK exceptions; the calling-specific cases below
            // ignore errorMessage and use the holder values directly.
            errorMessage = "Exception thrown and an unexpected error in exception handling.";
        } else {
            // The message always gets a trailing period, even if it already ends with one: "Done."
            // becomes "Done..". A null message.value becomes "null." through Java string
            // concatenation.
            errorMessage = message.value + ".";
            // The null check runs first so isEmpty is never called on null; a null or empty
            // requestCV adds nothing.
            if (requestCV.value != null && !requestCV.value.isEmpty()) {
                // Worked trace: message "Join failed" with requestCV "r1" gives "Join failed.
                // Request CV: r1."; with responseCV "s2" as well, the next step makes it "Join
                // failed. Request CV: r1. Response CV: s2.".
                errorMessage = errorMessage + " Request CV: " + requestCV.value + ".";
            }
            // responseCV is checked on its own, so it can appear without a Request CV part: "Join
            // failed. Response CV: s2.".
            if (responseCV.value != null && !responseCV.value.isEmpty()) {
                // The Response CV part always comes after any Request CV part, because this append
                // runs second.
                errorMessage = errorMessage + " Response CV: " + responseCV.value + ".";
            }
        }
        // Same labels and order as the other three switches and no default; a status not named
        // below returns normally after the native query has already run.
        switch (status) {
            case FAILED:
                // FAILED as the original status still reaches this case when the detail fetch
                // succeeded or returned something other than FAILED; the two FAILED checks concern
                // different values.
                throw new RuntimeException(errorMessage);
            case OUT_OF_MEMORY:
                // OutOfMemoryError here carries the composed text, Request CV and Response CV
                // parts included, and still escapes catch (Exception e).
                throw new OutOfMemoryError(errorMessage);
            case INVALID_ARGUMENT:
                throw new IllegalArgumentException(errorMessage);
            case OUT_OF_RANGE:
                throw new IndexOutOfBoundsException(errorMessage);
            case KEY_NOT_FOUND:
                throw new NoSuchElementException(errorMessage);
            case OBJECT_DISPOSED:
                throw new RuntimeException(errorMessage);
            case CONCURRENT_MUTATION:
                // The prefix goes before the composed text: "ConcurrentMutation: Busy. Request CV:
                // r1.".
                throw new RuntimeException("ConcurrentMutation: " + errorMessage);
            case OPERATION_CANCELED:
                throw new java.util.concurrent.CancellationException(errorMessage);
            case NOT_IMPLEMENTED:
                throw new UnsupportedOperationException(errorMessage);
            // From NONE on, the four-argument constructor receives the raw message and both CV
            // strings separately rather than the composed errorMessage, so the trailing periods
            // and labels are not part of what it gets. If the detail fetch returned neither OK nor
            // FAILED, these are whatever the holders contain after that call.
            case NONE:
                // NONE still throws: only OK returns quietly, whichever overload is used.
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.NONE, message.value, requestCV.value, responseCV.value);
            // Compare the other overloads for NO_AUDIO_PERMISSION: the ErrorInfo ones set code and
            // subcode, the status-only one sets just the constant, and this one passes the text
            // and both CV strings.
            case NO_AUDIO_PERMISSION:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.NO_AUDIO_PERMISSION, message.value, requestCV.value, responseCV.value);
            case NO_VIDEO_PERMISSION:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.NO_VIDEO_PERMISSION, message.value, requestCV.value, responseCV.value);
            case NO_AUDIO_AND_VIDEO_PERMISSION:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.NO_AUDIO_AND_VIDEO_PERMISSION, message.value, requestCV.value, responseCV.value);
            case RECEIVED_INVALID_PUSH_NOTIFICATION_PAYLOAD:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.RECEIVED_INVALID_PUSH_NOTIFICATION_PAYLOAD, message.value, requestCV.value, responseCV.value);
            case FAILED_TO_PROCESS_PUSH_NOTIFICATION_PAYLOAD:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.FAILED_TO_PROCESS_PUSH_NOTIFICATION_PAYLOAD, message.value, requestCV.value, responseCV.value);
            case INVALID_GUID_GROUP_ID:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_GUID_GROUP_ID, message.value, requestCV.value, responseCV.value);
            case INVALID_PUSH_NOTIFICATION_DEVICE_REGISTRATION_TOKEN:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_PUSH_NOTIFICATION_DEVICE_REGISTRATION_TOKEN, message.value, requestCV.value, responseCV.value);
            // No local variable is declared, so these cases need no brace blocks; each line builds
            // and throws in one expression, so none can fall through.
            case MULTIPLE_RENDERERS_NOT_SUPPORTED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MULTIPLE_RENDERERS_NOT_SUPPORTED, message.value, requestCV.value, responseCV.value);
            case MULTIPLE_VIEWS_NOT_SUPPORTED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MULTIPLE_VIEWS_NOT_SUPPORTED, message.value, requestCV.value, responseCV.value);
            case INVALID_LOCAL_VIDEO_STREAM_FOR_VIDEO_OPTIONS:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_LOCAL_VIDEO_STREAM_FOR_VIDEO_OPTIONS, message.value, requestCV.value, responseCV.value);
            case NO_MULTIPLE_CONNECTIONS_WITH_SAME_IDENTITY:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.NO_MULTIPLE_CONNECTIONS_WITH_SAME_IDENTITY, message.value, requestCV.value, responseCV.value);
            case INVALID_SERVER_CALL_ID:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_SERVER_CALL_ID, message.value, requestCV.value, responseCV.value);
            case LOCAL_VIDEO_STREAM_SWITCH_SOURCE_FAILURE:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.LOCAL_VIDEO_STREAM_SWITCH_SOURCE_FAILURE, message.value, requestCV.value, responseCV.value);
            case INCOMING_CALL_ALREADY_UNPLACED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INCOMING_CALL_ALREADY_UNPLACED, message.value, requestCV.value, responseCV.value);
            case INVALID_MEETING_LINK:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_MEETING_LINK, message.value, requestCV.value, responseCV.value);
            case PARTICIPANT_ADDED_TO_UNCONNECTED_CALL:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.PARTICIPANT_ADDED_TO_UNCONNECTED_CALL, message.value, requestCV.value, responseCV.value);
            case PARTICIPANT_ALREADY_ADDED_TO_CALL:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.PARTICIPANT_ALREADY_ADDED_TO_CALL, message.value, requestCV.value, responseCV.value);
            case CALL_FEATURE_EXTENSION_NOT_FOUND:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CALL_FEATURE_EXTENSION_NOT_FOUND, message.value, requestCV.value, responseCV.value);
            // Worked trace: DISPLAY_NAME_LENGTH_LONGER_THAN_SUPPORTED with message "too long",
            // requestCV "r1" and an empty responseCV passes "too long", "r1" and "" unchanged; the
            // empty string is passed on, not dropped as it is when composing errorMessage.
            case DISPLAY_NAME_LENGTH_LONGER_THAN_SUPPORTED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DISPLAY_NAME_LENGTH_LONGER_THAN_SUPPORTED, message.value, requestCV.value, responseCV.value);
            case FAILED_TO_HANGUP_FOR_EVERYONE:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.FAILED_TO_HANGUP_FOR_EVERYONE, message.value, requestCV.value, responseCV.value);
            case NO_MULTIPLE_CONNECTIONS_WITH_DIFFERENT_CLOUDS:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.NO_MULTIPLE_CONNECTIONS_WITH_DIFFERENT_CLOUDS, message.value, requestCV.value, responseCV.value);
            case DUPLICATE_DEVICE_ID:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DUPLICATE_DEVICE_ID, message.value, requestCV.value, responseCV.value);
            case VIRTUAL_DEVICE_NOT_STARTED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.VIRTUAL_DEVICE_NOT_STARTED, message.value, requestCV.value, responseCV.value);
            case INVALID_VIDEO_STREAM_COMBINATION:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_VIDEO_STREAM_COMBINATION, message.value, requestCV.value, responseCV.value);
            case INVALID_VIDEO_FORMAT:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_VIDEO_FORMAT, message.value, requestCV.value, responseCV.value);
            case INVALID_BUFFER:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_BUFFER, message.value, requestCV.value, responseCV.value);
            case RAW_VIDEO_FRAME_NOT_SENT:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.RAW_VIDEO_FRAME_NOT_SENT, message.value, requestCV.value, responseCV.value);
            case UNSUPPORTED_VIDEO_STREAM_RESOLUTION:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.UNSUPPORTED_VIDEO_STREAM_RESOLUTION, message.value, requestCV.value, responseCV.value);
            case FEATURE_EXTENSION_NOT_FOUND:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.FEATURE_EXTENSION_NOT_FOUND, message.value, requestCV.value, responseCV.value);
            case VIDEO_EFFECT_NOT_SUPPORTED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.VIDEO_EFFECT_NOT_SUPPORTED, message.value, requestCV.value, responseCV.value);
            case FAILED_TO_SEND_RAW_AUDIO_BUFFER:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.FAILED_TO_SEND_RAW_AUDIO_BUFFER, message.value, requestCV.value, responseCV.value);
            case CANNOT_MUTE_VIRTUAL_AUDIO_STREAM:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CANNOT_MUTE_VIRTUAL_AUDIO_STREAM, message.value, requestCV.value, responseCV.value);
            // The caption statuses pass the same three raw values as every other calling-specific
            // case; none receives the fallback text built when the detail fetch fails softly.
            case CAPTIONS_FAILED_TO_START:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_FAILED_TO_START, message.value, requestCV.value, responseCV.value);
            case CAPTIONS_DISABLED_BY_CONFIGURATIONS:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_DISABLED_BY_CONFIGURATIONS, message.value, requestCV.value, responseCV.value);
            case CAPTIONS_POLICY_DISABLED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_POLICY_DISABLED, message.value, requestCV.value, responseCV.value);
            case CAPTIONS_NOT_ACTIVE:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_NOT_ACTIVE, message.value, requestCV.value, responseCV.value);
            case CAPTIONS_REQUESTED_LANGUAGE_NOT_SUPPORTED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_REQUESTED_LANGUAGE_NOT_SUPPORTED, message.value, requestCV.value, responseCV.value);
            case FAILED_TO_SET_CAPTION_LANGUAGE:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.FAILED_TO_SET_CAPTION_LANGUAGE, message.value, requestCV.value, responseCV.value);
            case SET_CAPTION_LANGUAGE_DISABLED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SET_CAPTION_LANGUAGE_DISABLED, message.value, requestCV.value, responseCV.value);
            case SET_CAPTION_LANGUAGE_TEAMS_PREMIUM_LICENSE_NEEDED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SET_CAPTION_LANGUAGE_TEAMS_PREMIUM_LICENSE_NEEDED, message.value, requestCV.value, responseCV.value);
            case CAPTIONS_FAILED_TO_SET_SPOKEN_LANGUAGE:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_FAILED_TO_SET_SPOKEN_LANGUAGE, message.value, requestCV.value, responseCV.value);
            case CAPTIONS_SET_SPOKEN_LANGUAGE_DISABLED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_SET_SPOKEN_LANGUAGE_DISABLED, message.value, requestCV.value, responseCV.value);
            case GET_CAPTIONS_FAILED_CALL_STATE_NOT_CONNECTED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.GET_CAPTIONS_FAILED_CALL_STATE_NOT_CONNECTED, message.value, requestCV.value, responseCV.value);
            case GET_CAPTIONS_FAILED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.GET_CAPTIONS_FAILED, message.value, requestCV.value, responseCV.value);
            case SPOTLIGHT_DISABLED_BY_CONFIGURATIONS:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SPOTLIGHT_DISABLED_BY_CONFIGURATIONS, message.value, requestCV.value, responseCV.value);
            case MAX_SPOTLIGHT_REACHED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MAX_SPOTLIGHT_REACHED, message.value, requestCV.value, responseCV.value);
            case SPOTLIGHT_PARTICIPANT_EMPTY_LIST:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SPOTLIGHT_PARTICIPANT_EMPTY_LIST, message.value, requestCV.value, responseCV.value);
            case SIGNALING_OPERATION_FAILED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SIGNALING_OPERATION_FAILED, message.value, requestCV.value, responseCV.value);
            case MUSIC_MODE_NOT_ENABLED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MUSIC_MODE_NOT_ENABLED, message.value, requestCV.value, responseCV.value);
            // The lobby cases mirror the other switches; only the source of the strings differs,
            // coming from the native query rather than an ErrorInfo record.
            case LOBBY_DISABLED_BY_CONFIGURATIONS:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.LOBBY_DISABLED_BY_CONFIGURATIONS, message.value, requestCV.value, responseCV.value);
            case LOBBY_CONVERSATION_TYPE_NOT_SUPPORTED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.LOBBY_CONVERSATION_TYPE_NOT_SUPPORTED, message.value, requestCV.value, responseCV.value);
            case LOBBY_MEETING_ROLE_NOT_ALLOWED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.LOBBY_MEETING_ROLE_NOT_ALLOWED, message.value, requestCV.value, responseCV.value);
            case LOBBY_PARTICIPANT_NOT_EXIST:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.LOBBY_PARTICIPANT_NOT_EXIST, message.value, requestCV.value, responseCV.value);
            case REMOVE_PARTICIPANT_OPERATION_FAILURE:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.REMOVE_PARTICIPANT_OPERATION_FAILURE, message.value, requestCV.value, responseCV.value);
            case LOBBY_ADMIT_OPERATION_FAILURE:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.LOBBY_ADMIT_OPERATION_FAILURE, message.value, requestCV.value, responseCV.value);
            case PROXY_NOT_AVAILABLE_FOR_TEAMS:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.PROXY_NOT_AVAILABLE_FOR_TEAMS, message.value, requestCV.value, responseCV.value);
            case FAILED_TO_SET_MEDIA_PROXY:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.FAILED_TO_SET_MEDIA_PROXY, message.value, requestCV.value, responseCV.value);
            case MEDIA_STATISTICS_INVALID_REPORT_INTERVAL:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MEDIA_STATISTICS_INVALID_REPORT_INTERVAL, message.value, requestCV.value, responseCV.value);
            // The data-channel cases pass the raw strings on; any limit or size figure appears
            // only if the native message already contains it.
            case DATA_CHANNEL_FAILED_TO_START:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DATA_CHANNEL_FAILED_TO_START, message.value, requestCV.value, responseCV.value);
            case DATA_CHANNEL_SENDER_CLOSED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DATA_CHANNEL_SENDER_CLOSED, message.value, requestCV.value, responseCV.value);
            case DATA_CHANNEL_RANDOM_ID_NOT_AVAILABLE:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DATA_CHANNEL_RANDOM_ID_NOT_AVAILABLE, message.value, requestCV.value, responseCV.value);
            case DATA_CHANNEL_MESSAGE_SIZE_OVER_LIMIT:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DATA_CHANNEL_MESSAGE_SIZE_OVER_LIMIT, message.value, requestCV.value, responseCV.value);
            case DATA_CHANNEL_MESSAGE_FAILURE_FOR_BANDWIDTH:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DATA_CHANNEL_MESSAGE_FAILURE_FOR_BANDWIDTH, message.value, requestCV.value, responseCV.value);
            case DATA_CHANNEL_MESSAGE_FAILURE_FOR_TRAFFIC_LIMIT:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.DATA_CHANNEL_MESSAGE_FAILURE_FOR_TRAFFIC_LIMIT, message.value, requestCV.value, responseCV.value);
            case INVALID_PARTICIPANT_ADDED_TO_CALL:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_PARTICIPANT_ADDED_TO_CALL, message.value, requestCV.value, responseCV.value);
            case INVALID_TOKEN_PROVIDER:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.INVALID_TOKEN_PROVIDER, message.value, requestCV.value, responseCV.value);
            case TEAMS_FOR_LIFE_MEETING_JOIN_NOT_SUPPORTED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.TEAMS_FOR_LIFE_MEETING_JOIN_NOT_SUPPORTED, message.value, requestCV.value, responseCV.value);
            case CAPTIONS_FAILED_TO_STOP:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.CAPTIONS_FAILED_TO_STOP, message.value, requestCV.value, responseCV.value);
            case SWITCH_SOURCE_BLOCKED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SWITCH_SOURCE_BLOCKED, message.value, requestCV.value, responseCV.value);
            // The survey cases follow the same four-argument form; bounds are not rechecked here,
            // as the status has already been decided natively.
            case SURVEY_RATING_SCALE_OUT_OF_BOUNDS:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SURVEY_RATING_SCALE_OUT_OF_BOUNDS, message.value, requestCV.value, responseCV.value);
            case SURVEY_RATING_SCALE_INVALID_THRESHOLD:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SURVEY_RATING_SCALE_INVALID_THRESHOLD, message.value, requestCV.value, responseCV.value);
            case SURVEY_SCORE_OUT_OF_BOUNDS:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SURVEY_SCORE_OUT_OF_BOUNDS, message.value, requestCV.value, responseCV.value);
            case SURVEY_DOUBLE_SUBMISSION_NOT_ALLOWED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.SURVEY_DOUBLE_SUBMISSION_NOT_ALLOWED, message.value, requestCV.value, responseCV.value);
            // The MUTE_OTHERS cases each throw a CallingCommunicationException carrying the
            // fetched strings, never a generic RuntimeException.
            case MUTE_OTHERS_FORBIDDEN:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MUTE_OTHERS_FORBIDDEN, message.value, requestCV.value, responseCV.value);
            case MUTE_OTHERS_INTERNAL_SERVER_ERROR:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MUTE_OTHERS_INTERNAL_SERVER_ERROR, message.value, requestCV.value, responseCV.value);
            case MUTE_OTHERS_NOT_FOUND:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MUTE_OTHERS_NOT_FOUND, message.value, requestCV.value, responseCV.value);
            case MUTE_OTHERS_NOT_SUPPORTED:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.MUTE_OTHERS_NOT_SUPPORTED, message.value, requestCV.value, responseCV.value);
            // Last case of the final switch; a status not matched by any label falls out here and
            // the method returns without throwing, after the native details were fetched and not
            // used.
            case REAL_TIME_TEXT_CONTENT_TOO_LONG:
                throw new CallingCommunicationException(com.azure.android.communication.calling.CallingCommunicationErrors.REAL_TIME_TEXT_CONTENT_TOO_LONG, message.value, requestCV.value, responseCV.value);
        }
    }
}
