package com.azure.android.communication.calling;

/**
 * Package-private, so only code in this package can create or read these options.
 */
final class InitializationOptions
{
	long handle;

	/**
	 * Creates the native object. The handle is stored before the status check so the check
	 * receives it, and the wrapper is cached only after the check.
	 */
	public InitializationOptions()
	{
		final Out<Long> argHandle = new Out<Long>();
		final Status status = NativeLibrary.sam_initialization_options_create(argHandle);
		handle = argHandle.value;
		NativeLibraryHelpers.checkStatus(handle, status);
		ProjectedObjectCache.add(this, handle);
	}

	/**
	 * Returns the cached wrapper for cookie, or creates one. With ownsCookie true a cache hit
	 * releases the handed-over reference, because the cached wrapper already holds one.
	 */
	public static InitializationOptions getInstance(long cookie, boolean ownsCookie)
	{
		if (ownsCookie)
		{
			return ProjectedObjectCache.<InitializationOptions>getOrCreate(cookie, ModelClass.InitializationOptions, InitializationOptions.class,
					true, new com.azure.android.communication.calling.ProjectedObjectCacheListener() {
				@Override
				public void onCacheHit() {
					NativeLibrary.sam_initialization_options_release(cookie);
				}
			});
		}
		else
		{
			return ProjectedObjectCache.<InitializationOptions>getOrCreate(cookie, ModelClass.InitializationOptions, InitializationOptions.class,
					false);
		}
	}

	/**
	 * Releases the native reference on garbage collection and leaves handle at 0.
	 */
	@Override
	public void finalize()
	{
		final Status status = NativeLibrary.sam_initialization_options_release(handle);
		NativeLibraryHelpers.checkStatus(handle, status);
		handle = 0;
	}

	/**
	 * Path where extra application data and runtime logs could be stored.
	 *
	 * @return Path where extra application data and runtime logs could be stored.
	 */
	public String getDataPath()
	{
		final Out<String> retval = new Out<String>();
		final Status status = NativeLibrary.sam_initialization_options_get_data_path(handle, retval);
		NativeLibraryHelpers.checkStatus(handle, status);
		return retval.value;
	}

	public long getHandle()
	{
		return handle;
	}

	/**
	 * Name for the log file.
	 *
	 * @return Name for the log file.
	 */
	public String getLogFileName()
	{
		final Out<String> retval = new Out<String>();
		final Status status = NativeLibrary.sam_initialization_options_get_log_file_name(handle, retval);
		NativeLibraryHelpers.checkStatus(handle, status);
		return retval.value;
	}

	/**
	 * Data to be processed will be encrypted.
	 *
	 * @return Data to be processed will be encrypted.
	 */
	public boolean isEncrypted()
	{
		final Out<Boolean> retval = new Out<Boolean>();
		final Status status = NativeLibrary.sam_initialization_options_get_is_encrypted(handle, retval);
		NativeLibraryHelpers.checkStatus(handle, status);
		return retval.value;
	}

	/**
	 * Logs will be printed in standard output stream.
	 *
	 * @return Logs will be printed in standard output stream.
	 */
	public boolean isStdoutLogging()
	{
		final Out<Boolean> retval = new Out<Boolean>();
		final Status status = NativeLibrary.sam_initialization_options_get_stdout_logging(handle, retval);
		NativeLibraryHelpers.checkStatus(handle, status);
		return retval.value;
	}

	/**
	 * Path where extra application data and runtime logs could be stored.
	 *
	 * @param value Path where extra application data and runtime logs could be stored.
	 */
	public InitializationOptions setDataPath(final String value)
	{
		// Setters return this so calls chain, as in new
		// InitializationOptions().setDataPath(path).setStdoutLogging(true).
		Status status = NativeLibrary.sam_initialization_options_set_data_path(handle, value);
		NativeLibraryHelpers.checkStatus(handle, status);
		return this;
	}

	/**
	 * Data to be processed will be encrypted.
	 *
	 * @param value Data to be processed will be encrypted.
	 */
	public InitializationOptions setIsEncrypted(final boolean value)
	{
		Status status = NativeLibrary.sam_initialization_options_set_is_encrypted(handle, value);
		NativeLibraryHelpers.checkStatus(handle, status);
		return this;
	}

	/**
	 * Name for the log file.
	 *
	 * @param value Name for the log file.
	 */
	public InitializationOptions setLogFileName(final String value)
	{
		Status status = NativeLibrary.sam_initialization_options_set_log_file_name(handle, value);
		NativeLibraryHelpers.checkStatus(handle, status);
		return this;
	}

	/**
	 * Logs will be printed in standard output stream.
	 *
	 * @param value Logs will be printed in standard output stream.
	 */
	public InitializationOptions setStdoutLogging(final boolean value)
	{
		Status status = NativeLibrary.sam_initialization_options_set_stdout_logging(handle, value);
		NativeLibraryHelpers.checkStatus(handle, status);
		return this;
	}

	/**
	 * Wraps an existing native handle. With addRef false a native reference is taken here; with
	 * true the caller's reference is adopted as is. Either way the wrapper is cached under the
	 * handle.
	 */
	public InitializationOptions(long handle, boolean addRef)
	{
		this.handle = handle;

		if (!addRef)
		{
			NativeLibrary.sam_initialization_options_addref(handle);
		}

		ProjectedObjectCache.add(this, this.handle);
	}
}
