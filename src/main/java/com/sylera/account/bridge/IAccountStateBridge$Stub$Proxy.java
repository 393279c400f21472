/*
 * Client side of the account state binder bridge. Each call packs a request into a Parcel, sends
 * it to the remote binder under a fixed transaction code, and unpacks the reply. Code 1 fetches
 * the state as a JSON string, and code 2 passes a listener binder to the other side. Both calls
 * use flags 0, so they block until the remote side answers, and both go through the same remote
 * reference.
 */
package com.sylera.account.bridge;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.room.MultiInstanceInvalidationService$binder$1;

public final class IAccountStateBridge$Stub$Proxy implements IAccountStateBridge
{
	/**
	 * Remote binder that every call goes through; nothing here assigns it, so it must be set
	 * before the first call.
	 */
	public IBinder mRemote;

	@Override
	public IBinder asBinder( )
	{
		return mRemote;
	}

	public String getStateJson( ) throws RemoteException
	{
		Parcel data = Parcel.obtain( );
		Parcel reply = Parcel.obtain( );
		String result;
		try
		{
			data.writeInterfaceToken( "com.sylera.account.bridge.IAccountStateBridge" );
			mRemote.transact( 1, data, reply, 0 );
			// Rethrows any exception the remote side wrote into the reply, so the string is read
			// only after a successful call.
			reply.readException( );
			result = reply.readString( );
		}
		finally
		{
			// Both parcels are recycled in finally so the pooled objects are returned even when
			// transact or readException throws.
			reply.recycle( );
			data.recycle( );
		}
		return result;
	}

	public void registerListener( MultiInstanceInvalidationService$binder$1 listener ) throws RemoteException
	{
		Parcel data = Parcel.obtain( );
		Parcel reply = Parcel.obtain( );
		try
		{
			data.writeInterfaceToken( "com.sylera.account.bridge.IAccountStateBridge" );
			data.writeStrongInterface( listener );
			mRemote.transact( 2, data, reply, 0 );
			reply.readException( );
		}
		finally
		{
			reply.recycle( );
			data.recycle( );
		}
	}
}
