/*
 * Exposes read-only audio statistics from a native handle that is always adopted, never created
 * here. Each public getter wraps a private body method in a lambda and hands it to
 * InternalObjectHelpers, which returns a boxed Float or Integer. Each body method calls an
 * internal getter that makes the native call and runs checkStatus. Static entry points reach the
 * same body methods, so that supplier classes outside this type can read the values without
 * calling the public getters. finalize releases the native reference and zeroes the handle.
 */
package com.azure.android.communication.calling;

/**
 * Audio statistics.
 */
public final class IncomingAudioStatistics
{
	/**
	 * Native handle used by every getter; it is zero after finalize.
	 */
	long handle;

	// Static entry points used by the shared supplier classes.
	public static int packetsLostPerSecondAsInt(IncomingAudioStatistics statistics)
	{
		return statistics.packetsLostPerSecondBody();
	}

	public static int streamIdAsInt(IncomingAudioStatistics statistics)
	{
		return statistics.streamIdBody();
	}

	public static int packetCountAsInt(IncomingAudioStatistics statistics)
	{
		return statistics.packetCountBody();
	}

	public static double jitterInMsAsDouble(IncomingAudioStatistics statistics)
	{
		return statistics.jitterInMsBody();
	}

	/**
	 * Adopts a native handle, taking an extra reference only when addRef is false, and registers
	 * the wrapper so that getInstance can find it.
	 */
	public IncomingAudioStatistics(long handle, boolean addRef)
	{
		this.handle = handle;

		if (!addRef)
		{
			NativeLibrary.sam_incoming_audio_statistics_addref(handle);
		}

		ProjectedObjectCache.add(this, this.handle);
	}

	/**
	 * With ownsCookie true, onCacheHit releases the surplus reference that the caller handed over
	 * when a wrapper for this handle is already cached.
	 */
	public static IncomingAudioStatistics getInstance(long cookie, boolean ownsCookie)
	{
		if (ownsCookie)
		{
			return ProjectedObjectCache.<IncomingAudioStatistics>getOrCreate(cookie, ModelClass.IncomingAudioStatistics, IncomingAudioStatistics.class,
					true, new com.azure.android.communication.calling.ProjectedObjectCacheListener() {
				@Override
				public void onCacheHit() {
					NativeLibrary.sam_incoming_audio_statistics_release(cookie);
				}
			});
		}
		else
		{
			return ProjectedObjectCache.<IncomingAudioStatistics>getOrCreate(cookie, ModelClass.IncomingAudioStatistics, IncomingAudioStatistics.class,
					false);
		}
	}

	private float getJitterInMsInternal()
	{
		final Out<Float> retval = new Out<Float>();
		final Status status = NativeLibrary.sam_incoming_audio_statistics_get_jitter_in_ms_internal(handle, retval);
		NativeLibraryHelpers.checkStatus(handle, status);
		return retval.value;
	}

	private int getPacketCountInternal()
	{
		final Out<Integer> retval = new Out<Integer>();
		final Status status = NativeLibrary.sam_incoming_audio_statistics_get_packet_count_internal(handle, retval);
		NativeLibraryHelpers.checkStatus(handle, status);
		return retval.value;
	}

	private int getPacketsLostPerSecondInternal()
	{
		final Out<Integer> retval = new Out<Integer>();
		final Status status = NativeLibrary.sam_incoming_audio_statistics_get_packets_lost_per_second_internal(handle, retval);
		NativeLibraryHelpers.checkStatus(handle, status);
		return retval.value;
	}

	private int getStreamIdInternal()
	{
		final Out<Integer> retval = new Out<Integer>();
		final Status status = NativeLibrary.sam_incoming_audio_statistics_get_stream_id_internal(handle, retval);
		NativeLibraryHelpers.checkStatus(handle, status);
		return retval.value;
	}

	/**
	 * Widens the native float to double, for example 12.5f becomes 12.5, so the same body can
	 * serve DoubleSupplier callers as well as getJitterInMs.
	 */
	private double jitterInMsBody()
	{
		return getJitterInMsInternal();
	}

	private int packetCountBody()
	{
		return getPacketCountInternal();
	}

	private int packetsLostPerSecondBody()
	{
		return getPacketsLostPerSecondInternal();
	}

	private int streamIdBody()
	{
		return getStreamIdInternal();
	}

	@Override
	public void finalize()
	{
		final Status status = NativeLibrary.sam_incoming_audio_statistics_release(handle);
		NativeLibraryHelpers.checkStatus(handle, status);
		handle = 0;
	}

	/**
	 * Audio codec name.
	 *
	 * @return Audio codec name.
	 */
	public String getCodecName()
	{
		final Out<String> retval = new Out<String>();
		final Status status = NativeLibrary.sam_incoming_audio_statistics_get_codec_name(handle, retval);
		NativeLibraryHelpers.checkStatus(handle, status);
		return retval.value;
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
		// The lambda defers the native read, so InternalObjectHelpers decides how the value is
		// obtained and boxed into a Float.
		return InternalObjectHelpers.extractFloatObject(() -> jitterInMsBody());
	}

	/**
	 * Total packets received.
	 *
	 * @return Total packets received.
	 */
	public Integer getPacketCount()
	{
		// The packet count travels the path getPacketCount, packetCountBody,
		// getPacketCountInternal, then the native call, and is returned as a boxed Integer.
		return InternalObjectHelpers.extractIntegerObject(() -> packetCountBody());
	}

	/**
	 * Number of packets lost in one seconds.
	 *
	 * @return Number of packets lost in one seconds.
	 */
	public Integer getPacketsLostPerSecond()
	{
		return InternalObjectHelpers.extractIntegerObject(() -> packetsLostPerSecondBody());
	}

	/**
	 * Stream ID.
	 *
	 * @return Stream ID.
	 */
	public Integer getStreamId()
	{
		return InternalObjectHelpers.extractIntegerObject(() -> streamIdBody());
	}
}
