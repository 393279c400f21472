package com.zentetor.thermalsdk.image.fusion;

/**
 * Describes the transformation parameters used to pan, scale or rotate an image.
 */
public final class Transformation {
    /**
     * The rotation angle.
     */
    public float rotation;
    /**
     * The scaling ratio.
     */
    public float scale;
    /**
     * The x coordinate of the pan offset.
     */
    public int panX;
    /**
     * The y coordinate of the pan offset.
     */
    public int panY;

    /**
     * Arguments run panX, panY, scale, rotation, which is not the field order. Swapping scale and
     * rotation still compiles because both are float.
     */
    public Transformation(int panX, int panY, float scale, float rotation) {
        this.panX = panX;
        this.panY = panY;
        this.scale = scale;
        this.rotation = rotation;
    }

    @Override
    public String toString() {
        return "Transformation{" +
                "panX=" + panX +
                ", panY=" + panY +
                ", scale=" + scale +
                ", rotation=" + rotation +
                '}';
    }
}
