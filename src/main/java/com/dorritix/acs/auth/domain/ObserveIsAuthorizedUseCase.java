/*
 * Stores the session repository and dispatchers passed to its constructor in public final fields,
 * where callers read them directly.
 */
package com.dorritix.acs.auth.domain;

import com.dorritix.acs.auth.data.DefaultAuthSessionRepository;
import com.dorritix.coroutines.AppDispatchers;

/**
 * Observes if the user is authorized.
 */
public final class ObserveIsAuthorizedUseCase {

    public final DefaultAuthSessionRepository authSessionRepository;
    public final AppDispatchers dispatchers;

    public ObserveIsAuthorizedUseCase(DefaultAuthSessionRepository authSessionRepository, AppDispatchers dispatchers) {
        this.authSessionRepository = authSessionRepository;
        this.dispatchers = dispatchers;
    }
}
