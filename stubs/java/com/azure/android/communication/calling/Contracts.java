// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

class Contracts {
    static void unreachable() {
        throw new IllegalStateException("Unreachable code reached");
    }
}
