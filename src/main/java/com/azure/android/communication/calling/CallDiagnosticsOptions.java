/*
 * Wraps a native diagnostics options object holding an app name, an app version and a list of
 * string tags. Instances come either from the no-argument constructor, which creates a native
 * object, or from getInstance and the two-argument constructor, which wrap an existing handle;
 * each is registered in ProjectedObjectCache. The public tag accessors convert between List and
 * String[] and hand off to private methods that make the native calls, while the string accessors
 * pass values straight through. Setters return this for chaining, and finalize releases the native
 * reference and zeroes the handle.
 */
package com.azure.android.communication.calling;

import java.util.Arrays;
import java.util.List;

public final  class CallDiagnosticsOptions {
    long handle;


    
    static {
    	// Loading the native libraries in the static block ensures they are present before the
    	// constructor's native create call.
    	CallClient.loadNativeLibraries();
	}
    
	public CallDiagnosticsOptions(){
        Out<Long> retval = new Out<Long>();
        Status status = NativeLibrary.sam_call_diagnostics_options_create(retval);
        // The handle is stored before checkStatus runs, then registered in the cache under that
        // value.
        NativeLibraryHelpers.checkStatus(handle =  retval.value, status);
        ProjectedObjectCache.add(this, this.handle);
    }

	public static CallDiagnosticsOptions getInstance(final long cookie, boolean addref) {
		if (addref) {
			return ProjectedObjectCache.getOrCreate(cookie, ModelClass.CallDiagnosticsOptions, CallDiagnosticsOptions.class, true, new ProjectedObjectCacheListener() {

				@Override
				public void onCacheHit() {
					NativeLibrary.sam_call_diagnostics_options_release(cookie);				
				}
				
			});
		}
		return ProjectedObjectCache.getOrCreate(cookie, ModelClass.CallDiagnosticsOptions, CallDiagnosticsOptions.class, false);
	}

	public void finalize(){
    	NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_diagnostics_options_release(this.handle));
    	this.handle = 0;
    }

	public String getAppName() {
		String retval = null;
		Out<String> opVal = new Out<String>();
		NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_diagnostics_options_get_app_name(this.handle, opVal));
		// The string is read from the Out holder only after checkStatus has accepted the native
		// status.
		retval = opVal.value;

		return retval;
	}

	public String getAppVersion() {
		String retval = null;
		Out<String> opVal = new Out<String>();
		NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_diagnostics_options_get_app_version(this.handle, opVal));
		retval = opVal.value;

		return retval;
	}

	public long getHandle(){
		return this.handle;
	}

	public List<String> getTags() {
		List<String> retval;
		String[] arrCallingSdkExp0 = getTagsInternal();

		// Arrays.asList gives a fixed-size list backed by the returned array, so add or remove on
		// it throws UnsupportedOperationException.
		retval = Arrays.asList(arrCallingSdkExp0);
		return retval;
	}

	public CallDiagnosticsOptions setAppName(String arg0) {
		String arg1 = arg0;
		NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_diagnostics_options_set_app_name(this.handle, arg1));

		return this;
	}

	public CallDiagnosticsOptions setAppVersion(String arg0) {
		String arg1 = arg0;
		NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_diagnostics_options_set_app_version(this.handle, arg1));

		return this;
	}

	public void setTags(List<String> arg0) {
		// A null list throws NullPointerException here; toArray with a zero-length array lets the
		// list allocate an array of the right size, keeping list order.
		String[] arrCallingSdkExp0 = arg0.toArray(new String[0]);

		String[] arg1 = arrCallingSdkExp0;
		setTagsInternal(arg1);
	}
	private String[] getTagsInternal() {
		String[] retval = null;
		Out<String[]> opVal = new Out<String[]>();
		Out<Integer> opLen = new Out<Integer>();
		NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_diagnostics_options_get_tags_internal(this.handle, opVal, opLen));
		retval = opVal.value;

		return retval;
	}
	private CallDiagnosticsOptions setTagsInternal(String[] arg0) {
		String[] arg1 = arg0;
		// The length is sent alongside the array; for example, three tags send the array and
		// length 3.
		int arg1_len = arg0.length;
		NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_diagnostics_options_set_tags_internal(this.handle, arg1, arg1_len));

		return this;
	}
	public CallDiagnosticsOptions(long handle, boolean addef){
		this.handle = handle;
		// With addef false a native reference is added for this wrapper; with true the handle is
		// expected to carry one already.
		if (!addef) {
			NativeLibrary.sam_call_diagnostics_options_addref(this.handle);
		}
		ProjectedObjectCache.add(this, this.handle);
	}

    
}
