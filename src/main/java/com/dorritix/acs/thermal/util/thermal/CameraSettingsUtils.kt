/*
 * Reads the camera's stabilization, sensor and FOV values from a settings broadcast into shared
 * mutable fields. It then overrides them by sending explicit SET broadcasts to the settings app,
 * one key per intent.
 */
package com.dorritix.acs.thermal.util.thermal

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent

object CameraSettingsUtils {
  /**
   * Stays null until a GET broadcast arrives; holds the eis extra, and also null if that extra is
   * absent.
   */
  var stabilizationSetting: String? = null
  var binningValue: String? = null
  var fovSetting: String? = null

  // Stores the current camera settings once, then forces EIS off, sensor binning on and FOV off.
  val cameraBroadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      if (intent.action == "com.android.settings.dorritix_camera_GET") {
        stabilizationSetting = intent.getStringExtra("eis")
        binningValue = intent.getStringExtra("sensor")
        fovSetting = intent.getStringExtra("fov")
        // After unregistering, no further GET broadcasts reach this receiver, so the stored values
        // keep the first capture.
        context.unregisterReceiver(this)
      }

      // These overrides run for any action delivered here, not only GET.
      setSystemSetting(context, "eis", "off")
      setSystemSetting(context, "sensor", "binning")
      setSystemSetting(context, "fov", "off")
    }
  }

  fun setSystemSetting(context: Context, key: String, value: String) {
    val intent = Intent("com.android.settings.dorritix_camera_SET").apply {
      putExtra(key, value)
      // The explicit component limits delivery to this one settings receiver.
      component = ComponentName(
        "com.android.settings",
        "com.android.settings.DorritixCameraSetReceiver"
      )
    }
    context.sendBroadcast(intent)
  }
}
