package com.zentetor.thermalsdk.live;

import java.util.Objects;

/**
 * IpSettings for a camera connected to network
 */
public final class IpSettings implements Cloneable {

    /**
     * All fields are public and final, so a value never changes after construction. The all-args
     * constructor stores nulls as given, so fields may be null unless the object came from the
     * Builder or the no-arg constructor.
     */
    public final String hostTarget;
    public final String ipAddress;
    public final String macAddress;
    public final String defaultGateway;
    public final String subnetMask;
    public final boolean isDhcpEnabled;
    public final boolean isValid;

    public final AdapterInfo adapterInfo;

    /** Constructs a new IpSettings entity with default values */
    public IpSettings() {
        this.hostTarget = "";
        this.ipAddress = "";
        this.macAddress = "";
        this.defaultGateway = "";
        this.subnetMask = "";
        this.isDhcpEnabled = false;
        this.isValid = false;

        // The default instance gets a fresh AdapterInfo. The Builder passes a null adapterInfo
        // through when it was never set, so the two results compare unequal.
        this.adapterInfo = new AdapterInfo();
    }

    /** Takes a String return empty String if it is null or the string
     *
     * @param str, A string basically (could theoretically be null)
     * @return str if it wasn't null or ""
     */
    private static String setNullToEmpty(final String str) {
        // Only Builder.build applies this mapping; the public all-args constructor does not.
        return str == null ? "" : str;
    }

    /**
     * equals
     * @param o, an object of any kind but expected to be of the same class
     * @return If the object has the same values as this
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // The class is final, so this class check accepts exactly the same objects as instanceof,
        // apart from null.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        IpSettings that = (IpSettings) o;
        // Objects.equals is used so that null fields from the all-args constructor compare without
        // throwing.
        return isDhcpEnabled == that.isDhcpEnabled &&
            isValid == that.isValid &&
            Objects.equals(hostTarget, that.hostTarget) &&
            Objects.equals(ipAddress, that.ipAddress) &&
            Objects.equals(macAddress, that.macAddress) &&
            Objects.equals(defaultGateway, that.defaultGateway) &&
            Objects.equals(subnetMask, that.subnetMask) &&
            Objects.equals(adapterInfo, that.adapterInfo);
    }

    /**
     * Hash code used by equals
     * @return A hash code
     */
    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares (order aside). A field added to one
        // must be added to the other, or equal objects could hash differently.
        return Objects.hash(hostTarget, ipAddress, macAddress, defaultGateway, subnetMask, isDhcpEnabled, adapterInfo, isValid);
    }

    /**
     * To String
     * @return A string representation of this object
     */
    @Override
    public String toString() {
        return "IpSettings{" +
            "hostTarget='" + hostTarget + '\'' +
            ", ipAddress='" + ipAddress + '\'' +
            ", macAddress='" + macAddress + '\'' +
            ", defaultGateway='" + defaultGateway + '\'' +
            ", subnetMask='" + subnetMask + '\'' +
            ", isDhcpEnabled=" + isDhcpEnabled +
            ", adapterInfo=" + adapterInfo +
            ", isValid=" + isValid +
            '}';
    }

    /**
     * Constructor with all values
     * @param hostTarget, Target address
     * @param ipAddress, The ip-address of the device
     * @param macAddress, The mac address of this adapter (not the device)
     * @param defaultGateway, Current default gateway
     * @param subnetMask, Current subnet mask
     * @param isDhcpEnabled, If the adapter is dhcp enabled or not
     * @param adapterInfo, A collection of information about the adapter
     * @param isValid, If the settings are valid or not
     */
    public IpSettings(final String hostTarget, final String ipAddress, final String macAddress,
                       final String defaultGateway, final String subnetMask, final boolean isDhcpEnabled, final AdapterInfo adapterInfo, final boolean isValid) {
        // No null-to-empty mapping happens here, unlike Builder.build. A null string is kept and
        // toString prints it as null.
        this.hostTarget = hostTarget;
        this.ipAddress = ipAddress;
        this.macAddress = macAddress;
        this.defaultGateway = defaultGateway;
        this.subnetMask = subnetMask;
        this.isDhcpEnabled = isDhcpEnabled;
        this.adapterInfo = adapterInfo;
        this.isValid = isValid;
    }

    /**
     * Builder for IpSettings
     */
    public final static class Builder {
        /**
         * Unset fields stay null or false until build, which turns null strings into "" but leaves
         * adapterInfo as is.
         */
        private String hostTarget;
        private String ipAddress;
        private String macAddress;
        private String defaultGateway;
        private String subnetMask;
        private boolean isDhcpEnabled;
        private AdapterInfo adapterInfo;
        private boolean isValid;

        public Builder() {}

        /**
         * Set the hostTarget
         * @param hostTarget, Target address
         * @return Builder, this once again with an hostTarget
         */
        public Builder hostTarget(final String hostTarget) {
            this.hostTarget = hostTarget;
            return this;
        }

        /**
         * Set the ipAddress
         * @param ipAddress, The ip-address of the device
         * @return Builder, this once again with an ipAddress
         */
        public Builder ipAddress(final String ipAddress) {
            this.ipAddress = ipAddress;
            return this;
        }

        /**
         * Set the macAddress
         * @param macAddress, The mac address of this adapter (not the device)
         * @return Builder, this once again with a macAddres
         */
        public Builder macAddress(final String macAddress) {
            this.macAddress = macAddress;
            return this;
        }

        /**
         * Set the defaultGateWay
         * @param defaultGateway, Current default gateway
         * @return Builder, this once again with a default gatway
         */
        public Builder defaultGateway(final String defaultGateway) {
            this.defaultGateway = defaultGateway;
            return this;
        }

        /**
         * Set the subnetMask
         * @param subnetMask, Current subnet mask
         * @return Builder, this once again with a subnetMask
         */
        public Builder subnetMask(final String subnetMask) {
            this.subnetMask = subnetMask;
            return this;
        }

        /**
         * Set the isDhcpEnabled
         * @param isDhcpEnabled, If the adapter is dhcp enabled or not
         * @return Builder, this once again with isDhcpEnabled
         */
        public Builder isDhcpEnabled(final boolean isDhcpEnabled) {
            this.isDhcpEnabled = isDhcpEnabled;
            return this;
        }

        /**
         * Set the adapterInfo
         * @param adapterInfo, A collection of information about the adapter
         * @return Builder, this once again with a adapterInfo
         */
        public Builder adapterInfo(final AdapterInfo adapterInfo) {
            this.adapterInfo = adapterInfo;
            return this;
        }

        /**
         * Set the isValid
         * @param isValid, If the settings are valid or not
         * @return Builder, this once again with an isValid
         */
        public Builder isValid(final boolean isValid) {
            this.isValid = isValid;
            return this;
        }

        /**
         * Build with the given builder.
         * @return An IpSettings with the provided values from this builder
         */
        public IpSettings build() {
            // Each call creates a new IpSettings from the current builder state, so the builder
            // can be reused. The same AdapterInfo reference goes into every result.
            return new IpSettings(setNullToEmpty(hostTarget), setNullToEmpty(ipAddress), setNullToEmpty(macAddress),
                setNullToEmpty(defaultGateway), setNullToEmpty(subnetMask), this.isDhcpEnabled, this.adapterInfo, isValid);
        }
    }

}
