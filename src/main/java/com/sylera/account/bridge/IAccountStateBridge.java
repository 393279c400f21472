/*
 * Defines the account state bridge as a binder interface and supplies both ends of it. A caller
 * turns an IBinder into the interface with Stub.asInterface, which gives back the local object in
 * the same process and a Proxy otherwise. The Proxy writes the descriptor token and transacts with
 * code 1 or 2. On the serving side, Stub.onTransact checks the token and dispatches to
 * getStateJson or registerListener. The descriptor string ties the two sides together and must be
 * identical on both.
 */
package com.sylera.account.bridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAccountStateBridge extends IInterface
{
	/**
	 * Token written at the start of every request; enforceInterface on the receiving side throws
	 * if it does not match.
	 */
	String DESCRIPTOR = "com.sylera.account.bridge.IAccountStateBridge";

	String getStateJson( ) throws RemoteException;

	void registerListener( IAccountStateListener listener ) throws RemoteException;

	/**
	 * Binder base for the bridge: the service side implements the two calls, and onTransact
	 * dispatches transaction codes 1 and 2 to them.
	 */
	abstract class Stub extends Binder implements IAccountStateBridge
	{
		public Stub( )
		{
			// Registering the descriptor lets queryLocalInterface on this binder return this
			// object, which asInterface relies on for callers in the same process.
			attachInterface( this, DESCRIPTOR );
		}

		/**
		 * Returns null for a null binder, the object itself when it lives in this process, and
		 * otherwise a new Proxy wrapping the binder, created fresh on every call.
		 */
		public static IAccountStateBridge asInterface( IBinder obj )
		{
			if ( obj == null )
			{
				return null;
			}
			IInterface local = obj.queryLocalInterface( DESCRIPTOR );
			if ( local instanceof IAccountStateBridge )
			{
				return ( IAccountStateBridge ) local;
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
				// Answers the standard descriptor query so that clients can check which interface
				// this binder serves.
				case INTERFACE_TRANSACTION:
					reply.writeString( DESCRIPTOR );
					return true;
				case 1:
					data.enforceInterface( DESCRIPTOR );
					String result = getStateJson( );
					// The status must be written before the result, because the Proxy calls
					// readException before readString.
					reply.writeNoException( );
					reply.writeString( result );
					return true;
				case 2:
					data.enforceInterface( DESCRIPTOR );
					// The incoming binder is wrapped through the listener Stub, which yields a
					// local listener in the same process and a proxy to the caller's listener
					// otherwise.
					registerListener( IAccountStateListener.Stub.asInterface( data.readStrongBinder( ) ) );
					reply.writeNoException( );
					return true;
				default:
					return super.onTransact( code, data, reply, flags );
			}
		}

		static final class Proxy implements IAccountStateBridge
		{
			public IBinder mRemote;

			Proxy( IBinder remote )
			{
				mRemote = remote;
			}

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
					// Order matters: the status written by writeNoException must be consumed
					// before the string result can be read.
					reply.readException( );
					result = reply.readString( );
				}
				finally
				{
					reply.recycle( );
					data.recycle( );
				}
				return result;
			}

			public void registerListener( IAccountStateListener listener ) throws RemoteException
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
	}
}
