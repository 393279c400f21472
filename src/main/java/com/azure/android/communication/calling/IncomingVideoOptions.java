package com.azure.android.communication.calling;

/**
 * Options settings for the incoming video channel.
 */
public final class IncomingVideoOptions
{
	long handle;

	public IncomingVideoOptions()
	{
		// Creates the native object. The wrapper is cached only after the status check.
		final Out<Long> argHandle = new Out<Long>();
		final Status status = NativeLibrary.sam_incoming_video_options_create(argHandle);
		handle = argHandle.value;
		NativeLibraryHelpers.checkStatus(handle, status);
		ProjectedObjectCache.add(this, handle);
	}

	/**
	 * With ownsCookie true, a cache hit releases the handed-over reference, because the cached
	 * wrapper holds its own.
	 */
	public static IncomingVideoOptions getInstance(long cookie, boolean ownsCookie)
	{
		if (ownsCookie)
		{
			return ProjectedObjectCache.<IncomingVideoOptions>getOrCreate(cookie, ModelClass.IncomingVideoOptions, IncomingVideoOptions.class,
					true, new com.azure.android.communication.calling.ProjectedObjectCacheListener() {
				@Override
				public void onCacheHit() {
					NativeLibrary.sam_incoming_video_options_release(cookie);
				}
			});
		}
		else
		{
			return ProjectedObjectCache.<IncomingVideoOptions>getOrCreate(cookie, ModelClass.IncomingVideoOptions, IncomingVideoOptions.class,
					false);
		}
	}

	/**
	 * Releases the native reference on garbage collection and leaves handle at 0.
	 */
	@Override
	public void finalize()
	{
		final Status status = NativeLibrary.sam_incoming_video_options_release(handle);
		NativeLibraryHelpers.checkStatus(handle, status);
		handle = 0;
	}

	public long getHandle()
	{
		return handle;
	}

	/**
	 * The type of video stream requested from the endpoint.
	 *
	 * @return The type of video stream requested from the endpoint.
	 */
	public VideoStreamType getStreamType()
	{
		final Out<VideoStreamType> retval = new Out<VideoStreamType>();
		final Status status = NativeLibrary.sam_incoming_video_options_get_stream_type(handle, retval);
		NativeLibraryHelpers.checkStatus(handle, status);
		return retval.value;
	}

	/**
	 * The type of video stream requested from the endpoint.
	 *
	 * @param value The type of video stream requested from the endpoint.
	 */
	public IncomingVideoOptions setStreamType(final VideoStreamType value)
	{
		// value is passed to native unchecked, including null.
		Status status = NativeLibrary.sam_incoming_video_options_set_stream_type(handle, value);
		NativeLibraryHelpers.checkStatus(handle, status);
		return this;
	}

	/**
	 * With addRef false a native reference is taken here; with true the caller's is adopted. The
	 * wrapper is cached under the handle.
	 */
	public IncomingVideoOptions(long handle, boolean addRef)
	{
		this.handle = handle;

		if (!addRef)
		{
			NativeLibrary.sam_incoming_video_options_addref(handle);
		}

		ProjectedObjectCache.add(this, this.handle);
	}
}
