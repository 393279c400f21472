/*
 * Defines the URI clients use to query the environment content provider's configuration.
 */
package com.dorritix.environmentbridge;

import android.net.Uri;

/**
 * Content-provider contract for the environment configuration.
 */
public abstract class EnvironmentContract {

    /**
     * The provider authority with one "config" path segment appended.
     */
    public static final Uri CONFIG_URI = Uri.parse(
            "content://com.sylera.account.service.environment").buildUpon().appendPath("config").build();

}
