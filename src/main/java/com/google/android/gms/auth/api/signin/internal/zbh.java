/*
 * Receives incoming binder calls on the sign-in callbacks interface and uses them to complete a
 * zbi pending result. zbi.doExecute creates one instance per request, passing itself and a variant
 * id. That id decides which reply code is accepted: 0 takes code 102, and 1 takes code 103. An
 * accepted reply reads a Status from the parcel, hands it to the shared zbi through setResult, and
 * marks the reply parcel as having no exception.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.auth_api.zbc;
import com.google.android.gms.internal.base.zab;

public final class zbh extends zab implements IInterface {
    /**
     * Variant id from the constructor; it must match the code zbi sent, or the matching case
     * throws instead of completing the result.
     */
    public final int $r8$classId;
    public final zbi zba;

    public zbh(zbi signInPendingResult, int i) {
        super("com.google.android.gms.auth.api.signin.internal.ISignInCallbacks", 1);
        this.$r8$classId = i;
        this.zba = signInPendingResult;
    }

    @Override // com.google.android.gms.internal.base.zab
    public final boolean zba(int i, Parcel parcel, Parcel parcel2) {
        int i2 = this.$r8$classId;
        zbi signInPendingResult = this.zba;
        switch (i) {
            case 101:
                zbc.zba(parcel, GoogleSignInAccount.CREATOR);
                Status status = (Status) zbc.zba(parcel, Status.CREATOR);
                zbc.zbb(parcel);
                // Reads both parcel values and then always throws, so neither variant completes
                // the result on code 101.
                throw new UnsupportedOperationException();
            case 102:
                Status status2 = (Status) zbc.zba(parcel, Status.CREATOR);
                zbc.zbb(parcel);
                switch (i2) {
                    case 0:
                        signInPendingResult.setResult(status2);
                        parcel2.writeNoException();
                        return true;
                    default:
                        throw new UnsupportedOperationException();
                }
            case 103:
                Status status3 = (Status) zbc.zba(parcel, Status.CREATOR);
                zbc.zbb(parcel);
                switch (i2) {
                    case 1:
                        signInPendingResult.setResult(status3);
                        parcel2.writeNoException();
                        return true;
                    default:
                        throw new UnsupportedOperationException();
                }
            default:
                // Codes other than 101 to 103 return false, leaving the transaction unhandled
                // here.
                return false;
        }
    }
}
