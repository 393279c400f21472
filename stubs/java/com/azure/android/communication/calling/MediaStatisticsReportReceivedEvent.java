// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class MediaStatisticsReportReceivedEvent {
    long handle;

    public MediaStatisticsReportReceivedEvent(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static MediaStatisticsReportReceivedEvent getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.MediaStatisticsReportReceivedEvent, MediaStatisticsReportReceivedEvent.class, hasAlreadyBeenRetained);
    }

    public MediaStatisticsReport getReport() {
        Out<Long> report = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_media_statistics_report_received_event_get_report(handle, report));
        return MediaStatisticsReport.getInstance(report.value, true);
    }
}
