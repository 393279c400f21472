/*
 * Error type in the MsTeamsError family that carries a message and a cause.
 */
package com.dorritix.acs.common;

public final class CallAgentInitsTooLong extends MsTeamsError {
    public CallAgentInitsTooLong(String message, Throwable cause) {
        super(message, cause);
    }
}
