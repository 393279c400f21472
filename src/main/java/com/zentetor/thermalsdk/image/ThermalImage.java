package com.zentetor.thermalsdk.image;

import com.zentetor.thermalsdk.image.fusion.Fusion;
import com.zentetor.thermalsdk.image.isotherms.IsothermCollection;
import com.zentetor.thermalsdk.image.measurements.MeasurementShapeCollection;
import com.zentetor.thermalsdk.image.palettes.Palette;
import com.zentetor.thermalsdk.meterlink.model.SensorPoll;
import com.zentetor.thermalsdk.utils.Pair;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The ThermalImage class is where you can handle thermal images.
 * <p/>
 * The ThermalImage class contains the methods to do basic image manipulation such as
 * changing palette, temperature unit, color distribution etc.
 */
@SuppressWarnings("Unused")
public class ThermalImage extends ImageBase {
    /**
     * 0 means no colorizer is attached.
     */
    private long mNativeColorizerPointer = 0L;
    /**
     * Decides whether destroyNativeColorizer calls closeColorizerNative or leaves the colorizer to
     * its real owner.
     */
    private boolean mNativeColorizerOwned = true;

    /**
     * The default Constructor for the ThermalImage class.
     */
    public ThermalImage() {
    }

    /**
     * Wraps an existing native image object.
     *
     * @param nativePointer       The pointer to the native image object.
     * @param isNativeObjectOwned Indicates if this class is the owner of the
     *                            underlying native object or if we are just wrapping an pointer not
     *                            owned by this class.
     */
    private ThermalImage(long nativePointer, boolean isNativeObjectOwned) {
        // When isNativeObjectOwned is false, this wrapper only borrows the pointer.
        setNativeObject(nativePointer, isNativeObjectOwned);
    }

    /**
     * The colorizer is closed only when it exists and this wrapper owns it. The pointer is always
     * reset to 0, so a later close or finalize does not close it twice.
     */
    private void destroyNativeColorizer() {
        if (mNativeColorizerPointer != 0 && mNativeColorizerOwned)
            closeColorizerNative();
        mNativeColorizerPointer = 0;
    }

    @Override
    public void close() {
        // The finally block releases the base native image even if closing the colorizer throws.
        try {
            destroyNativeColorizer();
        } finally {
            super.close();
        }
    }

    @Override
    public void finalize() throws Throwable {
        try {
            // This runs after close as well; the colorizer step does nothing then because close
            // already cleared the pointer.
            destroyNativeColorizer();
        } finally {
            super.finalize();
        }
    }

    /**
     * Function to get the camera information.
     *
     * @return instance of CameraInformation
     */
    public native CameraInformation getCameraInformation();

    /**
     * Function to get the color distribution.
     */
    @Deprecated()
    public ColorDistribution getColorDistribution() {
        return getColorDistributionNative();
    }

    /**
     * Function to get the color distribution settings.
     * Returns the settings for the current ColorDistribution function active for this image.
     *
     * @return The ColorDistributionSettings
     */
    public ColorDistributionSettings getColorDistributionSettings() {
        return getColorDistributionSettingsNative();
    }

    /**
     * Function returns the current display settings.
     *
     * @return The display settings
     */
    public DisplaySettings getDisplaySettings() {
        return getDisplaySettingsNative();
    }

    /**
     * Function to get the distance units currently set for the image.
     *
     * @return DistanceUnit
     */
    public DistanceUnit getDistanceUnit() {
        return getDistanceUnitNative();
    }

    /**
     * Function to get the image parameters.
     *
     * @return ImageParameters
     */
    public native
    ImageParameters getImageParameters();

    /**
     * Function to get the thermal signal precision.
     *
     * @return int precision
     */
    public native int getPrecision();

    /**
     * Get External sensor poll.
     * <p>
     * The device embeds measurements of an external sensor along with the thermal image file.
     *
     * @return List of all external sensors
     */
    public List<SensorPoll> getExternalSensors() {
        // Arrays.asList gives a fixed-size list backed by the native array, so add and remove
        // throw UnsupportedOperationException.
        return Arrays.asList(getExternalSensorsNative());
    }

    /**
     * Function to get the fusion that is currently set for the image
     *
     * @return Fusion
     */
    public native Fusion getFusion();

    /**
     * Getter for the JavaImageBuffer of this image
     */
    @Override
    public JavaImageBuffer getImage() {
        return getImageNative();
    }

    /**
     * Function to get the IsothermCollection for the current image in a collections.
     *
     * @return IsothermCollection
     */
    public IsothermCollection getIsotherms() {
        return getIsothermsNative();
    }

    /**
     * Function to get all the measurement functions that is currently used.
     *
     * @return MeasurementShapeCollection
     */
    public MeasurementShapeCollection getMeasurements() {
        return getMeasurementsNative();
    }

    /**
     * Function to get the photo from {@link #getFusion()}.
     * <p/>
     * If there is no fusion this function will return null.
     */
    @Deprecated
    public JavaImageBuffer getPhoto() {
        // Each getFusion call goes to native code, so the fusion is fetched twice when one is
        // present.
        if (getFusion() != null) {
            return getFusion().getPhoto();
        }
        
        return null;
    }

    /**
     * Get the Scale for the current image.
     */
    public native Scale getScale();


    /**
     * Get the StatisticsImage for the current image.
     */
    public native ImageStatistics getStatistics();

    /**
     * Function to get the trigger data for an image.
     */
    public native TriggerData getTrigger();

    /**
     * Function to get the voice annotation to the thermal image.
     */
    public native VoiceAnnotation getVoiceAnnotation();

    /**
     * Function to check if the thermal image has a voice annotation.
     */
    public native boolean hasVoiceAnnotation();

    /**
     * Function to get the current Unit to be displayed. Degrees Celsius, Fahrenheit, or Kelvin.
     *
     * @return TemperatureUnit
     */
    public TemperatureUnit getTemperatureUnit() {
        return getTemperatureUnitNative();
    }

    /**
     * Function to get the additional text annotations for the current image.
     * These pairs contain a title and contents.
     */
    public native List<Pair<String, String>> getTextAnnotations();

    /**
     * Function to get the zoom settings for the Thermal Image.
     */
    public native ZoomSettings getZoom();

    /**
     * Returns the current Palette that is used for the colors in this ThermalImage.
     *
     * @return The Palette
     */
    public native Palette getPalette();

    /**
     * Function to get the thermal signal value for a given point.
     *
     * @return ThermalValue for the given Point.
     */
    public ThermalValue getValueAt(Point point) {
        return getValueAtNative(point);
    }

    /**
     * Function to get the thermal signal value for a given rectangle.
     *
     * @return An Array containing the thermal values in the rectangle.
     */    
    public double[] getValues(Rectangle rectangle) {
        return getValuesRectNative(rectangle);
    }

    /**
     * Function to get the thermal signal value for a given list of points.
     *
     * @return An Array containing one thermal value for each point in the same order supplied.
     */
    public double[] getValues(Point[] points) {
        // The points are split into parallel coordinate arrays with the same index. For example,
        // {(3,4), (7,1)} gives x = {3,7} and y = {4,1}. An empty array sends two empty arrays, and
        // a null element throws NullPointerException.
        int[] x = new int[points.length], y = new int[points.length];
        int i = 0;
        for (Point p : points) {
            x[i] = p.x;
            y[i++] = p.y;
        }
        
        return getValuesPointsNative(x, y);
    }

    /**
     * Function to get the maximum thermal signal value that a thermal signal can have.
     *
     * @return int Maximum thermal signal value.
     */
    public native int getMaxSignalValue();

    /**
     * Function to get the minimum thermal signal value that a thermal signal can have.
     *
     * @return int Minimum thermal signal value.
     */
    public native int getMinSignalValue();

    /**
     * When saving the ThermalImage to disk it needs to be informed where to save the
     * JavaImageBuffer as well.
     *
     * @see JavaImageBuffer
     */
    public void saveAs(String path, JavaImageBuffer javaImageBuffer) {
        saveNative(path, javaImageBuffer);
    }

    /**
     * Save the image to the given path.
     *
     * @param path The path to save to
     */
    public void saveAs(String path) {
        // A null buffer means only the thermal data is saved, with no extra image buffer.
        saveNative(path, null);
    }

    /**
     * Function to set the color distribution.
     */
    @Deprecated
    public void setColorDistribution(ColorDistribution colorDistribution) {
        setColorDistributionNative(colorDistribution);
    }

    /**
     * Function to set the color distribution settings.
     *
     * @param colorDistributionSettings The new settings to apply
     */
    public void setColorDistributionSettings(ColorDistributionSettings colorDistributionSettings) {
        setColorDistributionSettingsNative(colorDistributionSettings);
    }

    /**
     * Function to set the display options such as zoom factor and panning.
     *
     * @param displaySettings The new display settings to set.
     */
    public void setDisplaySettings(DisplaySettings displaySettings) {
        // Only the zoom factor and pan offsets are passed down. A null displaySettings throws
        // NullPointerException.
        setDisplaySettingsNative(displaySettings.zoomFactor, displaySettings.zoomPanX, displaySettings.zoomPanY);
    }

    /**
     * Function to set the distance unit.
     *
     * @param distanceUnit DistanceUnit
     */
    public void setDistanceUnit(DistanceUnit distanceUnit) {
        setDistanceUnitNative(distanceUnit);
    }

    /**
     * Feed the image with a pointer to a native colorizer.
     *
     * @param nativePointer The pointer to the native colorizer object.
     * @param isOwner       Is this native colorizer object owned by the java wrapper
     */
    public void setNativeColorizer(long nativePointer, boolean isOwner) {
        // The old colorizer is released only when a different pointer arrives, so passing the
        // current pointer again keeps it alive and just updates the ownership flag. Passing 0
        // releases the current colorizer and leaves none.
        if (mNativeColorizerPointer != nativePointer)
            destroyNativeColorizer();

        mNativeColorizerPointer = nativePointer;
        mNativeColorizerOwned = isOwner;
    }

    /**
     * Function to set the current Unit to be displayed. Degrees Celsius, Fahrenheit, or Kelvin.
     *
     * @param temperatureUnit TemperatureUnit
     */
    public void setTemperatureUnit(TemperatureUnit temperatureUnit) {
        setTemperatureUnitNative(temperatureUnit);
    }

    /**
     * Function to set the additional text annotations for the current image.
     *
     * @param annotations Annotations describing the image. Text contents and title for each
     *                    annotation.
     */
    public void setTextAnnotations(List<Pair<String, String>> annotations) {
        // Pairs are flattened title first, then contents, so n pairs give 2n entries. For example,
        // [(A, x), (B, y)] becomes [A, x, B, y]. A null list or null pair throws
        // NullPointerException.
        String[] data = new String[2 * annotations.size()];

        int i = 0;
        for (Pair<String, String> d : annotations) {
            data[i++] = d.first;
            data[i++] = d.second;
        }

        setTextAnnotationsNative(data);
    }

    @Override
    public String toString() {
        // Every getter here is a native call, so building this string queries the image many
        // times. Measurements are fetched twice.
        return "ThermalImage [" +
                "mCameraInformation=" + getCameraInformation() +
                ", mColorDistribution=" + getColorDistribution() +
                ", mDateTaken=" + getDateTaken() +
                ", mDistanceUnit=" + getDistanceUnit() +
                ", mFusion=" + getFusion() +
                ", mMeasurements=" + (getMeasurements() != null ? getMeasurements().size() : "null") +
                ", mPalette=" + getPalette() +
                ", mScale=" + getScale() +
                ", mStatistics=" + getStatistics() +
                ", mTemperatureUnit=" + getTemperatureUnit() +
                ", mThermalParameters=" + getImageParameters() +
                "]";
    }

    /**
     * Closes the native colorizer object.
     */
    private native void closeColorizerNative();

    /**
     * Function to get the date that the image was taken.
     *
     * @return Date
     */
    public native Date getDateTaken();

    /**
     * Set the image Palette for the current image.
     *
     * @param palette New Palette
     */
    public native void setPalette(Palette palette);

    /**
     * Getter for the overflow signal value.
     *
     * @return int overflow signal value
     */
    public native int getOverflowSignalValue();

    /**
     * Getter for the underflow signal value.
     *
     * @return int underflow signal value
     */
    public native int getUnderflowSignalValue();

    /**
     * The second array holds the y coordinates, parallel to x.
     */
    private native double[] getValuesPointsNative(int[] x, int[] z);

    private native double[] getValuesRectNative(Rectangle rectangle);

    private native ColorDistribution getColorDistributionNative();

    private native ColorDistributionSettings getColorDistributionSettingsNative();

    private native DisplaySettings getDisplaySettingsNative();

    private native DistanceUnit getDistanceUnitNative();

    private native SensorPoll[] getExternalSensorsNative();

    private native JavaImageBuffer getImageNative();

    private native IsothermCollection getIsothermsNative();

    private native MeasurementShapeCollection getMeasurementsNative();

    private native TemperatureUnit getTemperatureUnitNative();

    private native ThermalValue getValueAtNative(Point point);

    private native void setColorDistributionNative(ColorDistribution colorDistribution);

    private native void setColorDistributionSettingsNative(ColorDistributionSettings colorDistributionSettings);

    private native void setDisplaySettingsNative(float imageScale, int panX, int panY);

    private native void setDistanceUnitNative(DistanceUnit distanceUnit);

    /**
     * Public so subclasses and callers can save with or without a buffer; null is passed when
     * there is none.
     */
    public native void saveNative(String path, JavaImageBuffer jpegImageBuffer);

    private native void setTemperatureUnitNative(TemperatureUnit temperatureUnit);

    private native void setTextAnnotationsNative(String[] textAnnotations);
}
