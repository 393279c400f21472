/*
 * Carries account state payloads as strings across a Binder boundary. The proxy writes the
 * interface token and the payload, then sends transaction 1; the stub checks that token, reads the
 * string in the same order and calls onAccountStateChanged. asInterface picks which side a caller
 * gets.
 */
package com.sylera.account.bridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the account service calls with each account state payload (JSON); transaction code 1.
 */
public interface IAccountStateListener extends IInterface
{
	String DESCRIPTOR = "com.sylera.account.bridge.IAccountStateListener";

	void onAccountStateChanged( String payload ) throws RemoteException;

	abstract class Stub extends Binder implements IAccountStateListener
	{
		public Stub( )
		{
			attachInterface( this, DESCRIPTOR );
		}

		public static IAccountStateListener asInterface( IBinder obj )
		{
			if ( obj == null )
			{
				return null;
			}
			// A listener in the same process is returned directly, so calls skip parcelling; any
			// other binder is wrapped in a Proxy.
			IInterface local = obj.queryLocalInterface( DESCRIPTOR );
			if ( local instanceof IAccountStateListener )
			{
				return ( IAccountStateListener ) local;
			}
			return new Proxy( obj );
		}

		@Override
		public IBinder asBinder( )
		{
			return this;
		}

		@Override
		protected boolean onTransact( int code, Parcel data, Parcel reply, int flags ) throws RemoteException
		{
			switch ( code )
			{
				case INTERFACE_TRANSACTION:
					reply.writeString( DESCRIPTOR );
					return true;
				case 1:
					// The token check must come before the read, matching the order in which Proxy
					// writes.
					data.enforceInterface( DESCRIPTOR );
					onAccountStateChanged( data.readString( ) );
					reply.writeNoException( );
					return true;
				default:
					return super.onTransact( code, data, reply, flags );
			}
		}

		static final class Proxy implements IAccountStateListener
		{
			private final IBinder mRemote;

			Proxy( IBinder remote )
			{
				mRemote = remote;
			}

			@Override
			public IBinder asBinder( )
			{
				return mRemote;
			}

			@Override
			public void onAccountStateChanged( String payload ) throws RemoteException
			{
				Parcel data = Parcel.obtain( );
				Parcel reply = Parcel.obtain( );
				try
				{
					data.writeInterfaceToken( DESCRIPTOR );
					data.writeString( payload );
					// Flags 0 make a blocking call, and readException rethrows an exception
					// reported by the stub.
					mRemote.transact( 1, data, reply, 0 );
					reply.readException( );
				}
				finally
				{
					// Both parcels are recycled even when transact throws.
					reply.recycle( );
					data.recycle( );
				}
			}
		}
	}
}
