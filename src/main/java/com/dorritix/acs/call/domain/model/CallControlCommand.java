/*
 * Marker InCallCommand subtype for HangUp, TakePicture and ChoiceControl.
 */
package com.dorritix.acs.call.domain.model;

public interface CallControlCommand extends InCallCommand {
}
