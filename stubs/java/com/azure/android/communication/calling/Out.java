// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

/** Output slot a native call writes its result into. */
class Out<T> {
    public T value;
}
