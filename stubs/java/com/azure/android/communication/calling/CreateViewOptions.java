// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public final class CreateViewOptions {
    private final ScalingMode scalingMode;

    public CreateViewOptions(ScalingMode scalingMode) {
        this.scalingMode = scalingMode;
    }

    public ScalingMode getScalingMode() { return scalingMode; }
}
