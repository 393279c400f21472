/*
 * Opens the system date and time settings screen through the given context on each call.
 */
package com.dorritix.acs

import android.content.Context
import android.content.Intent

internal class DateSettingsAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        context.startActivity(Intent(android.provider.Settings.ACTION_DATE_SETTINGS))
    }
}
