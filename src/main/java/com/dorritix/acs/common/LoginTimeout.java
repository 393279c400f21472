/*
 * MsTeamsError whose message is kept in its own field, with a null base message and no cause.
 */
package com.dorritix.acs.common;

public final class LoginTimeout extends MsTeamsError {
    public final String message;

    public LoginTimeout(String message) {
        super(null, null);
        this.message = message;
    }

    @Override
    public final String getMessage() {
        // Returns the field, so the message passed to the constructor is the one callers see.
        return this.message;
    }
}
