// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.image;

public interface Colorizer {
    ImageBuffer getImage();

    ImageBuffer getScaleImage();

    ThermalValue getScaleRangeMax();

    ThermalValue getScaleRangeMin();

    boolean isAutoScale();

    boolean isRenderScale();

    void setAutoScale(boolean autoScale);

    void setRenderScale(boolean renderScale);

    void update();

    void close();
}
