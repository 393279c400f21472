/*
 * Wraps a native ICE server record, referenced by a numeric handle, as a Java object with chained
 * setters. The no-argument constructor creates the native record, and the two-argument constructor
 * adopts an existing handle. Both register the wrapper in ProjectedObjectCache so that getInstance
 * can return the same wrapper for a handle. Each accessor passes the handle to one native call,
 * fills an Out holder, runs NativeLibraryHelpers.checkStatus and then returns the value or this.
 * finalize releases the native reference and clears the handle, so no accessor should run after
 * it.
 */
package com.azure.android.communication.calling;

import java.util.Arrays;
import java.util.List;

/**
 * Ice Server struct.
 */
public final class IceServer
{
	/**
	 * Runs once per class load, so the native libraries are in place before any sam_ice_server
	 * call in this class executes.
	 */
	static 
	{
		CallClient.loadNativeLibraries();
	}

	/**
	 * Native handle shared by every accessor; it is set to zero once finalize has released the
	 * native reference.
	 */
	long handle;

	public IceServer()
	{
		final Out<Long> argHandle = new Out<Long>();
		final Status status = NativeLibrary.sam_ice_server_create(argHandle);
		// The handle is stored before checkStatus, so the check receives whatever value the native
		// create call wrote, even on failure.
		handle = argHandle.value;
		NativeLibraryHelpers.checkStatus(handle, status);
		// Registering the new wrapper lets a later getInstance with this same handle return it
		// instead of building a second wrapper.
		ProjectedObjectCache.add(this, handle);
	}

	/**
	 * With ownsCookie true, the caller hands over a native reference, and the listener releases
	 * that reference in onCacheHit, so a cached wrapper is not left holding two references; with
	 * false, nothing is released.
	 */
	public static IceServer getInstance(long cookie, boolean ownsCookie)
	{
		if (ownsCookie)
		{
			return ProjectedObjectCache.<IceServer>getOrCreate(cookie, ModelClass.IceServer, IceServer.class,
					true, new com.azure.android.communication.calling.ProjectedObjectCacheListener() {
				@Override
				public void onCacheHit() {
					NativeLibrary.sam_ice_server_release(cookie);
				}
			});
		}
		else
		{
			return ProjectedObjectCache.<IceServer>getOrCreate(cookie, ModelClass.IceServer, IceServer.class,
					false);
		}
	}

	/**
	 * The native call reports both the array and a length, but only the array is returned; the
	 * length in argLength is dropped.
	 */
	private String[] getUrlsInternal()
	{
		final Out<String[]> argValue = new Out<String[]>();
		final Out<Integer> argLength = new Out<Integer>();
		final Status status = NativeLibrary.sam_ice_server_get_urls_internal(handle, argValue, argLength);
		NativeLibraryHelpers.checkStatus(handle, status);
		return argValue.value;
	}

	private IceServer setUrlsInternal(final String[] value)
	{
		// The Java array length is sent alongside the array, and a null array throws
		// NullPointerException here before the native call is made.
		final Status status = NativeLibrary.sam_ice_server_set_urls_internal(handle, value, value.length);
		NativeLibraryHelpers.checkStatus(handle, status);
		return this;
	}

	@Override
	public void finalize()
	{
		// The native release status is checked before the handle is zeroed, so a failing release
		// is reported with the handle it concerned.
		final Status status = NativeLibrary.sam_ice_server_release(handle);
		NativeLibraryHelpers.checkStatus(handle, status);
		handle = 0;
	}

	public long getHandle()
	{
		return handle;
	}

	/**
	 * Password.
	 *
	 * @return Password.
	 */
	public String getPassword()
	{
		final Out<String> retval = new Out<String>();
		final Status status = NativeLibrary.sam_ice_server_get_password(handle, retval);
		NativeLibraryHelpers.checkStatus(handle, status);
		return retval.value;
	}

	/**
	 * Realm.
	 *
	 * @return Realm.
	 */
	public String getRealm()
	{
		final Out<String> retval = new Out<String>();
		final Status status = NativeLibrary.sam_ice_server_get_realm(handle, retval);
		NativeLibraryHelpers.checkStatus(handle, status);
		return retval.value;
	}

	/**
	 * TCP Port.
	 *
	 * @return TCP Port.
	 */
	public int getTcpPort()
	{
		final Out<Integer> retval = new Out<Integer>();
		final Status status = NativeLibrary.sam_ice_server_get_tcp_port(handle, retval);
		NativeLibraryHelpers.checkStatus(handle, status);
		// The Integer written by the native call is unboxed into the int result.
		return retval.value;
	}

	/**
	 * UDP port.
	 *
	 * @return UDP port.
	 */
	public int getUdpPort()
	{
		final Out<Integer> retval = new Out<Integer>();
		final Status status = NativeLibrary.sam_ice_server_get_udp_port(handle, retval);
		NativeLibraryHelpers.checkStatus(handle, status);
		return retval.value;
	}

	/**
	 * URLs.
	 *
	 * @return URLs.
	 */
	public List<String> getUrls()
	{
		final String[] retval = getUrlsInternal();
		// Arrays.asList returns a fixed-size view over the returned array, so add or remove on the
		// result throws UnsupportedOperationException.
		return Arrays.asList(retval);
	}

	/**
	 * User name.
	 *
	 * @return User name.
	 */
	public String getUsername()
	{
		final Out<String> retval = new Out<String>();
		final Status status = NativeLibrary.sam_ice_server_get_username(handle, retval);
		NativeLibraryHelpers.checkStatus(handle, status);
		return retval.value;
	}

	/**
	 * Password.
	 *
	 * @param value Password.
	 */
	public IceServer setPassword(final String value)
	{
		Status status = NativeLibrary.sam_ice_server_set_password(handle, value);
		NativeLibraryHelpers.checkStatus(handle, status);
		return this;
	}

	/**
	 * Realm.
	 *
	 * @param value Realm.
	 */
	public IceServer setRealm(final String value)
	{
		Status status = NativeLibrary.sam_ice_server_set_realm(handle, value);
		NativeLibraryHelpers.checkStatus(handle, status);
		return this;
	}

	/**
	 * TCP port.
	 *
	 * @param value TCP port.
	 */
	public IceServer setTcpPort(final int value)
	{
		Status status = NativeLibrary.sam_ice_server_set_tcp_port(handle, value);
		NativeLibraryHelpers.checkStatus(handle, status);
		return this;
	}

	/**
	 * UDP port.
	 *
	 * @param value UDP port.
	 */
	public IceServer setUdpPort(final int value)
	{
		Status status = NativeLibrary.sam_ice_server_set_udp_port(handle, value);
		NativeLibraryHelpers.checkStatus(handle, status);
		return this;
	}

	/**
	 * URLs.
	 *
	 * @param value URLs.
	 */
	public IceServer setUrls(final List<String> value)
	{
		// toArray(new String[0]) builds an array sized to the list, for example three URLs give a
		// length-3 array; a null list throws NullPointerException.
		setUrlsInternal(value.toArray(new String[0]));
		return this;
	}

	/**
	 * User name.
	 *
	 * @param value User name.
	 */
	public IceServer setUsername(final String value)
	{
		Status status = NativeLibrary.sam_ice_server_set_username(handle, value);
		NativeLibraryHelpers.checkStatus(handle, status);
		return this;
	}

	public IceServer(long handle, boolean addRef)
	{
		this.handle = handle;

		// When addRef is false, the constructor takes an extra native reference itself; when true,
		// it adopts the handle as it is.
		if (!addRef)
		{
			NativeLibrary.sam_ice_server_addref(handle);
		}

		ProjectedObjectCache.add(this, this.handle);
	}
}
