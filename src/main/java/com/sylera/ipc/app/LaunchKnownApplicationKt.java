/*
 * Starts another installed app by its package name. It looks up the package's launch intent, sets
 * it to open in a new task, adds any extras and starts it, catching every Throwable. The outcome
 * is returned as Unit on success or as a Result.Failure holding the error, which is logged when
 * error logging is on.
 */
package com.sylera.ipc.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;
import com.diamondedge.logging.KmLogging;
import com.dorritix.common.KnownApplication;

import kotlin.Result;
import kotlin.Unit;

public abstract class LaunchKnownApplicationKt {
	public static final KmLog log = KmLogKt.logging(null);

	public static final Object launch(KnownApplication knownApplication, Context context, Bundle value) {
		String packageName = knownApplication.packageName;
		Object result;
		try {
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if (launchIntent == null) {
				// A package with no launch activity becomes an IllegalStateException so it goes
				// down the same failure path.
				throw new IllegalStateException("Could not find a launch activity for ".concat(packageName).toString());
			}
			//	Start the application in its own task.
			launchIntent.setFlags(launchIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
			if (value != null) {
				launchIntent.putExtras(value);
			}
			context.startActivity(launchIntent);
			result = Unit.INSTANCE;
		} catch (Throwable throwable) {
			result = new Result.Failure(throwable);
		}
		Throwable throwable = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
		if (throwable != null) {
			if (throwable instanceof IllegalStateException) {
				if (KmLogging.isLoggingError) {
					// The missing-activity case logs only its message, without the throwable.
					KmLog.errorApi(log.tagName, String.valueOf(throwable.getMessage()), null);
				}
			} else if (KmLogging.isLoggingError) {
				KmLog.errorApi(log.tagName, "Could not launch ".concat(packageName), throwable);
			}
		}
		return result;
	}
}
