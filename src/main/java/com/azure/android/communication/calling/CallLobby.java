/*
 * Wraps a native lobby object and exposes its participant list, admit, admit-all and reject
 * actions, and a participants-updated event. The admit and reject calls run their native work on a
 * shared cached thread pool and return CompletableFutures; identifiers are first turned into MRI
 * strings by IdentifierHelpers. Listeners are kept in a per-wrapper list and also recorded in
 * ProjectedObjectEventHandlerCache, and the native side is given this wrapper's handle as a
 * cookie. The static handler resolves that cookie back to the cached wrapper and calls each
 * listener. A wrapper built with restore true re-registers the listeners recorded for its handle.
 */
package com.azure.android.communication.calling;

import com.azure.android.communication.common.CommunicationIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import java9.util.concurrent.CompletableFuture;

public final  class CallLobby {
    /**
     * One cached thread pool is shared by every CallLobby, so async admit and reject work from all
     * lobbies runs on its reused or newly created threads.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * CopyOnWriteArrayList lets the static handler iterate listeners while others are added or
     * removed on another thread, without ConcurrentModificationException.
     */
    private List<ParticipantsUpdatedListener> OnLobbyParticipantsUpdatedListeners = new CopyOnWriteArrayList<ParticipantsUpdatedListener>();
    long handle;
    
	public CallLobby(long handle, boolean addef){
		this.handle = handle;
		if (!addef) {
			NativeLibrary.sam_call_lobby_addref(this.handle);
		}
		ProjectedObjectCache.add(this, this.handle);
	}

	private static void OnLobbyParticipantsUpdatedStaticHandler(long cookie, long arg) {
		// Looks the wrapper up by cookie without a release listener; if no wrapper is returned,
		// the event is dropped.
		CallLobby cache = getInstance(cookie);
		if (cache != null) {
			com.azure.android.communication.calling.ParticipantsUpdatedEvent arg0;
            // A zero event handle reaches the listeners as null; any other handle is wrapped
            // through getInstance with addref false.
            if (arg != 0) {
                arg0 = ParticipantsUpdatedEvent.getInstance(arg, false);
            } else {
                arg0 = null;
            }
			for(ParticipantsUpdatedListener element : cache.OnLobbyParticipantsUpdatedListeners) {
				element.onParticipantsUpdated(arg0);
			}
		}
	}

	private CompletableFuture admitInternal(String[] mris){
		// The handle is copied into a local so the background task uses the value read at call
		// time rather than the field, which finalize sets to 0.
		long handle = this.handle;
		return java9.util.concurrent.CompletableFuture.supplyAsync(new java9.util.function.Supplier() {
            @Override
            public AdmitParticipantsResult get(){
				Out<Long> retval = new Out<Long>();
            	// If checkStatus throws inside the supplier, the returned future completes
            	// exceptionally instead of the caller seeing the exception directly.
            	NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_call_lobby_admit_internal(handle, mris, mris.length, retval));
                return AdmitParticipantsResult.getInstance(retval.value, true);
            }
        }, this.executor) ;
		
	}
	public static CallLobby getInstance(final long cookie, boolean addref) {
		if (addref) {
			return ProjectedObjectCache.getOrCreate(cookie, ModelClass.CallLobby, CallLobby.class, true, new ProjectedObjectCacheListener() {

				@Override
				public void onCacheHit() {
					NativeLibrary.sam_call_lobby_release(cookie);				
				}
				
			});
		}
		return ProjectedObjectCache.getOrCreate(cookie, ModelClass.CallLobby, CallLobby.class, false);
	}
	/**
	 * Used only by the static event handler; unlike the public overload, it never passes a release
	 * listener.
	 */
	private static CallLobby getInstance(final long cookie){
	    return ProjectedObjectCache.getOrCreate(cookie, ModelClass.CallLobby, CallLobby.class, false) ;
    }
	private CompletableFuture rejectInternal(String mri){

		long handle = this.handle;

		Runnable runnable = new Runnable() {
			@Override
			public void run(){

				NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_call_lobby_reject_internal(handle, mri));
			}
		};
		

        return  java9.util.concurrent.CompletableFuture.runAsync(runnable, this.executor);
	}

	public void addOnLobbyParticipantsUpdatedListener(ParticipantsUpdatedListener listener){

		this.OnLobbyParticipantsUpdatedListeners.add(listener);
		// The listener is recorded under this handle and event name, which restoreEventHandlers
		// reads back. The native registration is repeated on every add, passing the handle as
		// cookie and this wrapper.
		ProjectedObjectEventHandlerCache.addEventHandler(this, this.getHandle(), "OnLobbyParticipantsUpdated", listener);
		NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_lobby_set_on_lobby_participants_updated(this.handle, this.getHandle(), this));
		
	}

	public CompletableFuture admit(Iterable<CommunicationIdentifier> arg0) {

		String[] mris = IdentifierHelpers.convertIdentifiersToMris(arg0);
		return this.admitInternal(mris);

	}

	public CompletableFuture admitAll() {

		long handle = this.handle;
		return java9.util.concurrent.CompletableFuture.supplyAsync(new java9.util.function.Supplier() {
		    @Override
            public AdmitAllParticipantsResult get(){
		        Out<Long> retval = new Out<Long>();
		        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_call_lobby_admit_all(handle, retval));
		        return AdmitAllParticipantsResult.getInstance(retval.value, true);
            }
        }, this.executor);
	}

	public void removeOnLobbyParticipantsUpdatedListener(ParticipantsUpdatedListener listener){

		this.OnLobbyParticipantsUpdatedListeners.remove(listener);
		// The native callback is cleared by registering cookie 0 and null, and this happens only
		// when the handler cache reports a removal.
		boolean removed = ProjectedObjectEventHandlerCache.removeEventHandler(this, this.getHandle(), "OnLobbyParticipantsUpdated", listener);
		if (removed) {
			NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_lobby_set_on_lobby_participants_updated(this.handle, 0, null));
		}
		
	}

	public void finalize(){
    	NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_lobby_release(this.handle));
    	this.handle = 0;
    }

	public long getHandle(){
		return this.handle;
	}

	public List<RemoteParticipant> getParticipants() {
		List<RemoteParticipant> retval;
		Out<long[]> opVal = new Out<long[]>();
		Out<Integer> opLen = new Out<Integer>();
		NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_lobby_get_participants(this.handle, opVal, opLen));
		
		ArrayList list0 = new ArrayList<RemoteParticipant>();
		// Each native handle becomes a RemoteParticipant wrapper with addref true; for example,
		// two handles give a two-element list, which is returned unmodifiable.
		for(int i = 0 ; i < opVal.value.length ; i++) {
			
			com.azure.android.communication.calling.RemoteParticipant arg1;
            arg1 = RemoteParticipant.getInstance(opVal.value[i], true);
			
			list0.add(arg1);
		}
		retval = Collections.unmodifiableList(list0);
		return retval;
	}

	public CompletableFuture reject(CommunicationIdentifier arg0) {

		String mri = IdentifierHelpers.toMRI(arg0);
		return this.rejectInternal(mri);

	}

	public void restoreEventHandlers(){
		// Each recorded listener goes back through addOnLobbyParticipantsUpdatedListener, which
		// appends it to this wrapper's list and renews the native registration.
		for (Iterator iterator = ProjectedObjectEventHandlerCache.getEventHandlers(this, this.getHandle(), "OnLobbyParticipantsUpdated").iterator(); iterator.hasNext();) {
			ParticipantsUpdatedListener element = (ParticipantsUpdatedListener) iterator.next();
			this.addOnLobbyParticipantsUpdatedListener(element);
		}
	}

	public CallLobby (long handle, boolean addef, boolean restore) {
		this(handle, addef);
		// After normal construction, restore true re-attaches the listeners cached for this
		// handle.
		if (restore) {
			this.restoreEventHandlers();
		}
	}
}
