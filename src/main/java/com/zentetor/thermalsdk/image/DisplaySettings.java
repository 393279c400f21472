package com.zentetor.thermalsdk.image;

/**
 * An entity representing the zoom settings for the visible image.
 */
public class DisplaySettings {
    /**
     * Zoom factor for the visible image.
     */
    public final float zoomFactor;
    /**
     * Panning X coordinate for the visible image.
     */
    public final int zoomPanX;
    /**
     * Panning Y coordinate for the visible image.
     */
    public final int zoomPanY;

    /**
     * No range checks; all three values are final and fixed at construction.
     */
    public DisplaySettings(float zoomFactor, int zoomPanX, int zoomPanY) {
        this.zoomFactor = zoomFactor;
        this.zoomPanX = zoomPanX;
        this.zoomPanY = zoomPanY;
    }

    /**
     * There is no equals override, so two instances with the same values are not equal.
     */
    @Override
    public String toString() {
        return "DisplaySettings{" +
                "zoomFactor=" + zoomFactor +
                ", zoomPanX=" + zoomPanX +
                ", zoomPanY=" + zoomPanY +
                '}';
    }
}
