/*
 * Error type in the MsTeamsError family that carries a message and a cause.
 */
package com.dorritix.acs.common;

public final class FeatureLacksServicePrincipal extends MsTeamsError {
    public FeatureLacksServicePrincipal(String message, Throwable cause) {
        super(message, cause);
    }
}
