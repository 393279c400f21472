/*
 * Exposes read-only data channel statistics, namely jitter and packet count, from an adopted
 * native handle. Each public getter hands a body method to InternalObjectHelpers to get a boxed
 * result. Each body calls an internal getter that makes the native call and runs checkStatus.
 * Static entry points let external supplier classes reach the same bodies. finalize releases the
 * native reference and zeroes the handle.
 */
package com.azure.android.communication.calling;

/**
 * Incoming Data Channel statistics.
 */
public final class IncomingDataChannelStatistics
{
	/**
	 * Native handle read by every getter; it is zero after finalize.
	 */
	long handle;

	// Static entry points used by the shared supplier classes.
	public static int packetCountAsInt(IncomingDataChannelStatistics statistics)
	{
		return statistics.packetCountBody();
	}

	public static double jitterInMsAsDouble(IncomingDataChannelStatistics statistics)
	{
		return statistics.jitterInMsBody();
	}

	/**
	 * Takes an extra native reference only when addRef is false, then registers the wrapper in
	 * ProjectedObjectCache.
	 */
	public IncomingDataChannelStatistics(long handle, boolean addRef)
	{
		this.handle = handle;

		if (!addRef)
		{
			NativeLibrary.sam_incoming_data_channel_statistics_addref(handle);
		}

		ProjectedObjectCache.add(this, this.handle);
	}

	/**
	 * With ownsCookie true, onCacheHit releases the caller's reference when a wrapper for this
	 * handle is already cached.
	 */
	public static IncomingDataChannelStatistics getInstance(long cookie, boolean ownsCookie)
	{
		if (ownsCookie)
		{
			return ProjectedObjectCache.<IncomingDataChannelStatistics>getOrCreate(cookie, ModelClass.IncomingDataChannelStatistics, IncomingDataChannelStatistics.class,
					true, new com.azure.android.communication.calling.ProjectedObjectCacheListener() {
				@Override
				public void onCacheHit() {
					NativeLibrary.sam_incoming_data_channel_statistics_release(cookie);
				}
			});
		}
		else
		{
			return ProjectedObjectCache.<IncomingDataChannelStatistics>getOrCreate(cookie, ModelClass.IncomingDataChannelStatistics, IncomingDataChannelStatistics.class,
					false);
		}
	}

	private float getJitterInMsInternal()
	{
		final Out<Float> retval = new Out<Float>();
		final Status status = NativeLibrary.sam_incoming_data_channel_statistics_get_jitter_in_ms_internal(handle, retval);
		NativeLibraryHelpers.checkStatus(handle, status);
		return retval.value;
	}

	private int getPacketCountInternal()
	{
		final Out<Integer> retval = new Out<Integer>();
		final Status status = NativeLibrary.sam_incoming_data_channel_statistics_get_packet_count_internal(handle, retval);
		NativeLibraryHelpers.checkStatus(handle, status);
		return retval.value;
	}

	/**
	 * Widening the float to double lets the same body serve DoubleSupplier callers and the Float
	 * getter.
	 */
	private double jitterInMsBody()
	{
		return getJitterInMsInternal();
	}

	private int packetCountBody()
	{
		return getPacketCountInternal();
	}

	@Override
	public void finalize()
	{
		final Status status = NativeLibrary.sam_incoming_data_channel_statistics_release(handle);
		NativeLibraryHelpers.checkStatus(handle, status);
		handle = 0;
	}

	public long getHandle()
	{
		return handle;
	}

	/**
	 * Jitter in ms.
	 *
	 * @return Jitter in ms.
	 */
	public Float getJitterInMs()
	{
		// The lambda defers the native read until InternalObjectHelpers invokes it and boxes the
		// result as a Float.
		return InternalObjectHelpers.extractFloatObject(() -> jitterInMsBody());
	}

	/**
	 * Total packets received.
	 *
	 * @return Total packets received.
	 */
	public Integer getPacketCount()
	{
		// The packet count comes from getPacketCountInternal through packetCountBody and is
		// returned boxed as an Integer.
		return InternalObjectHelpers.extractIntegerObject(() -> packetCountBody());
	}
}
