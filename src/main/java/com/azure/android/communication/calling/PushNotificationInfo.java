/*
 * Wraps a reference-counted native push-notification object and reads the call id, caller, callee,
 * display name, event type and video flag from it by passing the stored handle to NativeLibrary.
 * fromMap turns a string-to-string payload into a JSON message nested under "data", loads the
 * native libraries, and has native code parse that message into a new handle, which getInstance
 * resolves through ProjectedObjectCache. Each wrapper owns one native reference, taken either by
 * the caller or in the constructor, and gives it back in finalize. Getters pass each native status
 * to NativeLibraryHelpers.checkStatus and then read the value from an Out holder.
 */
package com.azure.android.communication.calling;

import com.azure.android.communication.common.CommunicationIdentifier;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * Information parsed from a push notification payload, backed by a native object.
 */
public final class PushNotificationInfo {
    /**
     * Native handle on which this wrapper holds one reference; finalize sets it to 0 after
     * releasing it.
     */
    long handle;

    /**
     * Wraps a native push notification info handle.
     */
    public PushNotificationInfo(long handle, boolean hasAddRef) {
        this.handle = handle;
        // hasAddRef false means the caller handed over no reference, so one is taken here; either
        // way the wrapper ends up owning exactly one, matched by the release in finalize.
        if (!hasAddRef) {
            NativeLibrary.sam_push_notification_info_addref(this.handle);
        }
        ProjectedObjectCache.add(this, this.handle);
    }
    
    /**
     * Builds the JSON string given to parseInternal: each entry becomes a field of an inner object
     * nested under "data". For example {eventType="3", callId="abc"} becomes
     * {"data":{"eventType":3,"callId":"abc"}}.
     */
    private static String extractNotificationMessage(Map<String, String> pushNotification) {
        JsonObject inner = new JsonObject();
        for (Map.Entry<String, String> element : pushNotification.entrySet()) {
            String key = element.getKey();
            String value = element.getValue();
            // The checks run in this order, so any value containing a brace is parsed as JSON even
            // under the eventType key, and Gson throws JsonSyntaxException if it is not valid
            // JSON. The eventType match ignores case, so "EVENTTYPE" is converted too, and a value
            // such as "abc" there throws NumberFormatException.
            if (value.contains("{")) {
                // Looks like a JSON object, parse it.
                inner.add(key, JsonParser.parseString(value));
            } else if (key.equalsIgnoreCase("eventType")) {
                // eventType is passed on as a number.
                inner.addProperty(key, Integer.valueOf(value));
            } else {
                inner.addProperty(key, value);
            }
        }

        JsonObject outer = new JsonObject();
        outer.add("data", inner);
        return outer.toString();
    }

    /**
     * A factory method to parse PushNotificationInfo from a notification
     */
    public static PushNotificationInfo fromMap(Map<String, String> pushNotification) {
        // The native libraries must be loaded before parseInternal calls into NativeLibrary, so
        // this step runs first on every call.
        CallClient.loadNativeLibraries();

        String jsonNotification = extractNotificationMessage(pushNotification);
        
        // Null when native parsing yields no object; a failing native status goes to checkStatus
        // instead.
        PushNotificationInfo info = parseInternal(jsonNotification);
        return info;
    }

    /**
     * Returns the callId
     * @return String - The callId
     */
    private String getCallIdInternal() {
        // The native call fills the holder; its status is passed to checkStatus with this handle
        // before the value is read.
        Out<String> rawValueHolder = new Out<String>();
        NativeLibraryHelpers.checkStatus(
            this.handle,
            NativeLibrary.sam_push_notification_info_get_call_id_internal(this.handle, rawValueHolder)
        );

        String result =  rawValueHolder.value;
        return result;
    }
    
    /**
     * Returns the caller id as an identifier string.
     * Use getFrom() to convert to CommunicationIdentifier.
     * @return String
     */
    private String getFromInternal() {
        Out<String> rawValueHolder = new Out<String>();
        NativeLibraryHelpers.checkStatus(
            this.handle,
            NativeLibrary.sam_push_notification_info_get_from_internal(this.handle, rawValueHolder)
        );

        String result =  rawValueHolder.value;
        return result;
    }
    
    public static PushNotificationInfo getInstance(long handle, final boolean hasAddRef) {
        PushNotificationInfo result;
        if (hasAddRef) {
            // Native has already taken a reference for this handle. If the cache already holds a
            // wrapper for it, onCacheHit releases that extra reference, so the reused wrapper
            // still owns only one.
            final PushNotificationInfo result1 = ProjectedObjectCache.getOrCreate(
                handle,
                ModelClass.PushNotificationInfo,
                PushNotificationInfo.class,
                true,
                new ProjectedObjectCacheListener() {
                    @Override
                    public void onCacheHit() {
                        NativeLibrary.sam_push_notification_info_release(handle);
                    }
                }
            );
            result = result1;
        } else {

            // No reference was handed over, so nothing needs releasing on a cache hit.
            PushNotificationInfo result2 = ProjectedObjectCache.<PushNotificationInfo>getOrCreate(
                handle,
                ModelClass.PushNotificationInfo,
                PushNotificationInfo.class,
                false
            );
            result = result2;
        }
        return result;
    }
    
    /**
     * Returns the callee as an identifier string.
     * Use getTo() to convert to CommunicationIdentifier.
     * @return String - The identifier as a string
     */
    private String getToInternal() {
        Out<String> rawValueHolder = new Out<String>();
        NativeLibraryHelpers.checkStatus(
            this.handle,
            NativeLibrary.sam_push_notification_info_get_to_internal(this.handle, rawValueHolder)
        );

        String result =  rawValueHolder.value;
        return result;
    }
    
    /**
     * Parses a push notification JSON message in native code.
     * @param pushNotification - The notification message as a JSON string.
     * @return PushNotificationInfo for the message, or null if native returned no object
     */
    private static PushNotificationInfo parseInternal(String pushNotification) {
        Out<Long> rawValueHolder = new Out<Long>();
        NativeLibraryHelpers.checkStatus(
            NativeLibrary.sam_push_notification_info_parse_internal(pushNotification, rawValueHolder)
        );

        // A zero handle means native produced no object; a nonzero handle arrives with its
        // reference already taken, hence hasAddRef true.
        PushNotificationInfo result =  rawValueHolder.value != 0L
            ? PushNotificationInfo.getInstance(rawValueHolder.value, true) : null;
        return result;
    }
    
    @Override
    public void finalize() {
        // Gives back this wrapper's single native reference; zeroing the handle afterward marks
        // that the wrapper no longer owns one.
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_push_notification_info_release(this.handle));
        this.handle = 0;
    }
    
    /**
     * Gets the CallId of the PushNotification
     * @return UUID
     */
    public java.util.UUID getCallId() {
        // UUID.fromString throws IllegalArgumentException if the native call id is not in the
        // standard hyphenated UUID form.
        java.util.UUID result = java.util.UUID.fromString(this.getCallIdInternal());
        return result;
    }

    /**
     * Gets the EventType of the PushNotification
     * @return PushNotificationEventType
     */
    public PushNotificationEventType getEventType() {
        // The enum value is written into the holder by native code directly, with no string
        // conversion on this side.
        Out<PushNotificationEventType> rawValueHolder = new Out<PushNotificationEventType>();
        NativeLibraryHelpers.checkStatus(
            this.handle,
            NativeLibrary.sam_push_notification_info_get_event_type(this.handle, rawValueHolder)
        );

        PushNotificationEventType result =  rawValueHolder.value;
        return result;
    }
    
    /**
     * Gets the caller's identity as an object that represents Azure Communication ID
     * @return CommunicationIdentifier
     */
    public CommunicationIdentifier getFrom() {
        // The raw identifier string from native becomes a CommunicationIdentifier through
        // IdentifierHelpers.from, the same path getTo uses for the callee.
        CommunicationIdentifier result = IdentifierHelpers.from(this.getFromInternal());
        return result;
    }
    
    /**
     * The display name of the caller
     * @return String
     */
    public String getFromDisplayName() {
        Out<String> rawValueHolder = new Out<String>();
        NativeLibraryHelpers.checkStatus(
            this.handle,
            NativeLibrary.sam_push_notification_info_get_from_display_name(this.handle, rawValueHolder)
        );

        String result =  rawValueHolder.value;
        return result;
    }
    
    /**
     * Exposes the raw native handle, which reads 0 once finalize has run.
     */
    public long getHandle() {
        return this.handle;
    }
    
    /**
     * Gets the callee's ToId as an identifier that represents Azure Communication ID.
     * @return CommunicationIdentifier
     */
    public CommunicationIdentifier getTo() {
        CommunicationIdentifier result = IdentifierHelpers.from(this.getToInternal());
        return result;
    }
    
    /**
     * Whether the notification is for an incoming call with video.
     * @return Boolean
     */
    public boolean isIncomingWithVideo() {
        Out<Boolean> rawValueHolder = new Out<Boolean>();
        NativeLibraryHelpers.checkStatus(
            this.handle,
            NativeLibrary.sam_push_notification_info_get_incoming_with_video(this.handle, rawValueHolder)
        );

        boolean result =  rawValueHolder.value;
        return result;
    }
}
