// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public enum VideoStreamState {
    AVAILABLE, STARTED, STOPPING, STOPPED, NOT_AVAILABLE
}
