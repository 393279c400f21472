/*
 * Mutable holder for where an IR image sits on a visual image: its width and height, pan offsets,
 * zoom and rotation. Setters store values without any range checks, and every field reads as zero
 * until it is set. toString lists all six fields for logging.
 */
package com.zentetor.thermalsdk.image;

/**
 * Contains placement of the IR image on top of the visual spectra image.
 */
class AlignmentData {
    private int mWidth;
    private int mHeight;
    private int mPanX;
    private int mPanY;
    /**
     * Defaults to 0.0f, not 1, when it is never set.
     */
    private float mZoom;
    private float mRotation;

    public AlignmentData() {
    }

    public int getHeight() {
        return mHeight;
    }

    public int getPanX() {
        return mPanX;
    }

    public int getPanY() {
        return mPanY;
    }

    public float getRotation() {
        return mRotation;
    }

    public int getWidth() {
        return mWidth;
    }

    public float getZoom() {
        return mZoom;
    }

    public void setHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public void setPanX(int mPanX) {
        this.mPanX = mPanX;
    }

    public void setPanY(int mPanY) {
        this.mPanY = mPanY;
    }

    public void setRotation(float mRotation) {
        this.mRotation = mRotation;
    }

    public void setWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public void setZoom(float mZoom) {
        this.mZoom = mZoom;
    }

    @Override
    public String toString() {
        // Prints the fields in the order width, height, panX, panY, rotation, zoom.
        return "AlignmentData [mWidth=" + mWidth + ", mHeight=" + mHeight + ", mPanX="
                + mPanX + ", mPanY=" + mPanY + ", mRotation=" + mRotation + ", mZoom="
                + mZoom + "]";
    }
}
