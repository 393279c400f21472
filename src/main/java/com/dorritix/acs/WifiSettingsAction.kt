/*
 * Opens Wi-Fi setup by first trying the configuration app, then the training app's wifi setup
 * action, and finally the system Wi-Fi settings.
 */
package com.dorritix.acs

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import com.sylera.ipc.app.launch
import com.dorritix.common.KnownApplication

internal class WifiSettingsAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        // recoverCatching runs only if this launch failed, and anything thrown inside it becomes
        // the chain's new failure.
        launch(KnownApplication.Configuration, context, null)
            .recoverCatching { throwable: Throwable ->
                val activityInfo = runCatching {
                    // This throws if the tutorial activity is absent; runCatching turns that into
                    // a failed result.
                    context.packageManager.getActivityInfo(
                        ComponentName(
                            "com.dorritix.training",
                            "com.dorritix.training.ui.tutorials.TutorialActivity"
                        ), 0
                    )
                }
                // Without the training app installed, keep the original launch failure
                if (activityInfo.isFailure) throw throwable
                // getOrThrow makes a failed training launch fail the chain, so the settings
                // fallback runs.
                launch(
                    KnownApplication.MyTraining, context,
                    bundleOf("training_action" to "wifi_setup")
                ).getOrThrow()
            }
            .onFailure {
                // NEW_TASK is needed when the context is not an Activity.
                context.startActivity(Intent(android.provider.Settings.ACTION_WIFI_SETTINGS).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
            }
    }
}
