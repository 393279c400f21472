/*
 * Stateless power event with one shared INSTANCE. Equals accepts any object of this class and
 * hashCode returns a fixed constant, so every instance compares equal.
 */
package com.dorritix.acs.system.domain;

public final class PowerEvent$Plugged {
    public static final PowerEvent$Plugged INSTANCE = new PowerEvent$Plugged();

    public final String toString() {
        return "Plugged";
    }

    public final int hashCode() {
        return -1967424949;
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof PowerEvent$Plugged)) {
            return false;
        } else {
            return true;
        }
    }
}
