/*
 * Interface declaring no methods, so implementing it requires no members.
 */
package com.dorritix.acs.auth.domain;

public interface SilentTokenRepository {
}
