/*
 * Wraps a native call-client options object through its long handle, so callers can read and
 * replace the diagnostics and network option objects it holds. The no-argument constructor creates
 * a fresh native object, while getInstance and the two-argument constructor wrap a handle that
 * already exists. Every wrapper is registered in ProjectedObjectCache under its handle. Getters
 * and setters forward to NativeLibrary with that handle and pass each returned status to
 * checkStatus, and finalize releases the native reference.
 */
package com.azure.android.communication.calling;

public final  class CallClientOptions {
    long handle;



    static {
    	// The native libraries are loaded once, when the class initializes, before any constructor
    	// here can make a native call.
    	CallClient.loadNativeLibraries();
	}

    
	public CallClientOptions(){
        Out<Long> retval = new Out<Long>();
        Status status = NativeLibrary.sam_call_client_options_create(retval);
        // The handle field is assigned from the out value inside the argument list, so it is set
        // before the status is checked and before the wrapper is cached.
        NativeLibraryHelpers.checkStatus(handle =  retval.value, status);
        ProjectedObjectCache.add(this, this.handle);
    }

	public static CallClientOptions getInstance(final long cookie, boolean addref) {
		if (addref) {
			// If the cache already holds a wrapper for this cookie, the listener releases one
			// native reference on the cookie.
			return ProjectedObjectCache.getOrCreate(cookie, ModelClass.CallClientOptions, CallClientOptions.class, true, new ProjectedObjectCacheListener() {

				@Override
				public void onCacheHit() {
					NativeLibrary.sam_call_client_options_release(cookie);				
				}
				
			});
		}
		return ProjectedObjectCache.getOrCreate(cookie, ModelClass.CallClientOptions, CallClientOptions.class, false);
	}

	public void finalize(){
    	NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_client_options_release(this.handle));
    	this.handle = 0;
    }

	public CallDiagnosticsOptions getDiagnostics() {
		CallDiagnosticsOptions retval;
		Out<Long> opVal = new Out<Long>();
		NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_client_options_get_diagnostics(this.handle, opVal));
		// A zero handle from the native getter means no diagnostics options are set and comes back
		// as null; any other handle is wrapped with addref true.
		if (opVal.value != 0) {
			retval = CallDiagnosticsOptions.getInstance(opVal.value, true);
		} else {
			retval = null;
		}
		return retval;
	}

	public long getHandle(){
		return this.handle;
	}

	public CallNetworkOptions getNetwork() {
		CallNetworkOptions retval;
		Out<Long> opVal = new Out<Long>();
		NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_client_options_get_network(this.handle, opVal));
		if (opVal.value != 0) {
			retval = CallNetworkOptions.getInstance(opVal.value, true);
		} else {
			retval = null;
		}
		return retval;
	}

	public CallClientOptions setDiagnostics(CallDiagnosticsOptions arg0) {
		long arg1;
		// Null is sent to the native setter as handle 0; the method returns this so calls can be
		// chained.
		if (arg0 != null) {
			arg1 = arg0.getHandle();
		} else {
			arg1 = 0;
		}
		NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_client_options_set_diagnostics(this.handle, arg1));

		return this;
	}

	public CallClientOptions setNetwork(CallNetworkOptions arg0) {
		long arg1;
		if (arg0 != null) {
			arg1 = arg0.getHandle();
		} else {
			arg1 = 0;
		}
		NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_client_options_set_network(this.handle, arg1));

		return this;
	}
	public CallClientOptions(long handle, boolean addef){
		this.handle = handle;
		// With addef false a native reference is added for this wrapper; with true none is added,
		// so the handle is expected to carry one already.
		if (!addef) {
			NativeLibrary.sam_call_client_options_addref(this.handle);
		}
		ProjectedObjectCache.add(this, this.handle);
	}

    
}
