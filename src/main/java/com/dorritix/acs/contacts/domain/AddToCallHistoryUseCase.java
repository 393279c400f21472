/*
 * Keeps a contacts repository and a dispatcher set, both passed to the constructor and exposed as
 * final fields, with no methods of its own.
 */
package com.dorritix.acs.contacts.domain;

import com.dorritix.coroutines.AppDispatchers;

public final class AddToCallHistoryUseCase {

    public final ContactsRepository contactsRepository;

    public final AppDispatchers dispatchers;

    public AddToCallHistoryUseCase(ContactsRepository _repository,
                                   AppDispatchers _dispatchers) {
        this.contactsRepository = _repository;
        this.dispatchers = _dispatchers;
    }
}
