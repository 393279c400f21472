package com.dorritix.acs.config;

import com.datadog.android.core.internal.CoreFeature$$ExternalSyntheticLambda3;
import com.dorritix.common.Environment;

public abstract class AppConfigKt {

    /**
     * Set once at class load from the device type ordinal. Of ordinals 0 to 7, only 5 gives false.
     */
    public static boolean defaultAnswerOnUnplug;

    static {
        switch (Environment.deviceType.ordinal()) {
            case 0:
                defaultAnswerOnUnplug = true;
                break;
            case 1:
                defaultAnswerOnUnplug = true;
                break;
            case 2:
                defaultAnswerOnUnplug = true;
                break;
            case 3:
                defaultAnswerOnUnplug = true;
                break;
            case 4:
                defaultAnswerOnUnplug = true;
                break;
            case 5:
                defaultAnswerOnUnplug = false;
                break;
            case 6:
                defaultAnswerOnUnplug = true;
                break;
            case 7:
                defaultAnswerOnUnplug = true;
                break;
            default:
                // For ordinals outside 0 to 7, no value is assigned to the flag here.
                CoreFeature$$ExternalSyntheticLambda3.m();
                break;
        }
    }
}
