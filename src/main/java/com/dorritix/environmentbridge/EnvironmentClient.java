package com.dorritix.environmentbridge;

import android.content.ContentResolver;
import android.content.Context;

import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;

/**
 * Holds the content resolver used to reach the environment content provider.
 */
public final class EnvironmentClient {
    /**
     * Logger is created with a null tag and shared by every instance.
     */
    public static final KmLog log = KmLogKt.logging(null);

    /**
     * Only the content resolver is kept; the context itself is not stored.
     */
    public EnvironmentClient(Context context){
        resolver = context.getContentResolver();
    }

    public final ContentResolver resolver;
}
