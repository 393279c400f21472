/*
 * Error type in the MsTeamsError family that carries a message and a cause.
 */
package com.dorritix.acs.common;

public final class MsalInteractiveLoginRequired extends MsTeamsError {
    public MsalInteractiveLoginRequired(String message, Throwable cause) {
        super(message, cause);
    }
}
