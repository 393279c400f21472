/*
 * Three presence states. Each pairs an availability string with an activity string, and only BUSY
 * uses a different value for each, InACall.
 */
package com.dorritix.acs.user.domain.model;

public enum Presence {
    AVAILABLE("Available", "Available"),
    BUSY("Busy", "InACall"),
    AWAY("Away", "Away");

    public final String availability;
    public final String activity;

    Presence(String availability, String activity) {
        this.availability = availability;
        this.activity = activity;
    }
}
