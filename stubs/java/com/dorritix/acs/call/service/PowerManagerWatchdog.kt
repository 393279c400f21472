// Stands in for the device firmware's PowerManager.userActivityCpoWatchdog(), a vendor addition to
// android.os.PowerManager that the platform SDK lacks: on firmware that has it the call is passed
// on, elsewhere (this host) there is no watchdog to poke and nothing happens.
package com.dorritix.acs.call.service

import android.os.PowerManager

/** Reports user activity to the firmware's watchdog, which wakes the device after a rejected background call. */
fun PowerManager.userActivityCpoWatchdog() {
    runCatching { javaClass.getMethod("userActivityCpoWatchdog") }.getOrNull()?.invoke(this)
}
