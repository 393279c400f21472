/*
 * Keeps a contacts repository and dispatchers given to the constructor as final fields, and
 * declares no methods of its own.
 */
package com.dorritix.acs.contacts.domain;

import com.dorritix.coroutines.AppDispatchers;

public final class FetchFavouriteContactsUseCase {

    public final ContactsRepository contactsRepository;

    public final AppDispatchers dispatchers;

    public FetchFavouriteContactsUseCase(ContactsRepository _repository, AppDispatchers _dispatchers) {
        this.contactsRepository = _repository;
        this.dispatchers = _dispatchers;
    }
}
