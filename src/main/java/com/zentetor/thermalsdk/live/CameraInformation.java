/*
 * Immutable snapshot of camera details: eleven string fields plus integer width and height. Unlike
 * AdapterInfo, any string field may be null, and the no-argument constructor sets every string to
 * null and both sizes to 0. Builder gathers the values through chained setters; build() checks
 * only name, writing a message to standard error when it is null, and still creates the instance.
 * equals, hashCode and toString each cover all thirteen fields.
 */
package com.zentetor.thermalsdk.live;



import java.util.Objects;


/**
 * Information retrieved from camera when connected.
 */
public final class CameraInformation implements Cloneable {
    /**
     * Display name of the camera.
     */
    public final String displayName;

    /**
     * Camera name.
     */
    public final String name;

    /**
     * Human readable camera description.
     */
    public final String description;

    /**
     * Camera serial number.
     */
    public final String serialNumber;

    /**
     * OS image kit name.
     */
    public final String osImageKitName;

    /**
     * Software combination version.
     */
    public final String swCombinationVersion;

    /**
     * Configuration kit name.
     */
    public final String confKitName;

    /**
     * The camera article number.
     */
    public final String article;

    /**
     * Date reported by the camera.
     */
    public final String date;

    /**
     * Image width.
     */
    public final int width;

    /**
     * Image height.
     */
    public final int height;

    /**
     * The firmware revision.
     */
    public final String firmwareRevision;

    /**
     * The hardware type.
     */
    public final String hwType;

    /**
     * The result equals any other instance whose strings are all null and whose width and height
     * are 0, such as one from a Builder with no setter called.
     */
    public CameraInformation() {
        name = null;
        displayName = null;
        description = null;
        serialNumber = null;
        osImageKitName = null;
        swCombinationVersion = null;
        confKitName = null;
        article = null;
        date = null;
        width = 0;
        height = 0;
        firmwareRevision = null;
        hwType = null;
    }

    /**
     * The parameter order puts name before displayName, which differs from the order of the field
     * declarations, so positional callers must follow this signature. Nothing is checked: nulls
     * and negative sizes are stored as given.
     */
    public CameraInformation(String name, String displayName, String description, String serialNumber, String osImageKitName, String swCombinationVersion, String confKitName, String article, String date, int width, int height, String firmwareRevision, String hwType) {
        this.name = name;
        this.displayName = displayName;
        this.description = description;
        this.serialNumber = serialNumber;
        this.osImageKitName = osImageKitName;
        this.swCombinationVersion = swCombinationVersion;
        this.confKitName = confKitName;
        this.article = article;
        this.date = date;
        this.width = width;
        this.height = height;
        this.firmwareRevision = firmwareRevision;
        this.hwType = hwType;
    }

    /**
     * Despite the name, this only prints "<field> object is not allowed to be null" to standard
     * error and returns normally, so the caller continues.
     */
    private static void throwIfNull(String field, Object val) {
        if (val == null) {
            System.err.println(field + " object is not allowed to be null");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CameraInformation that = (CameraInformation) o;
        // The two ints are compared first, and Objects.equals treats two null strings as equal, so
        // instances with the same null fields match.
        return width == that.width &&
                height == that.height &&
                Objects.equals(name, that.name) &&
                Objects.equals(displayName, that.displayName) &&
                Objects.equals(description, that.description) &&
                Objects.equals(serialNumber, that.serialNumber) &&
                Objects.equals(osImageKitName, that.osImageKitName) &&
                Objects.equals(swCombinationVersion, that.swCombinationVersion) &&
                Objects.equals(confKitName, that.confKitName) &&
                Objects.equals(article, that.article) &&
                Objects.equals(date, that.date) &&
                Objects.equals(firmwareRevision, that.firmwareRevision) &&
                Objects.equals(hwType, that.hwType);
    }

    @Override
    public int hashCode() {
        // Hashes the same thirteen fields that equals compares, so equal instances hash alike.
        return Objects.hash(name, displayName, description, serialNumber, osImageKitName, swCombinationVersion, confKitName, article, date, width, height, firmwareRevision, hwType);
    }

    @Override
    public String toString() {
        // Null strings appear as 'null' inside quotes. firmwareRevision and hwType are printed
        // without quotes, unlike the other strings.
        return "CameraInformation{" +
                "name='" + name + '\'' +
                ", displayName='" + displayName + '\'' +
                ", description='" + description + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", oSImagekitName='" + osImageKitName + '\'' +
                ", sWCombinationVersion='" + swCombinationVersion + '\'' +
                ", confKitName='" + confKitName + '\'' +
                ", article='" + article + '\'' +
                ", date='" + date + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", firmwareRevision=" + firmwareRevision +
                ", hwType=" + hwType +
                '}';
    }

    /**
     * Unlike AdapterInfo.Builder, this class is not final. Every field starts as null or 0 and
     * stays that way unless its setter is called.
     */
    public static class Builder {
        private String name;
        private String displayName;
        private String description;
        private String serialNumber;
        private String osImageKitName;
        private String swCombinationVersion;
        private String confKitName;
        private String article;
        private String date;
        private int width;
        private int height;
        private String firmwareRevision;
        private String hwType;

        public Builder() {

        }

        public Builder displayName(String val) {
            displayName = val;
            return this;
        }

        public Builder description(String val) {
            description = val;
            return this;
        }

        public Builder serialNumber(String val) {
            serialNumber = val;
            return this;
        }

        public Builder osImageKitName(String val) {
            osImageKitName = val;
            return this;
        }

        public Builder swCombinationVersion(String val) {
            swCombinationVersion = val;
            return this;
        }

        public Builder confKitName(String val) {
            confKitName = val;
            return this;
        }

        public Builder article(String val) {
            article = val;
            return this;
        }

        public Builder date(String val) {
            date = val;
            return this;
        }

        /**
         * Any int is accepted, including zero or negative values, and is passed to the instance
         * without a check.
         */
        public Builder width(int val) {
            width = val;
            return this;
        }

        /**
         * Like width, any int is accepted without a range check.
         */
        public Builder height(int val) {
            height = val;
            return this;
        }

        public Builder firmwareRevision(String val) {
            firmwareRevision = val;
            return this;
        }

        public Builder hwType(String val) {
            hwType = val;
            return this;
        }

        public Builder name(String val) {
            name = val;
            return this;
        }

        /**
         * Only name is checked, and a missing name just logs a message, so the result can still
         * hold a null name. Other null fields are passed on silently. The builder stays reusable
         * after build().
         */
        public CameraInformation build() {
            throwIfNull("name", name);
            return new CameraInformation(name, displayName, description, serialNumber, osImageKitName, swCombinationVersion, confKitName, article, date, width, height, firmwareRevision, hwType);
        }
    }
}
