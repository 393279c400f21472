/*
 * Wraps a native network options object holding a proxy URL and a list of ICE servers. Instances
 * come from the no-argument constructor, which creates a native object, or from getInstance and
 * the two-argument constructor, which wrap an existing handle; each is registered in
 * ProjectedObjectCache. Setting ICE servers copies the list into an array, then into an array of
 * each server's native handle, and sends that with its length. Reading them wraps each returned
 * handle in an IceServer. The proxy URL string passes straight through.
 */
package com.azure.android.communication.calling;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final  class CallNetworkOptions {
    long handle;


    
    static {
    	CallClient.loadNativeLibraries();
	}
    
	public CallNetworkOptions(){
        Out<Long> retval = new Out<Long>();
        Status status = NativeLibrary.sam_call_network_options_create(retval);
        // The handle is stored before checkStatus runs, then cached under that value.
        NativeLibraryHelpers.checkStatus(handle =  retval.value, status);
        ProjectedObjectCache.add(this, this.handle);
    }

	public static CallNetworkOptions getInstance(final long cookie, boolean addref) {
		if (addref) {
			return ProjectedObjectCache.getOrCreate(cookie, ModelClass.CallNetworkOptions, CallNetworkOptions.class, true, new ProjectedObjectCacheListener() {

				@Override
				public void onCacheHit() {
					NativeLibrary.sam_call_network_options_release(cookie);				
				}
				
			});
		}
		return ProjectedObjectCache.getOrCreate(cookie, ModelClass.CallNetworkOptions, CallNetworkOptions.class, false);
	}

	public void finalize(){
    	NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_network_options_release(this.handle));
    	this.handle = 0;
    }

	public long getHandle(){
		return this.handle;
	}

	public List<IceServer> getIceServers() {
		List<IceServer> retval;
		Out<long[]> opVal = new Out<long[]>();
		Out<Integer> opLen = new Out<Integer>();
		NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_network_options_get_ice_servers(this.handle, opVal, opLen));

		ArrayList list0 = new ArrayList<IceServer>();
		// The loop runs over the returned array; for example, three handles give three IceServer
		// wrappers, each made with addref true, in an unmodifiable list.
		for(int i = 0 ; i < opVal.value.length ; i++) {
			
			com.azure.android.communication.calling.IceServer arg1;
            arg1 = IceServer.getInstance(opVal.value[i], true);
			
			list0.add(arg1);
		}
		retval = Collections.unmodifiableList(list0);

		return retval;
	}

	public String getProxyUrl() {
		String retval = null;
		Out<String> opVal = new Out<String>();
		NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_network_options_get_proxy_url(this.handle, opVal));
		retval = opVal.value;

		return retval;
	}

	public CallNetworkOptions setIceServers(List<IceServer> arg0) {
		// A null list throws NullPointerException at size(); elements are copied by index, so
		// order is kept.
		IceServer[] arrCallingSdkExp0 = new IceServer[arg0.size()];
		for(int i = 0; i < arg0.size(); i++) {
			
			com.azure.android.communication.calling.IceServer elemnt = arg0.get(i);
			
			arrCallingSdkExp0[i] = elemnt;
		}

		IceServer[] arg1 = arrCallingSdkExp0;
		setIceServersInternal(arg1);

		return this;
	}

	public CallNetworkOptions setProxyUrl(String arg0) {
		String arg1 = arg0;
		NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_network_options_set_proxy_url(this.handle, arg1));

		return this;
	}
	private void setIceServersInternal(IceServer[] arg0) {
		long[] arg1;

		long[] arrIceServerHandle = new long[arg0.length];

		for(int i = 0; i < arg0.length; i++) {

			com.azure.android.communication.calling.IceServer elemnt = arg0[i];

			// The server's handle field is read directly, so a null element throws
			// NullPointerException; for example, two servers send a two-handle array and length 2.
			arrIceServerHandle[i] = elemnt.handle;
		}


		arg1 = arrIceServerHandle;
		int arg1_len = arg0.length;
		NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_call_network_options_set_ice_servers_internal(this.handle, arg1, arg1_len));
	}
	public CallNetworkOptions(long handle, boolean addef){
		this.handle = handle;
		// With addef false a native reference is added for this wrapper; with true the handle is
		// expected to carry one already.
		if (!addef) {
			NativeLibrary.sam_call_network_options_addref(this.handle);
		}
		ProjectedObjectCache.add(this, this.handle);
	}

    
}
