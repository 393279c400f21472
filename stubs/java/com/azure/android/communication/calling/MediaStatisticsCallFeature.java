// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaStatisticsCallFeature extends CallFeature {
    public MediaStatisticsCallFeature(long handle, boolean hasAlreadyBeenRetained) {
        super(handle, hasAlreadyBeenRetained);
    }

    static MediaStatisticsCallFeature getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.MediaStatisticsCallFeature, MediaStatisticsCallFeature.class, hasAlreadyBeenRetained);
    }

    private final List<MediaStatisticsReportReceivedListener> OnReportReceivedListeners = new CopyOnWriteArrayList<>();

    public int getReportIntervalInSeconds() {
        Out<Integer> seconds = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_media_statistics_call_feature_get_report_interval_in_seconds(handle, seconds));
        return seconds.value;
    }

    public void updateReportIntervalInSeconds(int seconds) {
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_media_statistics_call_feature_update_report_interval_in_seconds(handle, seconds));
    }

    public void addOnReportReceivedListener(MediaStatisticsReportReceivedListener listener) {
        OnReportReceivedListeners.add(listener);
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_media_statistics_call_feature_set_on_report_received(handle, handle, this));
    }

    public void removeOnReportReceivedListener(MediaStatisticsReportReceivedListener listener) {
        OnReportReceivedListeners.remove(listener);
    }

    @SuppressWarnings("UnusedDeclaration")
    private static void OnReportReceivedStaticHandler(long objectHandle, long eventArgsHandle) {
        MediaStatisticsCallFeature instance = getInstance(objectHandle, false);
        if (instance == null) return;
        MediaStatisticsReportReceivedEvent event = eventArgsHandle != 0 ? MediaStatisticsReportReceivedEvent.getInstance(eventArgsHandle, false) : null;
        for (MediaStatisticsReportReceivedListener listener : instance.OnReportReceivedListeners) listener.onReportReceived(event);
    }
}
