/*
 * Declares an abstract class with no members or state.
 */
package com.dorritix.acs.config;

import com.datadog.android.core.internal.CoreFeature$$ExternalSyntheticLambda3;
import com.dorritix.common.Environment;

public abstract class AppConfigKt {
}
