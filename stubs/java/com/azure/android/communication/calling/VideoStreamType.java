// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public enum VideoStreamType {
    REMOTE_INCOMING
}
