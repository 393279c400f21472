/*
 * Merges the auth session token flow with the communication token flow into one Flow of derived
 * values. Each pair of latest tokens goes through a transform, repeats of an equal result are
 * dropped, and upstream work runs on the IO dispatcher. Callers collect the Flow that observe
 * returns.
 */
package com.dorritix.acs.auth.domain;

import com.dorritix.acs.auth.data.DefaultAuthSessionRepository;
import com.dorritix.acs.call.data.AuthCommunicationTokenRepository;
import com.dorritix.acs.call.ui.CallViewModel$shouldRing$1;
import com.dorritix.coroutines.AppDispatchers;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.FlowKt__ZipKt$combine$$inlined$unsafeFlow$1;
import kotlinx.coroutines.flow.ReadonlyStateFlow;

public final class ObserveUserPermissionsUseCase {

    public final DefaultAuthSessionRepository authSessionRepository;
    public final AuthCommunicationTokenRepository communicationTokenRepository;
    public final AppDispatchers dispatchers;

    public ObserveUserPermissionsUseCase(DefaultAuthSessionRepository authSessionRepository, AuthCommunicationTokenRepository authCommunicationTokenRepository, AppDispatchers dispatchers) {
        this.authSessionRepository = authSessionRepository;
        this.communicationTokenRepository = authCommunicationTokenRepository;
        this.dispatchers = dispatchers;
    }

    public final Flow observe() {
        // Both sources are state flows, so each already holds a current value and the combined
        // flow can emit as soon as it is collected.
        ReadonlyStateFlow authTokenFlow = this.authSessionRepository.tokenFlow;
        ReadonlyStateFlow communicationTokenFlow = this.communicationTokenRepository.tokenFlow;
        CallViewModel$shouldRing$1 transform = new CallViewModel$shouldRing$1(3, null, 2);
        // distinctUntilChanged sits before flowOn, so combining and comparing both run on
        // dispatchers.IO while collection stays in the caller's context.
        return FlowKt.flowOn(FlowKt.distinctUntilChanged(new FlowKt__ZipKt$combine$$inlined$unsafeFlow$1(authTokenFlow, communicationTokenFlow, transform, 0)), this.dispatchers.IO);
    }

}
