// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.ConnectionService;
import android.telecom.PhoneAccountHandle;

/** The Telecom side of calls placed through TelecomConnectionManager: one TelecomConnection each. */
public class TelecomConnectionService extends ConnectionService {
    @Override
    public Connection onCreateIncomingConnection(PhoneAccountHandle account, ConnectionRequest request) {
        android.os.Bundle extras = request.getExtras();
        return TelecomConnection.createIncomingConnection(
            extras.getLong(TelecomConnectionManager.EXTRA_INCOMING_CALL_HANDLE),
            extras.getLong(TelecomConnectionManager.EXTRA_CALL_AGENT_HANDLE),
            extras.getString(TelecomConnectionManager.EXTRA_CALL_KIND));
    }

    @Override
    public Connection onCreateOutgoingConnection(PhoneAccountHandle account, ConnectionRequest request) {
        return TelecomConnection.createOutgoingConnection(request.getExtras().getLong(TelecomConnectionManager.EXTRA_CALL_HANDLE));
    }
}
