/*
 * Marker InCallCommand subtype shared by the Confirm and Cancel singletons.
 */
package com.dorritix.acs.call.domain.model;

public interface ConfirmationCommand extends InCallCommand {
}
