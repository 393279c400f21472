/*
 * Marker interface with no members, implemented by OutOfSync and WithinLimits.
 */
package com.dorritix.acs.system.clock.presentation;

public interface ClockSkewUiState {
}
