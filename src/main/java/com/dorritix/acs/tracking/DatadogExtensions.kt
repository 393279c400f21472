package com.dorritix.acs.tracking

import com.datadog.android.Datadog
import com.diamondedge.logging.logging
import com.dorritix.device.Device
import com.google.firebase.installations.FirebaseInstallations

private val datadogLog = logging()

/**
 * Attaches the device serial to Datadog as the DEVICE_ID user property. If that throws, the
 * Firebase installation ID is requested instead.
 */
fun initStaticExtraData() {
    try {
        Datadog.getInstance().addUserProperties(mapOf("DEVICE_ID" to Device.getSerialNumber()))
    } catch (unused: RuntimeException) {
        datadogLog.w { "No access to device serial number, falling back to FID" }
        // Throws if the default FirebaseApp has been deleted.
        // The ID arrives asynchronously. The listener runs on the main thread once the task
        // completes, so the fallback finishes after this method returns.
        FirebaseInstallations.getInstance().id.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                Datadog.getInstance().addUserProperties(mapOf("DEVICE_ID" to task.result))
            } else {
                datadogLog.w(task.exception) { "No Firebase installation ID either" }
            }
        }
    }
}
