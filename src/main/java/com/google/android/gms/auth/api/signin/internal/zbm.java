/*
 * zbh(Context) first calls into DrawResult for the context. It proceeds only when
 * GoogleApiClient.zaa holds no client. Then, if a shared GoogleApiManager exists, it posts a
 * message to that manager.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.os.Handler;

import androidx.compose.ui.draw.DrawResult;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.GoogleApiManager;

import java.util.Iterator;
import java.util.Set;

import okhttp3.internal.http.StatusLine;

public abstract class zbm {
    public static final StatusLine zba = new StatusLine("GoogleSignInCommon", new String[0]);

    public static void zbh(Context context) {
        DrawResult.zbc(context).zbd();
        Set set = GoogleApiClient.zaa;
        synchronized (set) {
        }
        Iterator it = set.iterator();
        // Any registered client makes the method throw, so the manager step below runs only when
        // the set is empty.
        if (it.hasNext()) {
            GoogleApiClient googleApiClient = (GoogleApiClient) it.next();
            throw new UnsupportedOperationException();
        }
        synchronized (GoogleApiManager.zac) {
            GoogleApiManager googleApiManager = GoogleApiManager.zad;
            // When no manager instance exists, nothing is posted. Otherwise its counter zam is
            // incremented and message 10 is placed ahead of every message already queued.
            if (googleApiManager != null) {
                googleApiManager.zam.incrementAndGet();
                Handler handler = googleApiManager.zar;
                handler.sendMessageAtFrontOfQueue(handler.obtainMessage(10));
            }
        }
    }
}
