/*
 * Stores one GPS fix: coordinates with their hemisphere letters, altitude with an above or below
 * sea level reference, dilution of precision, map datum, satellite list and time stamp. Both
 * public constructors lead into the ten-argument one, which checks the hemisphere letters and sets
 * the validity flag from the coordinates. Setters change single fields afterwards; only the two
 * hemisphere setters validate, and none of them recomputes the validity flag. equals and hashCode
 * cover the same eleven fields, so instances work as hash keys as long as they are not mutated
 * meanwhile.
 */
package com.zentetor.thermalsdk.image;

import java.util.Date;
import java.util.Objects;

public final class GpsInformation {
    // Tells whether the altitude is above or below sea level.
    public enum AltitudeReference {
        SEA_LEVEL,
        BELOW_SEA_LEVEL,
    }

    // True if GPS information is present
    private boolean isValid;

    // The GPS DOP.
    private float dop;

    // The altitude measured relative to sea level of GPS Location.
    private float altitude;

    // The sea/below sea level reference of GPS altitude.
    private AltitudeReference altitudeRef;

    // The latitude of GPS Location.
    private double latitude;

    // Either N or S (north or south latitude).
    private String latitudeRef;

    // The longitude of GPS Location.
    private double longitude;

    // Either E or W (east or west longitude).
    private String longitudeRef;

    // The geodetic Survey data.
    private String mapDatum;

    // The GPS satellites used for measurements.
    private String satellites;

    // The GPS time stamp.
    private Date timeStamp;

    /**
     * Convenience form for a bare position: empty hemisphere letters pass the checks, altitude and
     * DOP are zero, the reference is SEA_LEVEL and the time stamp is the epoch, Date(0); isValid
     * follows the usual rule, so new GpsInformation(0, 5) stays invalid.
     */
    @SuppressWarnings("ConstantConditions")
    public GpsInformation(double lat,
                          double lon) {
        this(
            lat, lon,
            0f, "", "",
            AltitudeReference.SEA_LEVEL,
            0f, "", "",
            new Date(0));
    }

    /**
     * Leaves every field at its Java default: isValid false, numbers zero, and altitudeRef, all
     * strings and the date null.
     */
    private GpsInformation() {
    }

    @SuppressWarnings({"ConstantConditions", "WeakerAccess"})
    public GpsInformation(double latitude,
                          double longitude,
                          float altitude,
                          String latitudeRef,
                          String longitudeRef,
                          AltitudeReference altitudeRef,
                          float dop,
                          String mapDatum,
                          String satellites,
                          Date timeStamp) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;

        // An empty string is accepted as no reference; anything else must be exactly N or S,
        // case-sensitive, so "n" throws, and a null latitudeRef throws NullPointerException from
        // isEmpty.
        if (! latitudeRef.isEmpty()) {
            if (! "N".equals(latitudeRef) && ! "S".equals(latitudeRef)) {
                throw new IllegalArgumentException("Provided LatitudeRef value is incorrect: " + latitudeRef + " - valid " +
                           "values are 'N' for the north latitude, and 'S' for the south latitude." );
            }
        }
        this.latitudeRef = latitudeRef;

        // Same rule for longitude: empty, E or W.
        if (! longitudeRef.isEmpty()) {
            if (! "E".equals(longitudeRef) && ! "W".equals(longitudeRef)) {
                throw new IllegalArgumentException("Provided LongitudeRef value is incorrect: " + longitudeRef + " - valid " +
                           "values are 'E' for the east longitude, and 'W' for the west longitude." );
            }
        }
        this.longitudeRef = longitudeRef;
        this.altitudeRef = altitudeRef;
        this.dop = dop;
        this.mapDatum = mapDatum;
        this.satellites = satellites;
        this.timeStamp = timeStamp;

        // Validity needs both coordinates non-zero: (48.1, 11.5) is valid, while (0.0, 11.5) or
        // (48.1, 0.0) is not. The check runs only here, so later setLatitude or setLongitude calls
        // leave the flag unchanged.
        if (latitude != 0 && longitude != 0) {
            isValid = true;
        }
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        GpsInformation that = (GpsInformation) o;

        // Float.compare and Double.compare treat NaN as equal to NaN and 0.0 as different from
        // -0.0, which matches how Objects.hash boxes these values in hashCode.
        if (isValid != that.isValid) return false;
        if (Float.compare(that.dop, dop) != 0) return false;
        if (Float.compare(that.altitude, altitude) != 0) return false;
        if (altitudeRef != that.altitudeRef) return false;
        if (Double.compare(that.latitude, latitude) != 0) return false;
        if (Double.compare(that.longitude, longitude) != 0) return false;
        if (! Objects.equals(timeStamp, that.timeStamp)) return false;
        if (! Objects.equals(latitudeRef, that.latitudeRef)) return false;
        if (! Objects.equals(longitudeRef, that.longitudeRef)) return false;
        if (! Objects.equals(mapDatum, that.mapDatum)) return false;
        return Objects.equals(satellites, that.satellites);
    }

    /**
     * The float fields altitude and dop are returned widened to double, so a stored 1.1f reads
     * back as about 1.100000023841858.
     */
    public double getAltitude() {
        return altitude;
    }

    public AltitudeReference getAltitudeRef() {
        return altitudeRef;
    }

    public double getDop() {
        return dop;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLatitudeRef() {
        return latitudeRef;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getLongitudeRef() {
        return longitudeRef;
    }

    public String getMapDatum() {
        return mapDatum;
    }

    public String getSatellites() {
        return satellites;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    @Override
    public int hashCode() {
        return Objects.hash(isValid, dop, altitude, altitudeRef, latitude,
            latitudeRef, longitude, longitudeRef, mapDatum, satellites, timeStamp);
    }

    public boolean isValid() {
        return isValid;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public void setAltitudeRef(AltitudeReference altitudeRef) {
        this.altitudeRef = altitudeRef;
    }

    public void setDop(float dop) {
        this.dop = dop;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Applies the constructor's rule of empty, N or S; any other value throws and leaves the old
     * value in place.
     */
    public void setLatitudeRef(String latitudeRef) {
        if (! latitudeRef.isEmpty()) {
            if (! "N".equals(latitudeRef) && ! "S".equals(latitudeRef)) {
                throw new IllegalArgumentException("Provided LatitudeRef value is incorrect: " + latitudeRef + " - valid " +
                           "values are 'N' for the north latitude, and 'S' for the south latitude." );
            }
        }
        this.latitudeRef = latitudeRef;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLongitudeRef(String longitudeRef) {
        if (! longitudeRef.isEmpty()) {
            if (! "E".equals(longitudeRef) && ! "W".equals(longitudeRef)) {
                throw new IllegalArgumentException("Provided LongitudeRef value is incorrect: " + longitudeRef + " - valid " +
                           "values are 'E' for the east longitude, and 'W' for the west longitude." );
            }
        }
        this.longitudeRef = longitudeRef;
    }

    public void setMapDatum(String mapDatum) {
        this.mapDatum = mapDatum;
    }

    public void setSatellites(String satellites) {
        this.satellites = satellites;
    }

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        // String fields are quoted, so an empty reference shows as '' and a null one as 'null'.
        return "GpsInformation{" +
               "isValid=" + isValid +
               ", dop=" + dop +
               ", altitude=" + altitude +
               ", altitudeRef=" + altitudeRef +
               ", latitude=" + latitude +
               ", latitudeRef='" + latitudeRef + '\'' +
               ", longitude=" + longitude +
               ", longitudeRef='" + longitudeRef + '\'' +
               ", mapDatum='" + mapDatum + '\'' +
               ", satellites='" + satellites + '\'' +
               ", timeStamp=" + timeStamp +
               '}';
    }
}
