package com.zentetor.thermalsdk.image.fusion;

import com.zentetor.thermalsdk.image.ColorMode;
import com.zentetor.thermalsdk.image.JavaImageBuffer;
import com.zentetor.thermalsdk.image.Rectangle;
import com.zentetor.thermalsdk.image.ThermalImage;
import com.zentetor.thermalsdk.image.ThermalImageFile;
import com.zentetor.thermalsdk.image.ThermalValue;

/**
 * This class manages fusion operations for a {@link ThermalImage}.
 */
public class Fusion {
    /**
     * Set once by the constructor and never reassigned in this class.
     */
    private ThermalImage mThermalImage;

    /**
     * Private, as is the other constructor, so no code outside this class can create a Fusion with
     * new.
     */
    private Fusion(ThermalImage thermalImage) {
        this.mThermalImage = thermalImage;
    }

    /**
     * Returns a java buffer holding the visual photo of this image.
     *
     * @return java buffer
     */
    public JavaImageBuffer getPhoto() {
        // The public getters here only delegate to private native methods. Width and height come
        // from separate native calls, not from the returned buffer.
        return nativeGetPhoto();
    }

    /**
     * Returns the height of the photo.
     * @return photo height in pixels
     */
    public int getPhotoHeight() {
        return nativeGetPhotoHeight();
    }

    /**
     * Returns the width of the photo.
     * @return photo width in pixels
     */
    public int getPhotoWidth() {
        return nativeGetPhotoWidth();
    }

    /**
     * Set the picture-in-picture mode.
     * @param cutOut the cut out region in the picture
     * @param imageColorMode the color mode of the picture
     * @param opacity the opacity of the picture
     */
    public native void setPictureInPicture(Rectangle cutOut, ColorMode imageColorMode,
                                           double opacity);

    /**
     * Convenience implementation. See {@link #setPictureInPicture(Rectangle, ColorMode, double)}
     *
     * @param cutOutX the x position of the cut out in the picture
     * @param cutOutY the y position of the cut out in the picture
     * @param cutOutW the width of the cut out in the picture
     * @param cutOutH the height of the cut out in the picture
     * @param imageColorMode the color mode of the picture
     * @param opacity the opacity of the picture
     */
    public void setPictureInPicture(int cutOutX, int cutOutY, int cutOutW, int cutOutH,
                                    ColorMode imageColorMode, double opacity) {
        // Only packs the four ints into a Rectangle. This method checks neither the size, sign nor
        // opacity range; the values go to the native overload as given.
        setPictureInPicture(new Rectangle(cutOutX, cutOutY, cutOutW, cutOutH), imageColorMode, opacity);
    }

    /**
     * Set the blending mode.
     * @param opacity the opacity of the photo
     * @param mode the color mode
     */
    public native void setBlending(double opacity, ColorMode mode);

    /**
     * Set the msx mode.
     * @param opacity the opacity of the visual image
     */
    public native void setMsx(double opacity);

    /**
     * Set the visual only mode.
     *
     * @param mode the color mode
     */
    public native void setVisualOnly(ColorMode mode);

    /**
     * Set the transformation.
     * @param transformation the transformation
     */
    public native void setTransformation(Transformation transformation);

    /**
     * The two bounds are passed on without being compared or ordered. This class does not check
     * that rangeBegin lies below rangeEnd.
     */
    public native void setThermalFusion(ThermalValue rangeBegin, ThermalValue rangeEnd);

    public native void setThermalFusionAbove(ThermalValue thermalValue);

    public native void setThermalFusionBelow(ThermalValue thermalValue);

    public native FusionMode getCurrentFusionMode();

    public native void setFusionMode(FusionMode fusionMode);

    public native PictureInPicture getPictureInPicture();

    public native Blending getBlending();

    public native Msx getMsx();

    public native VisualOnly getVisualOnly();

    public native Transformation getTransformation();

    public native ThermalFusion getThermalFusion();

    private native JavaImageBuffer nativeGetPhoto();

    private native int nativeGetPhotoHeight();

    private native int nativeGetPhotoWidth();

    public void setScale(float scale) {
    }

    public float getScale() {
        return 0.0F;
    }

    public void setRotation(float rotation) {
    }

    public float getRotation() {
        return 0.0F;
    }

    public void setPanning(int panX, int panY) {
    }

    public int getPanX() {
        return 0;
    }

    public int getPanY() {
        return 0;
    }

    public void getPanning(int panX, int panY) {
    }

    public void setPanX(int panX) {
    }

    public void setPanY(int panY) {
    }

    private Fusion(ThermalImageFile thermalImageFile) {
        // Chains to the ThermalImage constructor, so a file is held in the same field as any other
        // image.
        this((ThermalImage)thermalImageFile);
    }

}
