package com.dorritix.acs.call.domain;

/**
 * Declares no members; DefaultIncomingTeamsCallsRepository implements it.
 */
public interface IncomingTeamsCallsRepository {
}
