/*
 * Immutable value describing a network adapter by name, wireless flag, MAC address, IP address and
 * mask. Both constructors and the builder turn a null string into "", so each string field of an
 * instance is never null. equals, hashCode and toString all cover the same five fields. Builder
 * gathers values through chained setters in any order, and build() makes the instance from
 * whatever values are set at that moment.
 */
package com.zentetor.thermalsdk.live;

import java.util.Objects;

/**
 * Represents a network adapter on the device running the software.
 */

public final class AdapterInfo implements Cloneable {
    public final String name;
    public final boolean isWireless;
    public final String macAddress;
    public final String ipAddress;
    public final String mask;

    /**
     * Each string argument passes through setNullToEmpty, so a null mask, for example, is stored
     * as "" while non-null values are kept as given.
     */
    public AdapterInfo(String name, boolean isWireless, String macAddress, String ipAddress, String mask) {
        this.name = setNullToEmpty(name);
        this.isWireless = isWireless;
        this.macAddress = setNullToEmpty(macAddress);
        this.ipAddress = setNullToEmpty(ipAddress);
        this.mask = setNullToEmpty(mask);
    }

    /**
     * Yields the same field values as the other constructor called with all nulls and false, so
     * the two instances compare equal.
     */
    public AdapterInfo() {
        name = "";
        isWireless = false;
        macAddress = "";
        ipAddress = "";
        mask = "";
    }

    /**
     * Shared by the constructor and Builder.build; it maps only null to "" and returns any other
     * string unchanged, including blank ones.
     */
    private static String setNullToEmpty(String value) {
        return (value == null) ? "" : value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact runtime classes; since the class is final, this behaves like an
        // instanceof check.
        if (o == null || getClass() != o.getClass()) return false;
        AdapterInfo that = (AdapterInfo) o;
        return isWireless == that.isWireless &&
                Objects.equals(name, that.name) &&
                Objects.equals(macAddress, that.macAddress) &&
                Objects.equals(ipAddress, that.ipAddress) &&
                Objects.equals(mask, that.mask);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal instances get equal hash codes.
        return Objects.hash(name, isWireless, macAddress, ipAddress, mask);
    }

    @Override
    public String toString() {
        return "AdapterInfo{" +
                "name='" + name + '\'' +
                ", isWireless=" + isWireless +
                ", macAddress='" + macAddress + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", mask='" + mask + '\'' +
                '}';
    }

    /**
     * Unset string fields stay null and isWireless stays false until build(), which turns those
     * nulls into "".
     */
    public static final class Builder {
        private String name;
        private boolean isWireless;
        private String macAddress;
        private String ipAddress;
        private String mask;

        public Builder() {

        }

        public Builder name(String val) {
            name = val;
            return this;
        }

        /**
         * @param val if the adapter is wireless.
         */
        public Builder isWireless(boolean val) {
            isWireless = val;
            return this;
        }

        /**
         * @param val the MAC address of the adapter
         */
        public Builder macAddress(String val) {
            macAddress = val;
            return this;
        }

        public Builder ipAddress(String val) {
            ipAddress = val;
            return this;
        }

        public Builder mask(String val) {
            mask = val;
            return this;
        }

        public AdapterInfo build() {
            // The builder keeps its state, so calling build() again returns a new, equal instance
            // built from the current values.
            return new AdapterInfo(setNullToEmpty(name), isWireless, setNullToEmpty(macAddress), setNullToEmpty(ipAddress), setNullToEmpty(mask));
        }
    }
}
