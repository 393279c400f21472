// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class MediaStatisticsReport {
    long handle;

    public MediaStatisticsReport(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static MediaStatisticsReport getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.MediaStatisticsReport, MediaStatisticsReport.class, hasAlreadyBeenRetained);
    }

    public OutgoingMediaStatistics getOutgoingStatistics() {
        Out<Long> outgoing = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_media_statistics_report_get_outgoing_statistics(handle, outgoing));
        return OutgoingMediaStatistics.getInstance(outgoing.value, true);
    }
}
