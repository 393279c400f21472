// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

/** The call features the app asks a call for. */
public final class Features {
    public static final CallFeatureFactory<MediaStatisticsCallFeature> MEDIA_STATISTICS = () -> MediaStatisticsCallFeature.class;
}
