/*
 * Passes its binder, int and string to the zaa constructor unchanged and adds no behavior.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.IBinder;

import com.google.android.gms.internal.base.zaa;

public final class zbs extends zaa {
    public zbs(IBinder iBinder, int i, String str) {
        super(iBinder, i, str);
    }
}
