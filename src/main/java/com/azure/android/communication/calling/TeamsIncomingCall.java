/*
 * Accepts an incoming native call, returns it as a TeamsCall, and reads the call's info. accept
 * checks permissions first and runs the native accept on a background executor, waiting for it to
 * finish. It then optionally switches the audio mode and hands the call to any pending telecom
 * connection before returning the already completed future.
 */
package com.azure.android.communication.calling;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import java9.util.concurrent.CompletableFuture;
import java9.util.function.Supplier;

public final class TeamsIncomingCall extends CommonIncomingCall {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    
    
    private CompletableFuture acceptWithContext(final Context context, final AcceptTeamsCallOptions options) {
        final long handle = this.handle;
        Supplier<TeamsCall> function = new Supplier<TeamsCall>() {
            
            public TeamsCall get() {
                long optionsHandle = 0;
                // A null options object reaches native as handle 0.
                if (options != null) {
                    optionsHandle = options.getHandle();
                }
                Out<Long> callHandle = new Out<>();
                NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_teams_incoming_call_accept_with_context(handle, context, optionsHandle, callHandle));
                // The new call handle is wrapped as managed, so the cache gets its release
                // listener.
                return TeamsCall.getInstance(callHandle.value, true);
            }
        };

        return CompletableFuture.supplyAsync(function, executor);
    }

    public CompletableFuture<TeamsCall> accept(Context context) {
        return this.accept(context, new AcceptTeamsCallOptions());
    }

    @Override
    public long getHandle() { return handle; }


    public TeamsIncomingCall(long handle, boolean managed) {
        super(handle, managed);
    }


    
    public TeamsCallInfo getCallInfo() {
        Out<Long> outCallInfo = new Out<>();
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_teams_incoming_call_get_call_info(this.handle, outCallInfo));
        // A zero handle from native means there is no call info, and null is returned.
        if (outCallInfo.value != 0)
        {
            return TeamsCallInfo.getInstance(outCallInfo.value, true);
        }
        else
        {
            return null;
        }
    }

    
   public static TeamsIncomingCall getInstance(long cookie, boolean managed) {
       final long handle = cookie;
       if (managed)
       {
           ProjectedObjectCacheListener listener = new ProjectedObjectCacheListener() {
               @Override
               public void onCacheHit() {
                   NativeLibrary.sam_common_incoming_call_release(handle);
               }
           };
           // With managed true, the cache listener releases the incoming handle through
           // sam_common_incoming_call_release on a cache hit.
           return ProjectedObjectCache.getOrCreate(cookie, ModelClass.TeamsIncomingCall, TeamsIncomingCall.class, true, listener);
       }
       else
       {
           return ProjectedObjectCache.getOrCreate(cookie, ModelClass.TeamsIncomingCall, TeamsIncomingCall.class, false);
       }
   }
    
    public CompletableFuture<TeamsCall> accept(Context context, AcceptTeamsCallOptions options) {
        /* <INCOMING_CALL_OUTGOING_AUDIO_OPTIONS_MUTE> */
        OutgoingVideoOptions videoOptions = options != null ? options.getOutgoingVideoOptions() : null;
        // The permission check always gets unmuted audio options built here; the video options
        // come from options, or are null when options is null.
        OutgoingAudioOptions audioOptions = new OutgoingAudioOptions().setMuted(false);
        PermissionUtility.throwIfNotAppropriatePermissions(context, videoOptions, audioOptions);
        /* </INCOMING_CALL_OUTGOING_AUDIO_OPTIONS_MUTE> */
        CompletableFuture future = acceptWithContext(context, options);
        // join blocks the caller until the native accept finishes and rethrows a failure as a
        // CompletionException, so the steps below run only with an accepted call.
        TeamsCall call = (TeamsCall)future.join();
        /* <ACCEPT_CALL_TELECOM_COMMUNICATIONMODE_SETTING> */
        if (options != null && options.getOutgoingAudioOptions() != null && options.getOutgoingAudioOptions().isCommunicationAudioModeEnabled()){
            ModeInCommunicationHelper.setModeInCommunication(context, call);
        }
        /* </ACCEPT_CALL_TELECOM_COMMUNICATIONMODE_SETTING> */
        TelecomConnection telecomConnection = this.getTelecomConnection();
        if (telecomConnection != null) {
            telecomConnection.accept(call);
            // The connection is cleared after use, so it accepts only one call.
            this.setTelecomConnection(null);
        }
        return future;
    }
}
