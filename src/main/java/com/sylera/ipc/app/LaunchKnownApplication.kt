package com.sylera.ipc.app

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.diamondedge.logging.logging
import com.dorritix.common.KnownApplication

private val log = logging()

/**
 * Starts the package's launch activity and never throws: returns Unit on success, or a
 * Result.Failure holding whatever was thrown.
 */
fun launch(knownApplication: KnownApplication, context: Context, value: Bundle?): Result<Unit> {
    val packageName = knownApplication.packageName
    val result = runCatching {
        val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
        // A null intent means the package has no launch activity. That case becomes an
        // IllegalStateException, which is logged by its message only.
            ?: throw IllegalStateException("Could not find a launch activity for $packageName")
        //	Start the application in its own task.
        launchIntent.flags = launchIntent.flags or Intent.FLAG_ACTIVITY_NEW_TASK
        // When value is null, the intent is started with no extra extras.
        if (value != null) {
            launchIntent.putExtras(value)
        }
        context.startActivity(launchIntent)
    }
    result.exceptionOrNull()?.let { throwable ->
        // The expected missing-activity case logs just its message. Any other failure is
        // logged with its throwable.
        if (throwable is IllegalStateException) {
            log.e { throwable.message.toString() }
        } else {
            log.e(throwable) { "Could not launch $packageName" }
        }
    }
    return result
}
