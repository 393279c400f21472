/*
 * Marker CallControlCommand subtype for commands that a ChoiceControl$Parser returns.
 */
package com.dorritix.acs.call.domain.model;

public interface ChoiceControl extends CallControlCommand {
}
