// Stands in for the calling media engine's platform environment (not served): holds the app context.
package com.microsoft.media;

import android.content.Context;

public final class RtcPalEnvironment {
    private static volatile Context context;

    public static void setContext(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
