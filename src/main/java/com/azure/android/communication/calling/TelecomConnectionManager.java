/*
 * Registers a self-managed phone account with the system Telecom service and asks it to create
 * incoming or outgoing connections, packing call and agent handles into Bundle extras under this
 * class's key constants. Each start method builds a handle for TelecomConnectionService with the
 * given account id, clears existing accounts and registers. It then returns early unless
 * MANAGE_OWN_CALLS is granted. The static context stored here is read by connections when they
 * accept an answered call, so setContext must run before an answer arrives.
 */
package com.azure.android.communication.calling;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

/**
 * A manager class for TelecomConnection
 */
class TelecomConnectionManager {
    private static final String TAG = "TelecomConnectionManager";

    /**
     * Bundle keys and call-kind values shared with the connection side; call kind is compared by
     * string equality, so both ends must use these constants.
     */
    static String EXTRA_CALL_KIND = "callKind";
    static String EXTRA_CALL_KIND_GROUP = "callKind_group";
    static String EXTRA_CALL_KIND_TEAMS = "callKind_teams";
    static String EXTRA_INCOMING_CALL_HANDLE = "incomingCallHandle";
    static String EXTRA_CALL_HANDLE = "callHandle";
    static String EXTRA_CALL_AGENT_HANDLE = "callAgentHandle";
    static String EXTRA_VIDEO_CALL = "videoCall";

    /**
     * Shared process-wide; null until setContext is called, and getContext returns whatever was
     * last set.
     */
    private static Context context;

    public TelecomConnectionManager() {
    }

    private static void clearExistingAccounts(TelecomManager telecomManager) {
        try {
            // Invoked reflectively by name; if the method is absent or inaccessible, or the
            // manager is null, the exception is only logged and registration still proceeds.
            TelecomManager.class.getMethod("clearPhoneAccounts").invoke(telecomManager);
            Log.debug1(TAG, "Called clearPhoneAccounts successfully");
        } catch (final Exception e) {
            Log.debug1(TAG, "clearExistingAccounts failed: " + e.getMessage());
        }
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Check whether the given permission is granted
     */
    private static boolean isPermissionGranted(final Context context, final String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Is telecom manager availabe for the app
     */
    private static boolean isTelecomManagerAvailable(final Context context, final TelecomManager telecomManager, final PhoneAccountHandle phoneAccountHandle) {
        final boolean result = isPermissionGranted(context, Manifest.permission.MANAGE_OWN_CALLS);
        Log.debug1(TAG, "isTelecomManagerAvailable:  is ManageOwnCalls permissions granted: %b, telecom manager exists: %b, phone account handle exists: %b",
                result,
                telecomManager != null,
                phoneAccountHandle != null);
        // All three conditions must hold; at the call sites shown the handle is always freshly
        // built, so the result depends on the permission and on the service lookup.
        return telecomManager != null && phoneAccountHandle != null && result;
    }

    /**
     * Register a TelecomManager for an account
     */
    private static void registerPhoneAccount(TelecomManager telecommManager, PhoneAccountHandle phoneAccountHandle, final String phoneAccountId) {
        // Clearing first means each start call replaces any previously registered accounts with
        // this single one.
        clearExistingAccounts(telecommManager);

        // The account id doubles as the account label, and the self-managed capability means the
        // app, not the system dialer, presents the call.
        final PhoneAccount phoneAccount = PhoneAccount
                .builder(phoneAccountHandle, phoneAccountId)
                .setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED)
                .build();
            try {
                // Failures, including a null manager, are caught and logged, so callers continue
                // to the availability check.
                telecommManager.registerPhoneAccount(phoneAccount);
                Log.error(TAG, "registerPhoneAccount successfully");
            } catch (final Exception e) {
                Log.debug1(TAG, "registerPhoneAccount failed: " + e.getMessage());
            }
    }

    public static void setContext(final Context context) {
        TelecomConnectionManager.context = context;
    }

    private static void startIncomingConnection(Context context, final long incomingCallHandle, final long callAgentHandle,  final String callKind, final String phoneAccountId) {
        final TelecomManager telecommManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        final ComponentName componentName = new ComponentName(context, TelecomConnectionService.class.getName());
        final PhoneAccountHandle phoneAccountHandle = new PhoneAccountHandle(componentName, phoneAccountId);
        // Registration happens before the permission check, so the account is replaced even when
        // the method then returns early.
        registerPhoneAccount(telecommManager, phoneAccountHandle, phoneAccountId);

        if (!isTelecomManagerAvailable(context, telecommManager, phoneAccountHandle)) {
            return;
        }

        Log.debug1(TAG, "startIncomingConnection");
        try {
            final Bundle extras = new Bundle();
            // The framework receives a fixed tel URI as the caller address; the real identifiers
            // travel in the custom extras.
            extras.putParcelable(TelecomManager.EXTRA_INCOMING_CALL_ADDRESS, Uri.fromParts(PhoneAccount.SCHEME_TEL, "ACS Call", null));
            extras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandle);
            extras.putLong(EXTRA_INCOMING_CALL_HANDLE, incomingCallHandle);
            extras.putLong(EXTRA_CALL_AGENT_HANDLE, callAgentHandle);
            extras.putString(EXTRA_CALL_KIND, callKind);

            // The extras go to the framework with this request, keyed by this class's constants.
            telecommManager.addNewIncomingCall(phoneAccountHandle, extras);
            Log.debug1(TAG, "startIncomingConnection completed");
        } catch (final Exception e) {
            Log.debug1(TAG, "startIncomingConnection failed: " + e.getMessage());
        }
    }

    public static void startOutgoingConnection(Context context, final long callHandle, final String phoneAccountId) {
        final TelecomManager telecommManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        final ComponentName componentName = new ComponentName(context, TelecomConnectionService.class.getName());
        final PhoneAccountHandle phoneAccountHandle = new PhoneAccountHandle(componentName, phoneAccountId);
        registerPhoneAccount(telecommManager, phoneAccountHandle, phoneAccountId);

        if (!isTelecomManagerAvailable(context, telecommManager, phoneAccountHandle)) {
            Log.debug1(TAG, "startOutgoingCall: Permission not granted");
            return;
        }
        Log.debug1(TAG, "startOutgoingConnection");
        try {
            final Bundle callHandleData = new Bundle();
            // The call handle is nested inside the outgoing-call extras bundle under
            // EXTRA_CALL_HANDLE, not placed at the top level.
            callHandleData.putLong(EXTRA_CALL_HANDLE, callHandle);

            final Bundle extras = new Bundle();
            extras.putParcelable(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, callHandleData);
            extras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandle);
            // The call starts on speakerphone.
            extras.putBoolean(TelecomManager.EXTRA_START_CALL_WITH_SPEAKERPHONE, true);

            // The destination URI is fixed; the call is identified only by the nested handle.
            telecommManager.placeCall(Uri.fromParts(PhoneAccount.SCHEME_TEL, "123456789", ""), extras);
        } catch (final Exception e) {
            Log.error(TAG, "startOutgoingCall: " + e.getMessage());
        }
    }

    /**
     * Start incoming connection for Teams call
     */
    public static void startTeamsIncomingConnection(Context context, final long incomingCallHandle, final long callAgentHandle, final String phoneAccountId) {
        // Same flow as group calls, differing only in the Teams call kind stored in the extras.
        startIncomingConnection(context, incomingCallHandle, callAgentHandle, TelecomConnectionManager.EXTRA_CALL_KIND_TEAMS, phoneAccountId);
    }

    /**
     * Start incoming connection for group call
     */
    public static void startIncomingConnection(Context context, final long incomingCallHandle, final long callAgentHandle, final String phoneAccountId) {
        startIncomingConnection(context, incomingCallHandle, callAgentHandle, TelecomConnectionManager.EXTRA_CALL_KIND_GROUP, phoneAccountId);
    }
}
