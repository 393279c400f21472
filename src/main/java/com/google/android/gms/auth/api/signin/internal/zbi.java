/*
 * Pending result for two sign-in service calls, chosen by the id given at construction. doExecute
 * casts the client to zbe, opens a request parcel on its zbs service, and writes a zbh callback
 * bound to this result, followed by the client's GoogleSignInOptions. It then sends the parcel.
 * The zbh later passes the Status it receives to setResult. The result is always a Status, so a
 * failed result is the given status object itself.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.Parcel;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.internal.zzah;
import com.google.android.gms.internal.auth_api.zbc;

public final class zbi extends BasePendingResult {
    public final int $r8$classId;

    public zbi(GoogleApiClient googleApiClient, int i) {
        super(googleApiClient);
        this.$r8$classId = i;
        zzah.checkNotNull(googleApiClient, "GoogleApiClient must not be null");
        zzah.checkNotNull(Auth.GOOGLE_SIGN_IN_API, "Api must not be null");
    }

    @Override // com.google.android.gms.common.api.internal.BasePendingResult
    public final Result createFailedResult(Status status) {
        int i = this.$r8$classId;
        return status;
    }

    public final void setFailedResult(Status status) {
        // Passes only when status.zzb is greater than 0: for example, 8 passes and 0 fails the
        // check.
        zzah.checkArgument(true ^ (status.zzb <= 0), "Failed result must not be success");
        setResult(createFailedResult(status));
    }

    public final void doExecute(Api.Client client) {
        switch (this.$r8$classId) {
            case 0: {
                zbe signInClient = (zbe) client;
                zbs signInService = (zbs) signInClient.getService();
                Parcel zba = signInService.zba();
                // The callback gets id 0, the same as this result, so it accepts only reply code
                // 102, which matches the code sent below.
                zbh signInCallbacks = new zbh(this, 0);
                GoogleSignInOptions googleSignInOptions = signInClient.zba;
                int i = zbc.$r8$clinit;
                zba.writeStrongBinder(signInCallbacks);
                zbc.zbc(zba, googleSignInOptions);
                signInService.zbb(102, zba);
                return;
            }
            default: {
                // Every id other than 0 takes this branch and builds a callback with id 1, so only
                // reply code 103 completes this result.
                zbe signInClient = (zbe) client;
                zbs signInService = (zbs) signInClient.getService();
                Parcel zba = signInService.zba();
                zbh signInCallbacks = new zbh(this, 1);
                GoogleSignInOptions googleSignInOptions = signInClient.zba;
                int i = zbc.$r8$clinit;
                zba.writeStrongBinder(signInCallbacks);
                zbc.zbc(zba, googleSignInOptions);
                signInService.zbb(103, zba);
                return;
            }
        }
    }
}
