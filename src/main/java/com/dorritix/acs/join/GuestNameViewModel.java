/*
 * Seeds guest-name view state from the repository's display name, reading it once during
 * construction, before the repository field is assigned.
 */
package com.dorritix.acs.join;

import com.dorritix.acs.join.data.GuestNameRepository;
import com.dorritix.realcompose.BaseViewModel;

public final class GuestNameViewModel extends BaseViewModel<GuestNameState> {
    public final GuestNameRepository repository;

    public GuestNameViewModel(GuestNameRepository repository) {
        super(new GuestNameState(repository.getDisplayName(), "", false));
        this.repository = repository;
    }
}
