/*
 * Common face over ACS and Teams incoming calls. The monitor service can read the id and caller,
 * listen for the call ending, and accept or reject without knowing the SDK type.
 */
package com.dorritix.acs.call.azureproxy;

import android.content.Context;

import com.azure.android.communication.calling.CallerInfo;
import com.dorritix.acs.call.service.IncomingCallsMonitorService$observeIncomingCalls$1$1$$ExternalSyntheticLambda2;

public interface AlmerIncomingCall {
    String getId();

    void addOnCallEndedListener(IncomingCallsMonitorService$observeIncomingCalls$1$1$$ExternalSyntheticLambda2 listener);

    CallerInfo getCallerInfo();

    java9.util.concurrent.CompletableFuture accept(Context context, AlmerAcceptCallOptions$Teams options);

    void reject();
}
