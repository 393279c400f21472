/*
 * Holds the native settings for incoming audio, meaning the muted flag and an optional stream,
 * behind a handle. The object is created natively or adopted from an existing handle, and either
 * way it is registered in ProjectedObjectCache. Each getter or setter makes one native call
 * followed by checkStatus. The stream is passed across as a handle, with 0 meaning none. finalize
 * releases the native reference and zeroes the handle.
 */
package com.azure.android.communication.calling;

/**
 * Options settings for the incoming audio channel.
 */
public final class IncomingAudioOptions
{
	/**
	 * Loads the native libraries before this class makes any native call.
	 */
	static 
	{
		CallClient.loadNativeLibraries();
	}

	long handle;

	public IncomingAudioOptions()
	{
		final Out<Long> argHandle = new Out<Long>();
		final Status status = NativeLibrary.sam_incoming_audio_options_create(argHandle);
		handle = argHandle.value;
		NativeLibraryHelpers.checkStatus(handle, status);
		ProjectedObjectCache.add(this, handle);
	}

	/**
	 * With ownsCookie true, the reference the caller passes in is released in onCacheHit, so an
	 * existing cached wrapper keeps a single reference.
	 */
	public static IncomingAudioOptions getInstance(long cookie, boolean ownsCookie)
	{
		if (ownsCookie)
		{
			return ProjectedObjectCache.<IncomingAudioOptions>getOrCreate(cookie, ModelClass.IncomingAudioOptions, IncomingAudioOptions.class,
					true, new com.azure.android.communication.calling.ProjectedObjectCacheListener() {
				@Override
				public void onCacheHit() {
					NativeLibrary.sam_incoming_audio_options_release(cookie);
				}
			});
		}
		else
		{
			return ProjectedObjectCache.<IncomingAudioOptions>getOrCreate(cookie, ModelClass.IncomingAudioOptions, IncomingAudioOptions.class,
					false);
		}
	}

	@Override
	public void finalize()
	{
		final Status status = NativeLibrary.sam_incoming_audio_options_release(handle);
		NativeLibraryHelpers.checkStatus(handle, status);
		handle = 0;
	}

	public long getHandle()
	{
		return handle;
	}

	/**
	 * Incoming audio stream.
	 *
	 * @return Incoming audio stream.
	 */
	public IncomingAudioStream getStream()
	{
		final Out<Long> retval = new Out<Long>();
		final Status status = NativeLibrary.sam_incoming_audio_options_get_stream(handle, retval);
		NativeLibraryHelpers.checkStatus(handle, status);
		// A zero stream handle maps to null; any other value is wrapped through the factory with
		// true, which passes ownership of that native reference.
		return (!((retval.value != 0)) ? null : Factories.IncomingAudioStreamFactory(retval.value, true));
	}

	/**
	 * Whether incoming audio is muted.
	 *
	 * @return Whether incoming audio is muted.
	 */
	public boolean isMuted()
	{
		final Out<Boolean> retval = new Out<Boolean>();
		final Status status = NativeLibrary.sam_incoming_audio_options_get_muted(handle, retval);
		NativeLibraryHelpers.checkStatus(handle, status);
		return retval.value;
	}

	/**
	 * Whether incoming audio is muted.
	 *
	 * @param value Whether incoming audio is muted.
	 */
	public IncomingAudioOptions setMuted(final boolean value)
	{
		Status status = NativeLibrary.sam_incoming_audio_options_set_muted(handle, value);
		NativeLibraryHelpers.checkStatus(handle, status);
		return this;
	}

	/**
	 * Incoming audio stream.
	 *
	 * @param value Incoming audio stream.
	 */
	public IncomingAudioOptions setStream(final IncomingAudioStream value)
	{
		// A null stream is sent as handle 0, which the getter reads back as null.
		Status status = NativeLibrary.sam_incoming_audio_options_set_stream(handle, value != null ? value.getHandle() : 0);
		NativeLibraryHelpers.checkStatus(handle, status);
		return this;
	}

	public IncomingAudioOptions(long handle, boolean addRef)
	{
		this.handle = handle;

		// When addRef is false, the constructor takes its own native reference; when true, it
		// adopts the caller's reference.
		if (!addRef)
		{
			NativeLibrary.sam_incoming_audio_options_addref(handle);
		}

		ProjectedObjectCache.add(this, this.handle);
	}
}
