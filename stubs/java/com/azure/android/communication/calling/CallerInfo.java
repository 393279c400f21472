// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

import com.azure.android.communication.common.CommunicationIdentifier;

public class CallerInfo {
    long handle;

    public CallerInfo(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static CallerInfo getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.CallerInfo, CallerInfo.class, hasAlreadyBeenRetained);
    }

    public String getDisplayName() {
        Out<String> name = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_caller_info_get_display_name(handle, name));
        return name.value;
    }

    public CommunicationIdentifier getIdentifier() {
        Out<String> mri = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_caller_info_get_identifier(handle, mri));
        return IdentifierHelpers.from(mri.value);
    }
}
