/*
 * Wraps a native outgoing data channel statistics object that reports one value, the packet count,
 * read by handle through NativeLibrary. The private getter fetches the primitive, and the public
 * getter passes it as a supplier to InternalObjectHelpers to get a boxed Integer. References are
 * taken by addref on construction when not already retained and released in finalize.
 */
package com.azure.android.communication.calling;

public final class OutgoingDataChannelStatistics {
    public OutgoingDataChannelStatistics(long handle, boolean retain) {
        this.handle = handle;
        if (!retain) {
            NativeLibrary.sam_outgoing_data_channel_statistics_addref(this.handle);
        }
        ProjectedObjectCache.add(this, this.handle);
    }

    long handle;

    /**
     * With retain true the handle already carries a reference. The listener releases that
     * reference when a cached wrapper is returned instead of a new one.
     */
    public static OutgoingDataChannelStatistics getInstance(long handle, boolean retain) {
        if (retain) {
            // Drops the already retained native reference when a cached wrapper is reused.
            return ProjectedObjectCache.getOrCreate(handle, ModelClass.OutgoingDataChannelStatistics, OutgoingDataChannelStatistics.class, true, new ProjectedObjectCacheListener() {
                @Override // com.azure.android.communication.calling.ProjectedObjectCacheListener
                public void onCacheHit() {
                    NativeLibrary.sam_outgoing_data_channel_statistics_release(handle);
                }
            });
        }
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.OutgoingDataChannelStatistics, OutgoingDataChannelStatistics.class, false);
    }

    private int getPacketCountInternal() {
        Out<Integer> out = new Out<>();
        Status status = NativeLibrary.sam_outgoing_data_channel_statistics_get_packet_count_internal(this.handle, out);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        return out.value;
    }

    @Override
    public void finalize() {
        Status status = NativeLibrary.sam_outgoing_data_channel_statistics_release(this.handle);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        // Zeroed after release so later calls stop passing the released handle.
        this.handle = 0L;
    }

    public long getHandle() {
        return this.handle;
    }

    public Integer getPacketCount() {
        return InternalObjectHelpers.extractIntegerObject(() -> getPacketCountInternal());
    }
}
