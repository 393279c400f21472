/*
 * Abstract Throwable base for these error types, so callers can catch them together.
 */
package com.dorritix.acs.common;

public abstract class MsTeamsError extends Throwable {
    public MsTeamsError() {
        super();
    }

    public MsTeamsError(String message, Throwable cause) {
        super(message, cause);
    }
}
