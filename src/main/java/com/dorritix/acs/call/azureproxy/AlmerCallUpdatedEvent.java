/*
 * Common view of a calls-updated event, exposing added and removed calls as untyped lists.
 */
package com.dorritix.acs.call.azureproxy;

import java.util.List;

public interface AlmerCallUpdatedEvent {
    List getAddedCalls();
    List getRemovedCalls();
}
