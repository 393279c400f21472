/*
 * Represents a call that is ringing on this device and turns it into an active Call. accept first
 * checks permissions, then runs the native accept on a shared thread pool and blocks until that
 * finishes. It then applies communication audio mode if requested, hands the new call to any
 * pending telecom connection, and returns the already-completed future. getInstance maps native
 * handles to cached wrappers, using the common incoming-call release when it drops a surplus
 * reference.
 */
package com.azure.android.communication.calling;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import java9.util.concurrent.CompletableFuture;
import java9.util.function.Supplier;

/**
 * Incoming call class.
 */
public final class IncomingCall extends CommonIncomingCall
{
	public IncomingCall(long handle, boolean addRef)
	{
		super(handle, addRef);
	}

	/**
	 * One cached pool is shared by every IncomingCall, and acceptWithContext submits its native
	 * accept work to it.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * Accept the call.
	 * @param appContext Application context. Must not be null.
	 * @return Call object if successful.
	 */
	public CompletableFuture<Call> accept(Context appContext)
	{
		// Builds a default AcceptCallOptions, so this overload always passes non-null options to
		// the two-argument accept.
		return accept(appContext, new AcceptCallOptions());
	}

	/**
	 * Accept the call.
	 * @param appContext Application context. Must not be null.
	 * @param callOptions The accept call options. Can be null for the default configuration.
	 * @return Call object if successful.
	 */
	public CompletableFuture<Call> accept(Context appContext, AcceptCallOptions callOptions)
	{
		// Permission checks run before any native work, against the caller's outgoing video
		// options, which may be null, and an unmuted outgoing audio option.
		PermissionUtility.throwIfNotAppropriatePermissions(appContext,
			callOptions != null ? callOptions.getOutgoingVideoOptions() : null,
			new OutgoingAudioOptions().setMuted(false));
		
		CompletableFuture<Call> acceptCallFuture = acceptWithContext(appContext, callOptions);
		// join blocks the caller until the native accept completes, so a failure surfaces here as
		// a CompletionException, and the returned future is always already done.
		Call call = (Call)acceptCallFuture.join();

		// Communication audio mode is switched on only when options, outgoing audio options and
		// the enabled flag are all present.
		if (callOptions != null && callOptions.getOutgoingAudioOptions() != null && callOptions.getOutgoingAudioOptions().isCommunicationAudioModeEnabled())
		{
			ModeInCommunicationHelper.setModeInCommunication(appContext, call);
		}

		TelecomConnection connection = this.getTelecomConnection();
		if (connection != null) 
		{
			connection.accept(call);
			// Clearing the connection after it accepts means a repeated accept does not pass a
			// call to the same telecom connection again.
			this.setTelecomConnection(null);
		}

		return acceptCallFuture;
	}

	private CompletableFuture<Call> acceptWithContext(Context appContext, AcceptCallOptions options)
	{
		// Copying the handle into a local lets the task capture a fixed value, independent of
		// later changes to the field.
		long handleTmp = handle;
		return CompletableFuture.supplyAsync(new Supplier<Call>() { public Call get() {
			
			// Null options are sent to the native layer as handle 0.
			long optionsHandle = options != null ? options.getHandle() : 0;
			final Out<Long> argValue = new Out<Long>();
			final Status status = NativeLibrary.sam_incoming_call_accept_with_context(handleTmp, appContext, optionsHandle, argValue);
			com.azure.android.communication.calling.NativeLibraryHelpers.checkStatus(handleTmp, status);
			// Passing true hands the native reference for the new call to the wrapper cache.
			return com.azure.android.communication.calling.Call.getInstance(argValue.value, true);
	}}, executor);
	}

	public static IncomingCall getInstance(long cookie, boolean ownsCookie)
	{
		if (ownsCookie)
		{
			return ProjectedObjectCache.<IncomingCall>getOrCreate(cookie, ModelClass.IncomingCall, IncomingCall.class,
					true, new com.azure.android.communication.calling.ProjectedObjectCacheListener() {
				@Override
				public void onCacheHit() {
					// Release uses the common incoming-call entry point, the same one that applies
					// to the base type.
					NativeLibrary.sam_common_incoming_call_release(cookie);
				}
			});
		}
		else
		{
			return ProjectedObjectCache.<IncomingCall>getOrCreate(cookie, ModelClass.IncomingCall, IncomingCall.class,
					false);
		}
	}

	@Override
	public long getHandle()
	{
		return handle;
	}
}
