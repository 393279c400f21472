/*
 * MsTeamsError built either bare, with a null message and cause, or with both given.
 */
package com.dorritix.acs.common;

public final class NotFound extends MsTeamsError {
    public NotFound() {
        super(null, null);
    }

    public NotFound(String message, Throwable cause) {
        super(message, cause);
    }
}
