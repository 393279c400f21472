// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wraps a native handle; getVideoStatistics maps handles received through an Out slot to
 * ProjectedObjectCache wrappers in a read-only list.
 */
public class OutgoingMediaStatistics {
    long handle;

    public OutgoingMediaStatistics(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static OutgoingMediaStatistics getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.OutgoingMediaStatistics, OutgoingMediaStatistics.class, hasAlreadyBeenRetained);
    }

    public List<OutgoingVideoStatistics> getVideoStatistics() {
        Out<long[]> statistics = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_outgoing_media_statistics_get_video_statistics(handle, statistics));
        List<OutgoingVideoStatistics> list = new ArrayList<>();
        for (long video : statistics.value) list.add(ProjectedObjectCache.getOrCreate(video, ModelClass.OutgoingVideoStatistics, OutgoingVideoStatistics.class, true));
        return Collections.unmodifiableList(list);
    }
}
