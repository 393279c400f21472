/*
 * Incoming-call event singleton with no data. equals accepts any instance of the class and
 * hashCode is fixed, so all instances compare equal.
 */
package com.dorritix.acs.call.event;

public final class IncomingCallEvent$OnUnplugged {
    public static final IncomingCallEvent$OnUnplugged INSTANCE = new IncomingCallEvent$OnUnplugged();

    public boolean equals(Object obj) {
        return this == obj || obj instanceof IncomingCallEvent$OnUnplugged;
    }

    public int hashCode() {
        return 119966373;
    }

    public String toString() {
        return "OnUnplugged";
    }
}
